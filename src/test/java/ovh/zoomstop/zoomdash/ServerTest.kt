/*
 * Exercises pairing, sync, polling and upload against an in-process AppServer, plus the
 * accessibility service that feeds screens in. Before each test the server url is stored and
 * autoTrack is turned off. After each test the sync scope is cancelled and the server stopped.
 * pair runs LoginCoroutine directly and reports either "paired" or the error text it left. queued
 * reads the local queue so tests can see what sync kept.
 */
package ovh.zoomstop.zoomdash

import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.runtime.mutableStateOf
import app.auth.LoginCoroutine
import app.auth.PollCoroutine
import app.dash.DashApiException
import app.dash.NotificationParser
import app.dash.QueuedItem
import app.ui.DashScreens
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

@RunWith(RobolectricTestRunner::class)
class ServerTest {
    private val app = RuntimeEnvironment.getApplication() as ZoomDashApp
    private val prefs get() = app.prefs()
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer()
        prefs.sharedPrefs.edit().putString("serverUrl", server.url()).putBoolean("autoTrack", false).apply()
    }

    @After
    fun stopServer() {
        app.dasherSync().scope.cancel()
        server.stop()
    }

    /**
     * LoginCoroutine gets the code, a device name and a flag as state holders. On success it calls
     * the callback; otherwise the error state holds the message shown to the user.
     */
    private fun pair(code: String): String {
        val error = mutableStateOf("")
        var paired = false
        runBlocking { LoginCoroutine(app, mutableStateOf(code), mutableStateOf("Pixel"), mutableStateOf(true), error) { paired = true } }
        return if (paired) "paired" else error.value
    }

    /**
     * The cast fails the test if the queue ever yields anything but QueuedItem.
     */
    private fun queued() = app.queue().readItems().map { it as QueuedItem }

    private fun screen(vararg lines: String) = app.dashManager.onStatusChanged(NotificationParser.parseOffer(lines.toList()))

    @Test
    fun pairingStoresTheTokenSecretAndAccount() {
        val code = server.issueCode("Sam Rivera", "sam@example.com")
        // A wrong code and a blank one give different messages, and neither stores a key.
        assertEquals("That pairing code is not valid", pair("000000x"))
        assertEquals("Enter the pairing code", pair("  "))
        assertNull(prefs.getApiKey())
        // The spaces around the code are trimmed, and the code is then kept as secret next to the
        // account name. No items have reached the server yet. The same code fails on a second try.
        assertEquals("paired", pair(" $code "))
        assertEquals(code, prefs.sharedPrefs.getString("secret", null))
        assertEquals("Sam Rivera", prefs.sharedPrefs.getString("account", null))
        assertTrue(server.items(prefs.getApiKey()).isEmpty())
        assertEquals("That pairing code is not valid", pair(code))
    }

    @Test
    fun theSummaryAddsUpSyncedDeliveries() {
        pair(server.issueCode("Sam", "sam@example.com"))
        // One $13.00 delivery plus two location rows 0.1 degree of latitude apart. The summary's
        // perMile is near 13 / 6.9, so the server counts that gap as about 6.9 miles.
        screen("New order", "Pickup", "Burger Barn", "$13.00", "11 mi", "Accept", "Decline")
        screen("Heading to Burger Barn")
        screen("Delivery complete", "You earned $13.00")
        app.queue().insertItem("loc", JSONObject().put("t", System.currentTimeMillis()).put("lat", 40.0).put("lng", -74.0))
        app.queue().insertItem("loc", JSONObject().put("t", System.currentTimeMillis() + 1).put("lat", 40.1).put("lng", -74.0))
        runBlocking { app.dasherSync().sync() }
        val summary = mutableStateOf<JSONObject?>(null)
        val polls = mutableStateOf(0)
        runBlocking {
            // PollCoroutine runs until cancelled. The loop waits up to ten seconds for polls to
            // rise and then cancels it, so summary holds at least one reply.
            val job = launch { PollCoroutine(prefs, summary, polls) {} }
            withTimeout(10_000) { while (polls.value == 0) delay(10) }
            job.cancel()
        }
        val today = summary.value!!.getJSONObject("today")
        assertEquals(13.0, today.getDouble("earnings"), 1e-9)
        assertEquals(1, today.getInt("deliveries"))
        assertEquals(13.0 / 6.9, today.getDouble("perMile"), 0.01)
        assertTrue(!today.isNull("perHour"))
    }

    @Test
    fun syncDeletesOnlyWhatTheServerTook() {
        // Before pairing there is no key, so sync leaves all 600 items queued. After pairing, one
        // sync call empties the queue, and the server receives the items in insert order.
        repeat(600) { app.queue().insertItem("loc", JSONObject().put("t", it).put("lat", 1.0).put("lng", 2.0)) }
        runBlocking { app.dasherSync().sync() }
        assertEquals(600, queued().size)
        pair(server.issueCode("Sam", "sam@example.com"))
        runBlocking { app.dasherSync().sync() }
        assertEquals(0, queued().size)
        assertEquals((0 until 600).toList(), server.items(prefs.getApiKey()).map { it.getJSONObject("body").getInt("t") })
        app.queue().insertItem("loc", JSONObject().put("t", 1).put("lat", 1.0).put("lng", 2.0))
        // With the server stopped the send fails and the item stays, so items are deleted only
        // when the server took them.
        server.stop()
        runBlocking { app.dasherSync().sync() }
        assertEquals(1, queued().size)
    }

    @Test
    fun a401WhilePollingClearsTheToken() {
        // The token is set directly, without pairing. The 401 from the first poll runs the
        // callback and clears the key.
        prefs.setToken("revoked")
        var unpaired = false
        runBlocking {
            val job = launch { PollCoroutine(prefs, mutableStateOf(null), mutableStateOf(0)) { unpaired = true } }
            withTimeout(10_000) { while (!unpaired) delay(10) }
            job.cancel()
        }
        assertNull(prefs.getApiKey())
        // For an unknown path, sendApiRequest throws DashApiException carrying the HTTP status and
        // the server's message.
        val e = assertThrows(DashApiException::class.java) { DashScreens.sendApiRequest("GET", server.url() + "/nowhere", null, null) }
        assertEquals(404, e.code)
        assertEquals("Not found", e.message)
    }

    @Test
    fun theUploadTaskPostsTheNewDash() {
        // uploadTarget points uploads at this server. The loop polls for up to five seconds
        // because the upload finishes apart from this thread. It then checks that the posted dash
        // id and start time match prefs.
        prefs.sharedPrefs.edit().putString("uploadTarget", server.url() + "/upload").apply()
        screen("Looking for offers", "End dash")
        val deadline = System.currentTimeMillis() + 5000
        while (server.uploads.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(prefs.currentDashId(), server.uploads.single().getString("dash"))
        assertEquals(prefs.sharedPrefs.getLong("dashStartedAt", 0), server.uploads.single().getLong("startedAt"))
    }

    private fun node(text: String?, visible: Boolean = true, description: String? = null) = AccessibilityNodeInfo.obtain().apply {
        this.text = text
        contentDescription = description
        isVisibleToUser = visible
    }

    @Test
    fun theAccessibilityServiceHandsOnChangedScreens() {
        val service = Robolectric.buildService(DasherScreenService::class.java).create().get()
        fun show(vararg lines: String) {
            val root = node(null)
            for (line in lines) shadowOf(root).addChild(node(line))
            // Every screen also carries a hidden $1.00 line and a blank node described as Decline.
            // The offer is still found with a 9.00 payout, so Decline is read from the description
            // and the hidden amount is not used.
            shadowOf(root).addChild(node("Hidden $1.00", visible = false))
            shadowOf(root).addChild(node("  ", description = "Decline"))
            shadowOf(service).setRootInActiveWindow(root)
            // The event is null; the service works from the root set above.
            service.onAccessibilityEvent(null)
        }
        show("New order", "$9.00", "3 mi", "Accept")
        // The same screen shown twice queues only one offer, so an unchanged screen is not passed
        // on again.
        show("New order", "$9.00", "3 mi", "Accept")
        val offers = queued().map { it.body }.filter { it.getString("type") == "offer" }
        assertEquals(1, offers.size)
        assertEquals(9.0, offers[0].getJSONObject("data").getDouble("payout"), 0.0)
    }
}
