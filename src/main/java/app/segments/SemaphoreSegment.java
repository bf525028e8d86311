package app.segments;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * The slot array length and getNumberOfSlots() both come from SemaphoreSlots.SEGMENT_SIZE, so the two always agree.
 */
public final class SemaphoreSegment extends Segment<SemaphoreSegment> {
   public final AtomicReferenceArray e = new AtomicReferenceArray(SemaphoreSlots.SEGMENT_SIZE);

   public SemaphoreSegment(long id, SemaphoreSegment prev, int count) {
      super(id, prev, count);
   }

   @Override
   public final int getNumberOfSlots() {
      return SemaphoreSlots.SEGMENT_SIZE;
   }

   @Override
   public final void onCancellation(int index, Throwable cause, CoroutineContext context) {
      this.e.set(index, SemaphoreSlots.CANCELLED);
      this.onSlotCleaned();
   }

   @Override
   public final String toString() {
      return "SemaphoreSegment[id=" + this.id + ", hashCode=" + ((Object)this).hashCode() + ']';
   }
}
