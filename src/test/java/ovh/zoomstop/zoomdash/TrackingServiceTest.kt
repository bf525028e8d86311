/*
 * Starts TrackingService through ServiceLauncher, hands it location updates, checks which ones
 * reach the queue as loc rows, then stops it. The single test follows the whole life of the
 * service: start command, foreground notification, active sync cache, locations, stop action,
 * stopping itself, then destroy.
 */
package ovh.zoomstop.zoomdash

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.dash.QueuedItem
import app.tracking.ServiceLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingServiceTest {
    private val app = RuntimeEnvironment.getApplication() as ZoomDashApp

    private fun fix(provider: String, time: Long, accuracy: Float) = Location(provider).apply {
        this.time = time
        // Latitude moves 0.1 per 100,000 ms, so rows at different times stay apart: 100,000 gives
        // 40.1.
        latitude = 40.0 + time / 1e6
        longitude = -74.0
        this.accuracy = accuracy
    }

    private fun locRows() = app.queue().readItems().map { it as QueuedItem }.filter { it.kind == "loc" }.map { it.body }

    @Test
    fun startedItRunsInTheForegroundAndRecordsFilteredFixes() {
        // Location permission is granted first, and a dash id is stored so each row carries it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.prefs().sharedPrefs.edit().putString("dash", "d1").apply()
        ServiceLauncher.startTracking(app)
        val controller = Robolectric.buildService(TrackingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val service = controller.get()
        assertTrue(TrackingService.isTracking.value)
        val notification = shadowOf(service).lastForegroundNotification
        assertTrue(notification.extras.getString("android.text")!!.startsWith("On a dash"))
        assertTrue(app.dasherSync().cache!!.isActive)

        // The first fix arrives through the GPS registration; the rest test the filters themselves.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix(LocationManager.GPS_PROVIDER, 100_000, 5f))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the last of these four is kept. Accuracy 150 is dropped, the network location 20 s
        // after the kept GPS one is dropped, and one with the same time as the kept row is
        // dropped. The network location 31 s after it passes.
        service.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 105_000, 150f))
        service.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, 120_000, 30f))
        service.onLocationChanged(fix(LocationManager.GPS_PROVIDER, 100_000, 5f))
        val last = fix(LocationManager.NETWORK_PROVIDER, 131_000, 30f)
        service.onLocationChanged(last)
        val rows = locRows()
        assertEquals(listOf(100_000L, 131_000L), rows.map { it.getLong("t") })
        assertEquals("d1", rows[0].getString("dash"))
        assertEquals(5.0, rows[0].getDouble("acc"), 0.0)
        // latestLocation holds the very object last handed in.
        assertSame(last, TrackingService.latestLocation)

        ServiceLauncher.stopTracking(app)
        val stop = shadowOf(app).nextStartedService
        assertEquals("stop", stop.action)
        // The stop action arrives as a second start command, after which the service stops itself.
        // isTracking and the sync cache are cleared only on destroy.
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        controller.destroy()
        assertFalse(TrackingService.isTracking.value)
        assertEquals(null, app.dasherSync().cache)
    }
}
