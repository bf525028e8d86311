package app.dash;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.prefs.PrefsHolder;
import app.tracking.ServiceLauncher;
import app.ui2.DashboardHelpers;

import android.content.SharedPreferences;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ovh.zoomstop.zoomdash.TrackingService;
import ovh.zoomstop.zoomdash.ZoomDashApp;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Turns the stream of recognised dasher screens into dash, offer and delivery events. It keeps the
 * current dash id and the active offers in shared preferences, so they survive a restart.
 */
public final class DashTracker {
   public final ZoomDashApp app;
   public final List activeOffers;
   public long idleSince;
   public Pair lastDropoff;
   public Pair lastDelivered;
   public String lastStore;
   public String lastTipKey;
   public boolean paidOut;
   public PendingOffer pendingOffer;
   /**
    * Keys are offer screen signatures; values hold the generated offer id and the time the
    * signature was first recorded.
    */
   public final LinkedHashMap offersById;
   public String dasherStatus;
   public long lastUpdated;
   public final MutableStateFlow logFlow;
   public final MutableStateFlow dashIdFlow;

   public DashTracker(ZoomDashApp app) {
      Intrinsics.checkNotNullParameter(app, "app");
      this.app = app;
      this.offersById = new LinkedHashMap();
      Object result;
      try {
         String json = ((SharedPreferences)app.prefs().sharedPrefs).getString("activeOffers", "[]");
         Intrinsics.checkNotNull(json);
         JSONArray array = new JSONArray(json);
         int length = array.length();
         ArrayList offers = new ArrayList(length);
         result = offers;

         for(int index = 0; index < length; ++index) {
            JSONObject item = array.getJSONObject(index);
            String id = item.getString("id");
            Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
            String stage = item.getString("stage");
            Intrinsics.checkNotNullExpressionValue(stage, "getString(...)");
            String store = item.optString("store");
            // persistActiveOffers writes a missing store as an empty string, so stored stores that
            // pass this check load as null.
            if(StringsKt.isBlank(store)) {
               store = null;
            }

            offers.add(new ActiveOffer(id, stage, store));
         }
      } catch (Throwable thrown) {
         result = ResultKt.createFailure(thrown);
      }

      Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
      // Any parse failure, including a missing id or stage, drops every saved offer and starts
      // with an empty list rather than a partial one.
      this.activeOffers = (List)(failure != null ? new ArrayList() : result);
      this.logFlow = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
      this.dashIdFlow = StateFlowKt.MutableStateFlow(this.app.prefs().currentDashId());
      this.dasherStatus = ((SharedPreferences)this.app.prefs().sharedPrefs).getString("dasherStatus", (String)null);
   }

   public static void addLocation(JSONObject data) throws JSONException {
      MutableStateFlow tracking = TrackingService.isTracking;
      Location location = TrackingService.latestLocation;
      // Without a known location, the event is sent with no lat/lng fields.
      if(location != null) {
         data.put("lat", location.getLatitude()).put("lng", location.getLongitude());
      }

   }

