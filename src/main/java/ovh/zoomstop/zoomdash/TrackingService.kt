/*
 * Runs a foreground service that records filtered location fixes into the app's queue and keeps an
 * ongoing notification showing how long the current dash has run. onStartCommand moves the service
 * to the foreground first. On the first start while isTracking is false, it also registers GPS and
 * network listeners and launches the paragraph sync loop. Each fix passes the checks in
 * onLocationChanged before it is stored as a "loc" JSON item and published in latestLocation.
 * onDestroy undoes this: it removes the listeners, clears isTracking, cancels the loop job and
 * calls startSync.
 */
package ovh.zoomstop.zoomdash

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

import androidx.core.app.ServiceCompat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

class TrackingService : Service(), LocationListener {
    companion object {
        /**
         * Shared through the companion so other components can observe it; onStartCommand also
         * uses it so a repeated start doesn't register the listeners or launch the loop a second
         * time.
         */
        @JvmField val isTracking = MutableStateFlow(false)
        /**
         * Marked volatile so reads from other threads see the most recently accepted fix.
         */
        @JvmField @Volatile var latestLocation: Location? = null
    }

    lateinit var locationManager: LocationManager
    /**
     * The last accepted fix, used for the ordering check and the 30 s network throttle.
     */
    var lastLocation: Location? = null
    /**
     * Starts at 0, so the first accepted fix always refreshes the notification.
     */
    var lastNotificationTime = 0L

    val zoomDashApp: ZoomDashApp
        get() = application as ZoomDashApp

    override fun onCreate() {
        super.onCreate()
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A "stop" intent ends the service here, before any foreground or listener setup.
        if (intent?.action == "stop") { stopSelf(); return START_NOT_STICKY }

        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0
        // if going to the foreground fails, report it in the app and stop
        try {
            val notif = buildNotification()
            // The foreground call is chosen by SDK level; below Q it uses plain startForeground
            // with the notification id 42 that onLocationChanged reuses.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                    ServiceCompat.startForeground(this, 42, notif, type)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                    ServiceCompat.startForeground(this, 42, notif, type)
                else -> startForeground(42, notif)
            }
        } catch (e: Exception) {
            zoomDashApp.prefs().showError(
                "Couldn't start tracking: ${e.javaClass.simpleName}. Open ZoomDash and check permissions.")
            stopSelf(); return START_NOT_STICKY
        }

        if (!isTracking.value) {
            isTracking.value = true
            // GPS is requested every 4 s or 8 m; the coarser network provider is requested every
            // 20 s or 25 m, and only if the device lists it.
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 4000L, 8f, this, Looper.getMainLooper())
                if (locationManager.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 20_000L, 25f, this, Looper.getMainLooper())
                }
            } catch (e: SecurityException) {
                zoomDashApp.prefs().showError("Location permission missing")
            }
            val paragraph = zoomDashApp.dasherSync()
            // The loop is launched only when there is no job or the stored job has finished, so
            // only one loop runs at a time.
            if (!(paragraph.cache?.isActive ?: false)) {
                paragraph.cache = paragraph.scope.launch { paragraph.syncLoop() }
            }
        }

        // With START_STICKY the system may restart the service with a null intent, which falls
        // through to the normal start path.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onLocationChanged(location: Location) {
        // provider-agnostic sanity checks (GPS and Wi-Fi/cell)
        if (location.hasAccuracy() && location.accuracy > 100) return
        val last = lastLocation
        // network fixes within 30 s of the last fix are dropped
        if (location.provider == LocationManager.NETWORK_PROVIDER && last != null &&
            location.time - last.time < 30_000) return
        // Drops fixes whose timestamp is not newer than the last accepted one, including
        // duplicates.
        if (last != null && location.time <= last.time) return
        lastLocation = location
        latestLocation = location

        val point = JSONObject()
            .put("t", location.time)
            .put("lat", location.latitude)
            .put("lng", location.longitude)
        // Accuracy, speed and bearing are added only when the fix carries them.
        if (location.hasAccuracy()) point.put("acc", location.accuracy.toDouble())
        if (location.hasSpeed()) point.put("spd", location.speed.toDouble())
        if (location.hasBearing()) point.put("brg", location.bearing.toDouble())
        zoomDashApp.prefs().currentDashId()?.let { point.put("dash", it) }

        zoomDashApp.queue().insertItem("loc", point)

        // refresh the notification occasionally so elapsed dash time ticks
        val now = System.currentTimeMillis()
        // Example: with the last refresh at 0 and a fix at 31 000 ms, the difference exceeds 30
        // 000, so the notification is rebuilt.
        if (now - lastNotificationTime > 30_000) {
            lastNotificationTime = now
            getSystemService(NotificationManager::class.java)?.notify(42, buildNotification())
        }
    }

    @Deprecated("Required override")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}

    override fun onDestroy() {
        // runCatching keeps onDestroy going if removing the updates throws.
        runCatching { locationManager.removeUpdates(this) }
        isTracking.value = false
        val paragraph = zoomDashApp.dasherSync()
        paragraph.cache?.cancel()
        paragraph.cache = null
        paragraph.startSync()
        super.onDestroy()
    }

    fun buildNotification(): Notification {
        val prefs = zoomDashApp.prefs()
        val tapIntent = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE)
        val text = if (prefs.currentDashId() != null) {
            // Elapsed whole minutes since dashStartedAt; for example, 135 minutes is shown as "2h
            // 15m".
            val mins = (System.currentTimeMillis() - prefs.sharedPrefs.getLong("dashStartedAt", 0L)) / 60_000
            "On a dash · ${mins / 60}h ${mins % 60}m · route recording"
        } else "Recording route"
        return NotificationCompat.Builder(this, "tracking")
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle("ZoomDash is tracking")
            .setContentText(text)
            .setColor(0xFFFF5A3C.toInt())
            .setContentIntent(tapIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }
}
