package ovh.zoomstop.zoomdash

import android.util.Log
import app.dash.QueuedItem
import app.ui.DashScreens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the queued events and locations to the server. A round posts the oldest queued rows and
 * deletes them up to the last one the server took, and goes on while rows remain. Rounds never
 * overlap.
 */
class DasherSync(private val app: ZoomDashApp) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The running sync loop, while tracking. */
    var cache: Job? = null
    private val rounds = Mutex()

    /** Starts a round in the background. */
    fun flush() {
        scope.launch { sync() }
    }

    fun startSync() = flush()

    suspend fun syncLoop() {
        while (true) {
            sync()
            delay(60_000)
        }
    }

    /** Without a token nothing is sent. A failed post leaves the rows queued for the next round. */
    suspend fun sync() = rounds.withLock {
        val prefs = app.prefs()
        while (true) {
            val token = prefs.getApiKey() ?: return@withLock
            val items = app.queue().readItems().map { it as QueuedItem }
            if (items.isEmpty()) return@withLock
            val body = JSONObject().put("items", JSONArray(items.map { JSONObject().put("id", it.id).put("kind", it.kind).put("body", it.body) }))
            val taken = try {
                DashScreens.sendApiRequest("POST", prefs.getServerUrl().trimEnd('/') + "/api/device/sync", token, body).optInt("accepted")
            } catch (e: Exception) {
                Log.w("DasherSync", "Sync failed", e)
                return@withLock
            }
            if (taken <= 0) return@withLock
            app.queue().deleteItemsUpTo(items[minOf(taken, items.size) - 1].id)
        }
    }
}
