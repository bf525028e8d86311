/*
 * Runs MainActivity against an AppServer started for each test and drives its screens through
 * ContentHost, typing into and tapping nodes found by their text. Before each test the server's
 * url is stored as serverUrl, so pairing, polling and sync all reach that server. After each test
 * the sync scope is cancelled, the tracking flag is cleared and the server is stopped, so no state
 * carries into the next test. The screen helper feeds parsed lines straight to dashManager.
 */
package ovh.zoomstop.zoomdash

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import app.dash.NotificationParser
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import ui.ContentHost

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication() as ZoomDashApp
    /**
     * A getter, so each use asks app.prefs() again instead of holding one instance.
     */
    private val prefs get() = app.prefs().sharedPrefs
    private lateinit var server: AppServer
    private lateinit var activity: MainActivity
    private lateinit var host: ContentHost

    @Before
    fun startServer() {
        server = AppServer()
        prefs.edit().putString("serverUrl", server.url()).apply()
    }

    @After
    fun stopServer() {
        app.dasherSync().scope.cancel()
        TrackingService.isTracking.value = false
        server.stop()
    }

    /**
     * Pumps the main looper six times with a 40 ms sleep after each, about 240 ms in all. This
     * gives results posted back from other threads time to arrive before the test looks.
     */
    private fun settle() = repeat(6) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(40)
    }

    private fun open(intent: Intent? = null) {
        // setup takes the activity through create, start and resume. ContentHost.of then finds its
        // content tree, and the !! fails the test if there is none.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        host = ContentHost.of(activity)!!
        settle()
    }

    private fun pairAndOpen() {
        // issueCode registers a new code on the server for this account. Tapping Pair sends it,
        // and settle lets the reply land.
        val code = server.issueCode("Sam Rivera", "sam@example.com")
        open()
        host.type("Pairing code", code)
        host.tap("Pair")
        settle()
    }

    /**
     * Matches whole texts only; a node that merely contains the string does not count.
     */
    private fun shows(text: String) = host.root.all().any { it.text == text }

    /**
     * firstNotNullOf throws if the tree holds no WebView, which fails the test.
     */
    private fun webView() = host.root.all().firstNotNullOf { it.view as? WebView }

    /**
     * Skips the accessibility service: it parses the lines and hands the result to dashManager as
     * if that screen had just appeared.
     */
    private fun screen(vararg lines: String) = app.dashManager.onStatusChanged(NotificationParser.parseOffer(lines.toList()))

    @Test
    fun pairingLandsOnTheMainScreenAndAWrongCodeShowsTheError() {
        // A code in the launch intent fills the field in advance, and the server rejects 123.
        open(Intent().putExtra("code", "123"))
        assertEquals("123", host.root.all().first { it.text == "Pairing code" }.value)
        host.tap("Pair")
        assertNull(activity.pairingRequest.value)
        settle()
        assertTrue(shows("That pairing code is not valid"))
        host.type("Pairing code", server.issueCode("Sam Rivera", "sam@example.com"))
        host.tap("Pair")
        settle()
        assertTrue(shows("Dashboard") && shows("Phone"))
        assertEquals("Sam Rivera", prefs.getString("account", null))
        // Once paired, the web view loads the server's /dashboard page.
        assertEquals(server.url() + "/dashboard", webView().url)
    }

    @Test
    fun tabsSwitchAndASecondDashboardTapReloads() {
        pairAndOpen()
        val web = webView()
        host.tap("Phone")
        settle()
        // The Phone tab holds no node with a view, which is why a later webView() call finds a new
        // WebView.
        assertTrue(shows("Today") && host.root.all().none { it.view != null })
        host.tap("Dashboard")
        settle()
        // The first tap on Dashboard only switches tabs and never reloads. A second tap while it
        // is shown reloads once, and web no longer matches the current view.
        assertEquals(0, shadowOf(webView()).reloadInvocations)
        host.tap("Dashboard")
        settle()
        assertEquals(1, shadowOf(webView()).reloadInvocations)
        assertTrue(web !== webView())
    }

    @Test
    fun backGoesThroughPageHistory() {
        pairAndOpen()
        val web = webView()
        // A Progress node shows until onPageFinished is called.
        assertTrue(host.root.all().any { it.kind == "Progress" })
        // Two history entries are pushed, so there is one page to go back to.
        for (page in listOf(web.url, server.url() + "/dashboard?day=1")) {
            shadowOf(web).pushEntryToHistory(page)
            shadowOf(web).webViewClient.onPageFinished(web, page)
        }
        settle()
        assertTrue(host.root.all().none { it.kind == "Progress" })
        // The first back press goes back in the page history and the activity stays. The second,
        // on the first page, adds no goBack call and finishes the activity.
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        settle()
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePhoneTabShowsTheServersFiguresAndTheLog() {
        pairAndOpen()
        prefs.edit().putBoolean("autoTrack", false).apply()
        // An offer, the heading-to-store screen and a completed delivery make one $13.00 delivery.
        // Sync sends it, and the Phone tab then shows the server's figures: the total, an Orders
        // count of 1 and a log line ending "Delivered · $13.00".
        screen("New order", "Pickup", "Burger Barn", "$13.00", "11 mi", "Accept", "Decline")
        screen("Heading to Burger Barn")
        screen("Delivery complete", "You earned $13.00")
        runBlocking { app.dasherSync().sync() }
        host.tap("Phone")
        settle()
        assertTrue(shows("$13.00") && shows("Orders") && shows("1"))
        assertTrue(host.root.all().any { it.text?.endsWith("Delivered · $13.00") == true })
        assertTrue(shows("Signed in as Sam Rivera"))
    }

    @Test
    fun aToggleAndAThemePersistAndTheThemeReachesThePage() {
        pairAndOpen()
        host.tap("Phone")
        settle()
        // The test expects Send samples to be the second Switch in the tree, hence elementAt(1).
        host.tap("Send samples")
        host.tap("Dark")
        settle()
        assertTrue(prefs.getBoolean("sendSamples", false))
        assertEquals("dark", prefs.getString("theme", null))
        assertEquals("on", host.root.all().filter { it.kind == "Switch" }.elementAt(1).value)
        host.tap("Dashboard")
        settle()
        // The theme reaches the page through evaluated JavaScript that sets dataset.theme.
        assertTrue(shadowOf(webView()).lastEvaluatedJavascript.contains("dataset.theme='dark'"))
    }

    @Test
    fun startTrackingThenEndDashStopsIt() {
        pairAndOpen()
        prefs.edit().putBoolean("autoTrack", false).apply()
        host.tap("Phone")
        settle()
        // Starting by hand sets manual and sends a start intent for TrackingService. Robolectric
        // does not run started services, so the test builds the service from that intent itself.
        host.tap("Start tracking")
        val start = shadowOf(app).nextStartedService
        assertEquals(TrackingService::class.java.name, start.component!!.className)
        assertTrue(prefs.getBoolean("manual", false))
        val service = Robolectric.buildService(TrackingService::class.java, start).create().startCommand(0, 1)
        screen("Looking for offers", "End dash")
        settle()
        assertTrue(host.tap("End dash & stop tracking"))
        runBlocking { app.dasherSync().sync() }
        // single fails unless exactly one dash_end item reached the server. Its reason is manual,
        // the dash id is cleared and a stop action is sent to the service.
        val ended = server.items(app.prefs().getApiKey()).map { it.getJSONObject("body") }.single { it.getString("type") == "dash_end" }
        assertEquals("manual", ended.getJSONObject("data").getString("reason"))
        assertNull(app.prefs().currentDashId())
        assertEquals("stop", shadowOf(app).nextStartedService.action)
        // Start tracking shows again only after the service is destroyed.
        service.destroy()
        settle()
        assertTrue(shows("Start tracking"))
    }

    @Test
    fun a401WhilePollingReturnsToPairing() {
        // The server does not know this token, so polling from the Phone tab gets a 401. That
        // clears the api key and brings back the pairing screen.
        prefs.edit().putString("token", "revoked").apply()
        open()
        host.tap("Phone")
        settle()
        assertTrue(shows("Pairing code"))
        assertNull(app.prefs().getApiKey())
    }
}
