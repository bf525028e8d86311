package app.segments;

import kotlinx.coroutines.internal.Symbol;

/**
 * The segment size and the cancelled-slot marker of a semaphore's waiter queue. The coroutine
 * library keeps its own copies private, so the segments here use these.
 */
public final class SemaphoreSlots {
   public static final int SEGMENT_SIZE = 16;
   public static final Symbol CANCELLED = new Symbol("CANCELLED");

   private SemaphoreSlots() {
   }
}