   /**
    * Saves the new stage before the event is emitted. The store argument only overrides the store
    * in the event; the log still uses the offer's own store. Any eventType other than "picked_up"
    * is logged as an arrival.
    */
   public final void advanceStage(ActiveOffer offer, String stage, String eventType, String store) {
      try {
         offer.stage = stage;
         this.persistActiveOffers();
         JSONObject data = (new JSONObject()).put("offer", offer.id);
         String offerStore = offer.store;
         String storeName = store;
         if(store == null) {
            storeName = offerStore;
         }

         if(storeName != null) {
            data.put("store", storeName);
         }

         Intrinsics.checkNotNullExpressionValue(data, "apply(...)");
         addLocation(data);
         this.emitEvent(eventType, data);
         String message;
         if(eventType.equals("picked_up")) {
            String suffix;
            if(offerStore != null) {
               suffix = " \u00b7 " + offerStore;
            } else {
               suffix = "";
            }

            message = "Picked up" + suffix;
         } else {
            message = "Arrived at store";
         }

         this.log(message);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * A delivered screen closes one active offer: a picked one if there is one, otherwise the first
    * arrived or accepted one. Repeated delivered screens within 45000 ms of the last delivery
    * count as the same delivery, so screens at +10 s and +40 s close nothing more.
    */
   public final void completeDelivery(Double payout, long now) {
      try {
         Pair delivered = this.lastDelivered;
         // Screens shortly after a delivery only add the payout once
         if(delivered != null && now - ((Number)delivered.getSecond()).longValue() < 45000L) {
            // Within that window, the payout is sent at most once, and only if it was missing when
            // the delivery was first recorded.
            if(payout != null && !this.paidOut) {
               JSONObject data = (new JSONObject()).put("offer", delivered.getFirst()).put("payout", payout.doubleValue());
               Intrinsics.checkNotNullExpressionValue(data, "put(...)");
               this.emitEvent("delivered", data);
               this.paidOut = true;
               Object[] args = new Object[]{payout};
               String message = String.format("Payout $%.2f", Arrays.copyOf(args, args.length));
               this.log(message);
            }

            return;
         }

         ActiveOffer picked = this.findActiveOffer("picked");
         ActiveOffer offer = picked;
         if(picked == null) {
            offer = this.findActiveOffer("arrived", "accepted");
         }

         if(offer != null) {
            this.activeOffers.remove(offer);
            this.persistActiveOffers();
            this.lastDelivered = new Pair(offer.id, System.currentTimeMillis());
            // paidOut is true when the payout went out with this event, so a later screen in the
            // window does not add it again.
            this.paidOut = payout != null;
            JSONObject data = (new JSONObject()).put("offer", offer.id);
            if(payout != null) {
               data.put("payout", payout.doubleValue());
            }

            Intrinsics.checkNotNullExpressionValue(data, "apply(...)");
            addLocation(data);
            this.emitEvent("delivered", data);
            String suffix;
            if(payout != null) {
               Object[] args = new Object[]{payout};
               suffix = String.format(" \u00b7 $%.2f", Arrays.copyOf(args, args.length));
            } else {
               suffix = "";
            }

            this.log("Delivered" + suffix);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Synchronized, so queueing and flushing run one caller at a time. Each event is tagged with
    * the current dash id unless the caller already set one, and gets a fresh UUID and a wall-clock
    * timestamp.
    */
   public final synchronized void emitEvent(String type, JSONObject data) throws JSONException {
      String dashId = this.app.prefs().currentDashId();
      if(dashId != null && !data.has("dash")) {
         data.put("dash", dashId);
      }

      this.app.queue().insertItem("evt", (new JSONObject()).put("id", UUID.randomUUID().toString()).put("type", type).put("t", System.currentTimeMillis()).put("data", data));
      this.app.dasherSync().flush();
   }

   /**
    * Does nothing when no dash is running. Emits dash_end, then clears the dash id, the pending
    * offer and the active offers. Tracking is stopped unless the "manual" preference is set.
    */
   public final synchronized void endDash(Double earnings, String reason) {
      try {
         String dashId = this.app.prefs().currentDashId();
         if(dashId == null) {
            return;
         }

         JSONObject data = (new JSONObject()).put("dash", dashId).put("reason", reason);
         if(earnings != null) {
            data.put("earnings", earnings.doubleValue());
         }

         Intrinsics.checkNotNullExpressionValue(data, "apply(...)");
         this.emitEvent("dash_end", data);
         StringBuilder message = new StringBuilder("Dash ended");
         String suffix;
         if(earnings != null) {
            suffix = String.format(" \u00b7 $%.2f", Arrays.copyOf(new Object[]{earnings}, 1));
         } else {
            suffix = "";
         }

         message.append(suffix);
         this.log(message.toString());
         ((SharedPreferences)this.app.prefs().sharedPrefs).edit().putString("dash", (String)null).apply();
         this.dashIdFlow.setValue(null);
         this.pendingOffer = null;
         this.activeOffers.clear();
         this.persistActiveOffers();
         if(!((SharedPreferences)this.app.prefs().sharedPrefs).getBoolean("manual", false)) {
            MutableStateFlow tracking = TrackingService.isTracking;
            ServiceLauncher.stopTracking(this.app);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns the earliest matching offer in list order, or null. The order of the stages given
    * does not set priority.
    */
   public final ActiveOffer findActiveOffer(String... stages) {
      Iterator iterator = this.activeOffers.iterator();

      Object found;
      while(true) {
         if(!iterator.hasNext()) {
            found = null;
            break;
         }

         found = iterator.next();
         if(ArraysKt.indexOf(stages, ((ActiveOffer)found).stage) >= 0) {
            break;
         }
      }

      return (ActiveOffer)found;
   }

   /**
    * Records a new offer once per screen signature. A signature already seen only refreshes
    * lastSeen of the pending offer it created.
    */
   public final void handleOffer(OfferScreen screen, long now) throws JSONException {
      LinkedHashMap seen = this.offersById;
      Set entries = seen.entrySet();
      Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
      Iterator iterator = ((Iterable)entries).iterator();

      // Forget offer signatures not seen for two minutes
      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Intrinsics.checkNotNullParameter(entry, "it");
         // Age is measured from when the signature was first recorded, and later sightings do not
         // refresh it. A signature still on screen after 120 s is dropped here and then recorded
         // again as a new offer.
         if(now - ((Number)((Pair)entry.getValue()).getSecond()).longValue() > 120000L) {
            iterator.remove();
         }
      }

      Pair known = (Pair)seen.get(screen.dedupKey());
      if(known != null) {
         PendingOffer pending = this.pendingOffer;
         String pendingId;
         if(pending != null) {
            pendingId = pending.id;
         } else {
            pendingId = null;
         }

         // Only the current pending offer is refreshed; a signature whose offer was already
         // answered is ignored.
         if(Intrinsics.areEqual(pendingId, known.getFirst())) {
            pending = this.pendingOffer;
            if(pending != null) {
               pending.lastSeen = now;
            }
         }
      } else {
         String offerId = UUID.randomUUID().toString();
         Intrinsics.checkNotNullExpressionValue(offerId, "toString(...)");
         seen.put(screen.dedupKey(), new Pair(offerId, now));
         // Replaces any pending offer without sending an accept or decline event for it.
         this.pendingOffer = new PendingOffer(offerId, screen.dedupKey(), now, now);
         ActiveOffer first = (ActiveOffer)CollectionsKt.firstOrNull(this.activeOffers);
         String parentId;
         if(first != null) {
            parentId = first.id;
         } else {
            parentId = null;
         }

         boolean addon;
         // An offer counts as an add-on when the screen says so or any offer is already active;
         // the first active offer becomes its parent.
         if(!screen.isAddon && parentId == null) {
            addon = false;
         } else {
            addon = true;
         }

         JSONObject data = (new JSONObject()).put("offer", offerId);
         Double payout = screen.payout;
         if(payout != null) {
            data.put("payout", payout.doubleValue());
         }

         Double miles = screen.miles;
         if(miles != null) {
            data.put("miles", miles.doubleValue());
         }

         Number minutes = screen.minutes;
         if(minutes != null) {
            data.put("minutes", minutes.doubleValue());
         }

         String store = screen.store;
         if(store != null) {
            data.put("store", store);
         }

         Number items = screen.items;
         if(items != null) {
            data.put("items", items.intValue());
         }

         String deliverBy = screen.deliverBy;
         if(deliverBy != null) {
            data.put("deliverBy", deliverBy);
         }

         Number stops = screen.stops;
         if(stops != null) {
            data.put("stops", stops.intValue());
         }

         List stopList = screen.stopList;
         if(!stopList.isEmpty()) {
            ArrayList stopsJson = new ArrayList(CollectionsKt.collectionSizeOrDefault(stopList, 10));
            Iterator stopIterator = stopList.iterator();

            while(stopIterator.hasNext()) {
               Stop stop = (Stop)stopIterator.next();
               JSONObject stopJson = (new JSONObject()).put("type", stop.type);
               String name = stop.name;
               if(name != null) {
                  stopJson.put("name", name);
               }

               String address = stop.address;
               if(address != null) {
                  stopJson.put("address", address);
               }

               stopsJson.add(stopJson);
            }

            data.put("stopList", new JSONArray(stopsJson));
         }

         String tier = screen.tier;
         if(tier != null) {
            data.put("tier", tier);
         }

         String screenStatus = screen.dasherStatus;
         String status = screenStatus;
         if(screenStatus == null) {
            // Falls back to the last known dasher status when this screen shows none.
            status = this.dasherStatus;
         }

         if(status != null) {
            data.put("dasherStatus", status);
         }

         if(addon) {
            data.put("addon", true);
         }

         Pair scored = DashboardHelpers.computeScore(this.app, screen, addon);
         if(scored != null) {
            ScoreResult score = (ScoreResult)scored.getFirst();
            data.put("score", score.score);
            JSONObject detail = (new JSONObject()).put("score", score.score);
            Object perHour = score.perHour;
            detail = detail.put("perHour", perHour == null ? JSONObject.NULL : perHour);
            Object perMile = score.perMile;
            detail = detail.put("perMile", perMile == null ? JSONObject.NULL : perMile);
            Object scoreMinutes = score.minutes;
            detail = detail.put("minutes", scoreMinutes == null ? JSONObject.NULL : scoreMinutes).put("waitS", score.waitS).put("waitKnown", score.waitKnown).put("parts", (new JSONObject()).put("hour", score.hour).put("mile", score.mile).put("store", score.store)).put("base", score.base).put("bonus", score.bonus).put("v", 2);
            Intrinsics.checkNotNullExpressionValue(detail, "put(...)");
            data.put("scoreDetail", detail);
         }

         if(parentId != null) {
            data.put("parent", parentId);
         }

         data.put("raw", StringsKt.take(screen.raw, 3000));
         addLocation(data);
         this.emitEvent("offer", data);
         String perMileText;
         // The per-mile rate is shown only when both values are known and miles is positive, e.g.
         // $8.00 over 4.0 mi gives " · $2.00/mi". A missing payout or miles value is logged as 0.
         if(payout != null && miles != null && miles.doubleValue() > 0.0) {
            Object[] args = new Object[]{Double.valueOf(payout.doubleValue() / miles.doubleValue())};
            perMileText = String.format(" \u00b7 $%.2f/mi", Arrays.copyOf(args, args.length));
         } else {
            perMileText = "";
         }

         String stopsText;
         if(stops != null) {
            stopsText = stops.intValue() + " stops";
         } else {
            stopsText = null;
         }

         String addonText;
         if(addon) {
            addonText = "add-on";
         } else {
            addonText = null;
         }

         String[] parts = new String[]{stopsText, tier, addonText};
         ArrayList tags = new ArrayList();

         for(int index = 0; index < 3; ++index) {
            String part = parts[index];
            if(part != null) {
               tags.add(part);
            }
         }

         String joined = String.join(" \u00b7 ", tags);
         this.log(String.format("Offer $%.2f \u00b7 %.1f mi%s%s", Arrays.copyOf(new Object[]{Double.valueOf(payout != null ? payout.doubleValue() : 0.0), Double.valueOf(miles != null ? miles.doubleValue() : 0.0), perMileText, joined.length() > 0 ? " \u00b7 " + joined : ""}, 4)));
         // respondToOffer uses this store for the offer if it is accepted.
         this.lastStore = store;
      }

   }

   public final void log(String message) {
      StringBuilder line = new StringBuilder();
      // Uses a fixed US-locale 12-hour clock, e.g. "3:07 PM", whatever the device locale.
      SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
      Date date = new Date();
      line.append(format.format(date));
      line.append("  ");
      line.append(message);
      List entry = CollectionsKt.listOf(line.toString());
      MutableStateFlow flow = this.logFlow;
      List lines = CollectionsKt.take(CollectionsKt.plus(entry, (Iterable)flow.getValue()), 40);
      flow.setValue(lines);
   }

   /**
    * Entry point for each recognised screen. Shares one lock with startDash, endDash and
    * emitEvent.
    */
   public final synchronized void onStatusChanged(OfferScreen screen) throws JSONException {
      long now = System.currentTimeMillis();
      String status = screen.dasherStatus;
      // The status is saved and logged only when it changes.
      if(status != null && !status.equals(this.dasherStatus)) {
         this.dasherStatus = status;
         ((SharedPreferences)this.app.prefs().sharedPrefs).edit().putString("dasherStatus", status).apply();
         this.log("Dasher status: " + status);
      }

      DasherScreen kind = screen.kind;
      // Any working screen starts a dash (a no-op while one is running) and resets the idle timer.
      if(kind != DasherScreen.IDLE && kind != DasherScreen.OTHER && kind != DasherScreen.SUMMARY) {
         this.idleSince = 0L;
         StringBuilder reason = new StringBuilder("screen:");
         reason.append(kind);
         this.startDash(reason.toString());
      }

      // Once the offer screen is gone, infer whether the offer was accepted, declined or expired
      PendingOffer pending = this.pendingOffer;
      if(pending != null && (screen.kind != DasherScreen.OFFER || !Intrinsics.areEqual(screen.dedupKey(), pending.sig))) {
         // Ordinals follow DasherScreen: 1 DASHING, 3 TO_STORE, 4 AT_STORE, 5 TO_CUSTOMER.
         // Returning to DASHING more than 2.5 s after the offer was last seen counts as a decline;
         // any trip screen counts as an accept.
         switch(screen.kind.ordinal()) {
         case 1:
            if(now - pending.lastSeen > 2500L) {
               this.respondToOffer(false, "inferred");
            }
            break;
         case 3:
         case 4:
         case 5:
            this.respondToOffer(true, "inferred");
            break;
         // Other screens, including a different offer, expire the offer only 90 s after it was
         // first shown; until then it stays pending.
         default:
            if(now - pending.offeredAt > 90000L) {
               JSONObject data = (new JSONObject()).put("offer", pending.id);
               Intrinsics.checkNotNullExpressionValue(data, "put(...)");
               this.emitEvent("offer_expired", data);
               this.pendingOffer = null;
            }
         }
      }

      // This runs after the inference above, so an offer accepted just now is already active when
      // AT_STORE or TO_CUSTOMER advances it. For example, going from OFFER straight to AT_STORE
      // gives accepted, then arrived.
      switch(screen.kind.ordinal()) {
      case 0:
         this.handleOffer(screen, now);
         break;
      case 1:
         Number earnings = screen.earnings;
         if(earnings != null) {
            double amount = earnings.doubleValue();
            JSONObject data = (new JSONObject()).put("amount", amount);
            Intrinsics.checkNotNullExpressionValue(data, "put(...)");
            this.emitEvent("earnings", data);
         }
         break;
      case 2:
         // Idle auto-end needs a dash older than 120 s with no active offers. The first idle
         // screen only starts the timer, and the dash ends once idle screens span more than 20 s.
         // For example, idle screens at 150 s and 171 s after the start end the dash.
         if(this.app.prefs().currentDashId() != null && this.activeOffers.isEmpty() && now - ((SharedPreferences)this.app.prefs().sharedPrefs).getLong("dashStartedAt", 0L) > 120000L) {
            long since = this.idleSince;
            if(since == 0L) {
               this.idleSince = now;
               break;
            }

            if(now - since > 20000L) {
               this.endDash((Double)null, "idle");
            }
         }
         break;
      case 3:
      case 8:
         break;
      case 4:
         ActiveOffer accepted = this.findActiveOffer("accepted");
         if(accepted != null) {
            this.advanceStage(accepted, "arrived", "arrived_store", (String)null);
         }
         break;
      case 5:
         ActiveOffer current = this.findActiveOffer("accepted", "arrived");
         if(current != null) {
            this.advanceStage(current, "picked", "picked_up", screen.store);
         }

         this.updateDropoff(screen);
         break;
      case 6:
         // completeDelivery runs first so that updatePayout attaches the breakdown to the delivery
         // it just recorded.
         this.completeDelivery(screen.payout, now);
         this.updatePayout(screen);
         break;
      case 7:
         this.endDash(screen.earnings, "summary");
         break;
      default:
         // Cases 0 to 8 cover all nine DasherScreen constants.
         throw new NoWhenBranchMatchedException();
      }
   }

   /**
    * A null store is written as an empty string. apply() saves the preferences asynchronously.
    */
   public final void persistActiveOffers() throws JSONException {
      PrefsHolder prefs = this.app.prefs();
      Iterable offers = (Iterable)this.activeOffers;
      ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(offers, 10));
      Iterator iterator = offers.iterator();

      while(iterator.hasNext()) {
         ActiveOffer offer = (ActiveOffer)iterator.next();
         JSONObject item = (new JSONObject()).put("id", offer.id).put("stage", offer.stage);
         String store = offer.store;
         if(store == null) {
            store = "";
         }

         items.add(item.put("store", store));
      }

      String json = new JSONArray(items).toString();
      Intrinsics.checkNotNullParameter(json, "v");
      ((SharedPreferences)prefs.sharedPrefs).edit().putString("activeOffers", json).apply();
   }

   /**
    * Clears the pending offer before emitting, so further calls for the same offer do nothing. An
    * accepted offer joins the active list at stage "accepted", with the store of the last offer
    * screen.
    */
   public final void respondToOffer(boolean accepted, String how) {
      try {
         PendingOffer pending = this.pendingOffer;
         if(pending != null) {
            this.pendingOffer = null;
            String offerId = pending.id;
            JSONObject data;
            String message;
            if(accepted) {
               data = (new JSONObject()).put("offer", offerId).put("how", how);
               Intrinsics.checkNotNullExpressionValue(data, "put(...)");
               this.emitEvent("offer_accepted", data);
               ActiveOffer offer = new ActiveOffer(offerId, "accepted", this.lastStore);
               this.activeOffers.add(offer);
               this.persistActiveOffers();
               message = "Accepted";
            } else {
               data = (new JSONObject()).put("offer", offerId).put("how", how);
               Intrinsics.checkNotNullExpressionValue(data, "put(...)");
               this.emitEvent("offer_declined", data);
               message = "Declined";
            }

            this.log(message);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Starts only when no dash id is stored, and discards any offers left from before. An upload
    * runs on a new thread when a target is set. Tracking starts unless "autoTrack" is turned off;
    * it defaults to on.
    */
   public final synchronized void startDash(String reason) {
      try {
         Intrinsics.checkNotNullParameter(reason, "reason");
         if(this.app.prefs().currentDashId() == null) {
            String dashId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(dashId, "toString(...)");
            ((SharedPreferences)this.app.prefs().sharedPrefs).edit().putString("dash", dashId).apply();
            PrefsHolder prefs = this.app.prefs();
            long startedAt = System.currentTimeMillis();
            ((SharedPreferences)prefs.sharedPrefs).edit().putLong("dashStartedAt", startedAt).apply();
            this.dashIdFlow.setValue(dashId);
            this.activeOffers.clear();
            this.persistActiveOffers();
            JSONObject data = (new JSONObject()).put("dash", dashId).put("reason", reason);
            Intrinsics.checkNotNullExpressionValue(data, "put(...)");
            this.emitEvent("dash_start", data);
            ZoomDashApp app = this.app;
            Intrinsics.checkNotNullParameter(app, "app");
            PrefsHolder appPrefs = app.prefs();
            String uploadTarget = appPrefs.uploadTarget();
            if(uploadTarget != null) {
               appPrefs.setLastUploadAt(System.currentTimeMillis());
               new Thread(new UploadTask(appPrefs, 0, uploadTarget)).start();
            }

            this.log("Dash started");
            if(((SharedPreferences)this.app.prefs().sharedPrefs).getBoolean("autoTrack", true)) {
               MutableStateFlow tracking = TrackingService.isTracking;
               ServiceLauncher.startTracking(this.app);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Sends drop-off details for the picked offer only when the offer id or the address|notes key
    * changes. A null part appears as "null" in the key, so missing notes give a key ending in
    * "|null".
    */
   public final void updateDropoff(OfferScreen screen) throws JSONException {
      String address = screen.address;
      String notes = screen.notes;
      if(address != null || notes != null) {
         ActiveOffer offer = this.findActiveOffer("picked");
         if(offer != null) {
            String offerId = offer.id;
            String key = address + "|" + notes;
            if(!Intrinsics.areEqual(this.lastDropoff, new Pair(offerId, key))) {
               this.lastDropoff = new Pair(offerId, key);
               JSONObject data = (new JSONObject()).put("offer", offerId);
               if(address != null) {
                  data.put("address", address);
               }

               if(notes != null) {
                  data.put("notes", notes);
               }

               Intrinsics.checkNotNullExpressionValue(data, "apply(...)");
               this.emitEvent("dropoff_info", data);
               String target;
               if(address != null) {
                  target = address;
               } else {
                  target = "notes";
               }

               this.log("Drop-off: " + target);
            }
         }
      }

   }

   /**
    * Sends another delivered event with the pay breakdown for the last recorded delivery whenever
    * base, peak or tip changes. An unchanged combination is not sent again, and there is no time
    * limit.
    */
   public final void updatePayout(OfferScreen screen) throws JSONException {
      Number base = screen.payBase;
      Number tip = screen.payTip;
      Number peak = screen.payPeak;
      if(base != null || peak != null || tip != null) {
         Pair delivered = this.lastDelivered;
         if(delivered != null) {
            String offerId = (String)delivered.getFirst();
            if(offerId != null) {
               StringBuilder keyBuilder = new StringBuilder();
               keyBuilder.append(offerId);
               keyBuilder.append('|');
               keyBuilder.append(base);
               keyBuilder.append('|');
               keyBuilder.append(peak);
               keyBuilder.append('|');
               keyBuilder.append(tip);
               String key = keyBuilder.toString();
               if(!Intrinsics.areEqual(key, this.lastTipKey)) {
                  this.lastTipKey = key;
                  JSONObject data = (new JSONObject()).put("offer", offerId);
                  if(base != null) {
                     data.put("base", base.doubleValue());
                  }

                  if(peak != null) {
                     data.put("peak", peak.doubleValue());
                  }

                  if(tip != null) {
                     data.put("tip", tip.doubleValue());
                  }

                  Intrinsics.checkNotNullExpressionValue(data, "apply(...)");
                  this.emitEvent("delivered", data);
               }
            }
         }
      }

   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
