package app.dash;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveOffer {
   /**
    * stage can change and takes part in equals and hashCode, so changing it changes the hash.
    */
   public String stage;
   public final String store;
   public final String id;

   public ActiveOffer(String id, String stage, String store) {
      this.id = id;
      this.stage = stage;
      this.store = store;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof ActiveOffer)) {
         return false;
      } else {
         ActiveOffer offer = (ActiveOffer)other;
         if(!Intrinsics.areEqual(this.id, offer.id)) {
            return false;
         } else if(!Intrinsics.areEqual(this.stage, offer.stage)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.store, offer.store);
         }
      }
   }

   @Override
   public final int hashCode() {
      // id and stage must not be null here; only store may be null, and it then hashes to 0.
      int idHash = this.id.hashCode();
      int stageHash = this.stage.hashCode();
      String store = this.store;
      int storeHash;
      if(store == null) {
         storeHash = 0;
      } else {
         storeHash = store.hashCode();
      }

      return (idHash * 31 + stageHash) * 31 + storeHash;
   }

   @Override
   public final String toString() {
      return "Active(id=" + this.id + ", stage=" + this.stage + ", store=" + this.store + ')';
   }
}
