package ovh.zoomstop.zoomdash

import app.dash.DashTracker
import app.dash.NotificationParser
import app.dash.OfferScreen
import app.dash.PendingOffer
import app.dash.QueuedItem
import app.ui2.DashboardHelpers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DashTrackerTest {
    private val app = RuntimeEnvironment.getApplication() as ZoomDashApp
    private val tracker: DashTracker get() = app.dashManager
    private val offer = listOf("New order", "Pickup", "Burger Barn", "$13.00", "11 mi", "Accept", "Decline")

    @Before
    fun noTracking() {
        app.prefs().sharedPrefs.edit().putBoolean("autoTrack", false).apply()
    }

    @After
    fun clearScoring() {
        DashboardHelpers.cachedScoring = null
    }

    private fun parse(vararg lines: String) = NotificationParser.parseOffer(lines.toList())

    private fun screen(vararg lines: String) = tracker.onStatusChanged(parse(*lines))

    private fun events(): List<JSONObject> = app.queue().readItems().map { (it as QueuedItem).body }

    private fun types() = events().map { it.getString("type") }

    private fun data(type: String) = events().last { it.getString("type") == type }.getJSONObject("data")

    @Test
    fun deliveryRunsFromOfferToSummary() {
        screen("Looking for offers", "End dash", "$12.50 this dash")
        val dash = app.prefs().currentDashId()!!
        screen(*offer.toTypedArray())
        screen("Heading to Burger Barn", "I've arrived")
        screen("Confirm pickup", "Burger Barn", "Order items")
        screen("Heading to customer", "123 Main St", "Springfield, IL 62704", "Dropoff instructions", "Leave at door")
        screen("Delivery complete", "You earned $13.00", "Base pay", "$6.00", "Customer tip", "$7.00")
        screen("Dash summary", "Earnings this dash $13.00")
        assertEquals(listOf("dash_start", "earnings", "offer", "offer_accepted", "arrived_store", "picked_up", "dropoff_info",
            "delivered", "delivered", "dash_end"), types())
        assertTrue(events().all { it.getJSONObject("data").getString("dash") == dash })
        assertEquals(12.5, data("earnings").getDouble("amount"), 0.0)
        val id = data("offer").getString("offer")
        assertEquals(54, data("offer").getInt("score"))
        assertEquals("Burger Barn", data("arrived_store").getString("store"))
        assertEquals("123 Main St, Springfield, IL 62704", data("dropoff_info").getString("address"))
        assertEquals("Leave at door", data("dropoff_info").getString("notes"))
        val delivered = events().filter { it.getString("type") == "delivered" }.map { it.getJSONObject("data") }
        assertEquals(13.0, delivered[0].getDouble("payout"), 0.0)
        assertEquals(7.0, delivered[1].getDouble("tip"), 0.0)
        assertTrue(delivered.all { it.getString("offer") == id })
        assertEquals("summary", data("dash_end").getString("reason"))
        assertNull(app.prefs().currentDashId())
        val log = (tracker.logFlow.value as List<*>).map { it.toString().substringAfter("  ") }
        assertEquals(listOf("Dash ended · $13.00", "Delivered · $13.00", "Drop-off: 123 Main St, Springfield, IL 62704",
            "Picked up · Burger Barn", "Arrived at store", "Accepted", "Offer $13.00 · 11.0 mi · $1.18/mi · 1 stops", "Dash started"), log)
    }

    @Test
    fun sameOfferScreenIsOneOfferAndLaterOnesAreAddOns() {
        screen(*offer.toTypedArray())
        screen(*offer.toTypedArray())
        assertEquals(listOf("dash_start", "offer"), types())
        screen("Heading to Burger Barn")
        val parent = data("offer_accepted").getString("offer")
        screen("New order", "$4.00", "2 mi", "Pickup", "Taco Town", "Accept", "Decline")
        assertTrue(data("offer").getBoolean("addon"))
        assertEquals(parent, data("offer").getString("parent"))
    }

    @Test
    fun unansweredOffersAreDeclinedOrExpire() {
        screen(*offer.toTypedArray())
        tracker.pendingOffer.lastSeen -= 3000
        screen("Looking for offers", "End dash")
        assertEquals("inferred", data("offer_declined").getString("how"))
        screen("New order", "$4.00", "2 mi", "Accept", "Decline")
        val pending = tracker.pendingOffer
        screen("Settings")
        assertEquals(pending, tracker.pendingOffer)
        tracker.pendingOffer = PendingOffer(pending.id, pending.sig, pending.offeredAt - 91_000, pending.lastSeen)
        screen("Settings")
        assertEquals(pending.id, data("offer_expired").getString("offer"))
        assertNull(tracker.pendingOffer)
    }

    @Test
    fun idleScreensEndAnOldDash() {
        screen("Looking for offers", "End dash")
        screen("Dash now")
        assertEquals(0L, tracker.idleSince)
        app.prefs().sharedPrefs.edit().putLong("dashStartedAt", System.currentTimeMillis() - 150_000).apply()
        screen("Dash now")
        assertTrue(tracker.idleSince > 0)
        tracker.idleSince -= 21_000
        screen("Dash now")
        assertEquals("idle", data("dash_end").getString("reason"))
    }

    @Test
    fun activeOffersSurviveANewTracker() {
        screen(*offer.toTypedArray())
        screen("Heading to Burger Barn")
        val id = data("offer_accepted").getString("offer")
        val offers = DashTracker(app).activeOffers.map { it.toString() }
        assertEquals(listOf("Active(id=$id, stage=accepted, store=Burger Barn)"), offers)
        app.prefs().sharedPrefs.edit().putString("activeOffers", "[{\"id\":\"x\"}]").apply()
        assertTrue(DashTracker(app).activeOffers.isEmpty())
    }

    @Test
    fun scoringUsesDefaultsOrTheTableInPrefs() {
        val screen = parse(*offer.toTypedArray())
        val plain = DashboardHelpers.computeScore(app, screen, false)!!.first
        assertEquals(54, plain.score)
        assertEquals(20.0, plain.perHour!!, 1e-9)
        assertEquals(39.0, plain.minutes!!, 1e-9)
        assertEquals(false, plain.waitKnown)
        app.prefs().sharedPrefs.edit().putString("scoringJson", """{"targets":{"perHour":20,"perMile":1},
            "stores":[{"key":"burger barn","name":"Burger Barn (Main)","waitS":180}]}""").apply()
        val (scored, label) = DashboardHelpers.computeScore(app, screen, true)!!
        assertEquals(35.0, scored.minutes!!, 1e-9)
        assertEquals(100, scored.store)
        assertEquals(84, scored.score)
        assertEquals(4.0, scored.bonus, 0.0)
        assertEquals("Burger Barn (Main)", label)
        assertNull(DashboardHelpers.computeScore(app, parse("New order", "2 mi", "Accept", "Decline", "$0.00"), false))
    }

    @Test
    fun badScoringTablesFallBackToDefaults() {
        app.prefs().sharedPrefs.edit().putString("scoringJson", """{"stores":[]}""").apply()
        assertEquals(54, DashboardHelpers.computeScore(app, parse(*offer.toTypedArray()), false)!!.first.score)
        assertNull(DashboardHelpers.cachedScoring)
        val table = DashboardHelpers.parseScoring(JSONObject("""{"targets":{},"config":{"fullMarksRatio":1.0,"mph":1}}"""))
        assertEquals(1.05, table.config.fullMarksRatio, 0.0)
        assertEquals(5.0, table.config.mph, 0.0)
        assertEquals(25.0, table.perHour, 0.0)
        assertEquals(0.0, DashboardHelpers.fromDoubleData(Double.NaN, table.config), 0.0)
        assertEquals(35.0, DashboardHelpers.fromDoubleData(0.5, table.config), 1e-9)
        assertEquals(100.0, DashboardHelpers.fromDoubleData(2.0, table.config), 0.0)
    }
}
