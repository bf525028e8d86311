package app.dash;

import kotlin.jvm.internal.Intrinsics;

public final class PendingOffer {
   public final String id;
   /**
    * lastSeen is updated in place and also takes part in equals and hashCode, so the hash changes
    * each time it is refreshed.
    */
   public long lastSeen;
   public final long offeredAt;
   public final String sig;

   public PendingOffer(String id, String sig, long offeredAt, long lastSeen) {
      Intrinsics.checkNotNullParameter(sig, "sig");
      this.id = id;
      this.sig = sig;
      this.offeredAt = offeredAt;
      this.lastSeen = lastSeen;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof PendingOffer)) {
         return false;
      } else {
         PendingOffer offer = (PendingOffer)other;
         if(!Intrinsics.areEqual(this.id, offer.id)) {
            return false;
         } else if(!Intrinsics.areEqual(this.sig, offer.sig)) {
            return false;
         } else if(this.offeredAt != offer.offeredAt) {
            return false;
         } else {
            return this.lastSeen == offer.lastSeen;
         }
      }
   }

   @Override
   public final int hashCode() {
      // id must not be null here; all four fields feed the hash, matching the fields equals
      // compares.
      return Long.hashCode(this.lastSeen) + ((this.id.hashCode() * 31 + this.sig.hashCode()) * 31 + Long.hashCode(this.offeredAt)) * 31;
   }

   @Override
   public final String toString() {
      String id = this.id;
      String sig = this.sig;
      long offeredAt = this.offeredAt;
      long lastSeen = this.lastSeen;
      StringBuilder builder = new StringBuilder("Pending(id=");
      builder.append(id);
      builder.append(", sig=");
      builder.append(sig);
      builder.append(", at=");
      builder.append(offeredAt);
      builder.append(", lastSeen=");
      builder.append(lastSeen);
      builder.append(')');
      return builder.toString();
   }
}
