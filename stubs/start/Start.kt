/*
 * The start: the host's part, not a test. It starts the server stand-in on a free loopback port,
 * points the app's serverUrl setting at it, and runs MainActivity under Robolectric as the device
 * would, acting as the system: it starts and stops the services the app asks for, completes the
 * dashboard WebView's page loads from the server, and hands captured Dasher screens to the
 * accessibility service. It reads commands on standard input and prints the screen after each.
 */
package start

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.CookieManager
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import ovh.zoomstop.zoomdash.DasherScreenService
import ovh.zoomstop.zoomdash.MainActivity
import ovh.zoomstop.zoomdash.TrackingService
import ovh.zoomstop.zoomdash.ZoomDashApp
import server.AppServer
import ui.ContentHost
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Drives MainActivity under Robolectric from commands on standard input, acting for the Android
 * system: main runs Session as a JUnit test, and Session.run starts AppServer, points the
 * serverUrl and uploadTarget preferences at it, then loops through reading a command, acting on it
 * and calling settle. settle idles the main looper, starts or stops TrackingService and completes
 * WebView loads eight times over before it prints the screen.
 */
const val HELP = """Commands:
  screen                      print the screen
  tap <text>                  tap what shows <text>
  type <label> = <value>      type <value> into the text field labelled <label>
  back                        press back
  wait [seconds]              let time pass (1 second if not given)
  dasher <file>               show a captured Dasher screen (one text line per line) to the app
  fix <lat> <lng> [accuracy]  deliver a GPS location fix
  help                        this list
  quit"""

fun main(args: Array<String>) {
    accountName = args.getOrElse(0) { "Dasher" }
    accountEmail = args.getOrElse(1) { "dasher@localhost" }
    val result = JUnitCore().run(Session::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

var accountName = "Dasher"
var accountEmail = "dasher@localhost"

@RunWith(RobolectricTestRunner::class)
class Session {
    private val app = RuntimeEnvironment.getApplication() as ZoomDashApp
    private var tracking: ServiceController<TrackingService>? = null
    private var page: Pair<String, Int>? = null
    private var pageText = ""

    @Test
    fun run() {
        val server = AppServer()
        val code = server.issueCode(accountName, accountEmail)
        app.prefs().sharedPrefs.edit().putString("serverUrl", server.url()).putString("uploadTarget", server.url() + "/upload").apply()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = ContentHost.of(activity)!!
        val screens = Robolectric.buildService(DasherScreenService::class.java).create().get()
        println("Server at ${server.url()}, pairing code $code for $accountName <$accountEmail>")
        println(HELP)
        settle(host)
        while (true) {
            val line = readLine()?.trim() ?: break
            val word = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            val done = when (word) {
                "", "screen" -> true
                "tap" -> host.tap(rest)
                "type" -> host.type(rest.substringBefore('=').trim(), rest.substringAfter('=', "").trim())
                "back" -> true.also { activity.onBackPressed() }
                "wait" -> true.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())) }
                "dasher" -> show(screens, File(rest))
                "fix" -> fix(rest.split(' ').mapNotNull { it.toDoubleOrNull() })
                "quit" -> break
                else -> true.also { println(HELP) }
            }
            if (!done) println("(nothing done: $line)")
            settle(host)
        }
        activity.finish()
        server.stop()
    }

    private fun show(screens: DasherScreenService, file: File): Boolean {
        if (!file.isFile) return false
        val root = AccessibilityNodeInfo.obtain().apply { isVisibleToUser = true }
        for (text in file.readLines()) {
            shadowOf(root).addChild(AccessibilityNodeInfo.obtain().apply { this.text = text; isVisibleToUser = true })
        }
        shadowOf(screens).setRootInActiveWindow(root)
        screens.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED))
        return true
    }

    private fun fix(numbers: List<Double>): Boolean {
        if (numbers.size < 2) return false
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = numbers[0]
            longitude = numbers[1]
            accuracy = numbers.getOrElse(2) { 5.0 }.toFloat()
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        return true
    }

    /** Runs what the device would between two commands, then prints the screen. */
    private fun settle(host: ContentHost) {
        repeat(8) {
            shadowOf(Looper.getMainLooper()).idle()
            runServices()
            loadPage(host)
            Thread.sleep(40)
        }
        shadowOf(Looper.getMainLooper()).idle()
        print(host.screen())
        if (pageText.isNotEmpty()) println("  [dashboard page] $pageText")
        println()
    }

    /** Starts and stops the tracking service as the app asks the system to. */
    private fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // Unlike the Android system, which would start any service that is asked for, this
            // loop drops every start intent not aimed at TrackingService.
            if (intent.component?.className != TrackingService::class.java.name) continue
            val running = tracking
            if (running == null) {
                if (intent.action != "stop") tracking = Robolectric.buildService(TrackingService::class.java, intent).create().startCommand(0, 1)
            } else {
                running.withIntent(intent).startCommand(0, 2)
            }
            tracking?.let { if (shadowOf(it.get()).isStoppedBySelf) it.destroy().also { tracking = null } }
        }
    }

    /** Completes a new load or reload of the dashboard WebView with the server's page. */
    private fun loadPage(host: ContentHost) {
        val view = host.root.all().mapNotNull { it.view as? WebView }.firstOrNull()
        if (view == null) {
            pageText = ""
            return
        }
        // Robolectric's WebView fetches nothing itself, so the page is fetched here, once per new
        // pair of URL and reload count, and onPageFinished is called by hand.
        val url = shadowOf(view).lastLoadedUrl ?: return
        val load = url to shadowOf(view).reloadInvocations
        if (load == page) return
        page = load
        val connection = URL(url).openConnection() as HttpURLConnection
        // The WebView counts the loopback server as a secure origin, so its Secure cookie goes there.
        CookieManager.getInstance().getCookie(url.replaceFirst("http://", "https://"))?.let { connection.setRequestProperty("Cookie", it) }
        val ok = connection.responseCode == 200
        val html = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
        pageText = html.replace(Regex("<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim()
        if (load.second == 0) shadowOf(view).pushEntryToHistory(url)
        shadowOf(view).webViewClient.onPageFinished(view, url)
    }
}
