/*
 * Checks parseOffer, which turns the text lines read off one screen into a single result. The
 * result's kind names the screen, and its other fields carry the figures shown on it. Each test
 * builds its lines by hand and reads back kind, money, distance, time, stops, tier, status, store,
 * address and notes. parseOffer is called as a plain function, so no test needs setup or depends
 * on another.
 */
package ovh.zoomstop.zoomdash

import app.dash.DasherScreen
import app.dash.NotificationParser.parseOffer
import app.dash.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NotificationParserTest {
    @Test
    fun offerWithStopsTierAndAddOn() {
        // Two dollar amounts appear, and the asserts show that the first one, 1,250.50 with its
        // thousands comma, is the payout while the later $12.00 is not. "+2 orders" gives two
        // stops, and "3 items" gives the item count.
        val s = parseOffer(listOf("Your status: Platinum", "$1,250.50 Guaranteed (incl. tips)", "$12.00", "7.5 mi", "32 min",
            "Deliver by 7:45 PM", "+2 orders", "Add-on", "Pickup", "Taco Town", "12 Oak Ave", "Dropoff", "456 Elm Street",
            "Accept", "Decline", "3 items"))
        assertEquals(DasherScreen.OFFER, s.kind)
        assertEquals(1250.5, s.payout!!, 0.0)
        assertEquals(7.5, s.miles!!, 0.0)
        assertEquals(32.0, s.minutes!!, 0.0)
        assertEquals("7:45 PM", s.deliverBy)
        assertEquals(2, s.stops)
        assertEquals(3, s.items)
        assertTrue(s.isAddon)
        // Platinum appears once, yet it fills both tier and dasherStatus, lowercased. The next
        // test shows that a tier such as priority does not become a status.
        assertEquals("platinum", s.tier)
        assertEquals("platinum", s.dasherStatus)
        // The pickup takes its name and address from the two lines after its label. The dropoff
        // has only one line after its label, so it gets that line as its address and a null name.
        assertEquals(listOf(Stop("pickup", "Taco Town", "12 Oak Ave"), Stop("dropoff", null, "456 Elm Street")), s.stopList)
        // The store is the name of the first pickup.
        assertEquals("Taco Town", s.store)
    }

    @Test
    fun offerRulesForStopsCountsAndTier() {
        // Without an order count the pickups are counted; "priority" is an offer tier but no status.
        val s = parseOffer(listOf("Dasher rewards", "Priority", "$8.00", "3 mi", "Pickup", "Pho Place", "Pickup", "Bagel Co",
            "Accept", "Decline"))
        // Two Pickup labels and no "+N orders" line give a stop count of 2, in screen order.
        assertEquals(2, s.stops)
        assertEquals(listOf("Pho Place", "Bagel Co"), s.stopList.map { it.name })
        assertEquals("priority", s.tier)
        assertNull(s.dasherStatus)
        assertEquals("Pho Place", s.store)
        // No stops and no pickup: the store is the first short line that is not offer text.
        val bare = parseOffer(listOf("$5.00", "2 mi", "Noodle Bar", "Accept", "Reject"))
        assertNull(bare.stops)
        assertEquals("Noodle Bar", bare.store)
        // Accept wording without decline wording is not an offer.
        assertEquals(DasherScreen.OTHER, parseOffer(listOf("Accept", "$5.00", "2 mi")).kind)
    }

    @Test
    fun summaryTakesTheDashTotal() {
        // The earlier $3.00 under "Your earnings" must not win. The amount after "Total earnings"
        // is the dash total: 1,234.56 read as 1234.56.
        val s = parseOffer(listOf("Your earnings", "$3.00", "Dash summary", "Total earnings", "$1,234.56"))
        assertEquals(DasherScreen.SUMMARY, s.kind)
        assertEquals(1234.56, s.earnings!!, 0.0)
    }

    @Test
    fun deliveredReadsThePayBreakdown() {
        // Amounts are read from the label's own line (Peak pay: $3.25) and from the line after it
        // (Base pay, then $2.00). "You earned $11.25" sets the payout.
        val s = parseOffer(listOf("Delivery complete", "You earned $11.25", "Base pay", "$2.00", "Peak pay: $3.25", "Customer tip",
            "$6.00"))
        assertEquals(DasherScreen.DELIVERED, s.kind)
        assertEquals(11.25, s.payout!!, 0.0)
        assertEquals(2.0, s.payBase!!, 0.0)
        assertEquals(3.25, s.payPeak!!, 0.0)
        assertEquals(6.0, s.payTip!!, 0.0)
        // A label with no amount on its line or the next gives null, not a later amount.
        val missing = parseOffer(listOf("Order delivered", "Customer tip", "Thanks", "$4.00"))
        assertNull(missing.payTip)
    }

    @Test
    fun toCustomerReadsAddressAndNotes() {
        // The address is the lines between the name and the instructions, joined with ", ". The
        // notes are the text after "Dropoff instructions:" plus the next line, joined by a
        // newline. Reading stops at "Complete delivery", so "After the button" and "Jane D." are
        // left out.
        val s = parseOffer(listOf("Heading to customer", "Jane D.", "742 Evergreen Terrace", "Apt 2B", "Springfield, IL 62704",
            "Dropoff instructions: Ring bell", "Gate code 1234", "Complete delivery", "After the button"))
        assertEquals(DasherScreen.TO_CUSTOMER, s.kind)
        assertEquals("742 Evergreen Terrace, Apt 2B, Springfield, IL 62704", s.address)
        assertEquals("Ring bell\nGate code 1234", s.notes)
        assertFalse(s.photoPreview)
        // Retake and Photo make this the photo preview of the customer screen. Address and notes
        // stay null there, even though a name line follows.
        val photo = parseOffer(listOf("Retake", "Photo", "Jane D."))
        assertEquals(DasherScreen.TO_CUSTOMER, photo.kind)
        assertTrue(photo.photoPreview)
        assertNull(photo.address)
        assertNull(photo.notes)
    }

    @Test
    fun storeDashingIdleAndOtherScreens() {
        // The store is the text after "Pick up from ".
        val atStore = parseOffer(listOf("Confirm pickup", "Pick up from Sushi Place"))
        assertEquals(DasherScreen.AT_STORE, atStore.kind)
        assertEquals("Sushi Place", atStore.store)
        // "Heading to Burger Barn" gives TO_STORE with the store Burger Barn, while "Heading to
        // customer" above gives TO_CUSTOMER.
        val toStore = parseOffer(listOf("Heading to Burger Barn", "I've arrived"))
        assertEquals(DasherScreen.TO_STORE, toStore.kind)
        assertEquals("Burger Barn", toStore.store)
        // The dash earnings come from the amount on the "this dash" line. When no amount is
        // present, earnings stay null.
        val dashing = parseOffer(listOf("Looking for offers", "$42.10 this dash", "End dash"))
        assertEquals(DasherScreen.DASHING, dashing.kind)
        assertEquals(42.1, dashing.earnings!!, 0.0)
        assertNull(parseOffer(listOf("Looking for offers", "End dash")).earnings)
        // A Gold line on the idle screen gives the status gold.
        assertEquals(DasherScreen.IDLE, parseOffer(listOf("Gold", "Top Dasher", "Dash now")).kind)
        assertEquals("gold", parseOffer(listOf("Gold", "Top Dasher", "Dash now")).dasherStatus)
        assertEquals(DasherScreen.OTHER, parseOffer(listOf("Settings", "Account")).kind)
    }
}
