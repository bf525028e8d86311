package app.segments;

import O1.r_2;
import R1.h_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * The slot array length and f() both come from h_2.f, so the two always agree.
 */
public final class SemaphoreSegment extends r_2 {
   public final AtomicReferenceArray e = new AtomicReferenceArray(h_2.f);

   public SemaphoreSegment(long id, SemaphoreSegment prev, int count) {
      super(id, prev, count);
   }

   @Override
   public final int f() {
      return h_2.f;
   }

   @Override
   public final void g(int index, r1.h_2 context) {
      this.e.set(index, h_2.e);
      this.h();
   }

   @Override
   public final String toString() {
      return "SemaphoreSegment[id=" + this.c + ", hashCode=" + ((Object)this).hashCode() + ']';
   }
}
