package app.auth

import androidx.compose.runtime.MutableState
import app.dash.DashApiException
import app.prefs.PrefsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The polling loop that keeps the dashboard's data fresh until it is
 * cancelled.
 *
 * Each round fetches on the IO dispatcher; the first round runs immediately,
 * the next ones every 30 seconds. A successful result is stored in [loading].
 *
 * If the fetch fails with a 401, the stored token is cleared and [onRestart]
 * is called. Any other failure is ignored. [poll] is incremented after every
 * attempt.
 *
 * @param prefs       passed to [DeviceSummaryFetcher]; its token is cleared on a 401
 * @param loading     receives the result of every successful fetch
 * @param poll        incremented after every attempt
 * @param onRestart   called after a 401
 */
internal suspend fun PollCoroutine(
    prefs: PrefsHolder,
    loading: MutableState<JSONObject?>,
    poll: MutableState<Int>,
    onRestart: () -> Unit
) {
    while (true) {
        // runCatching also swallows cancellation from withContext; the delay below then throws on
        // the cancelled job, which ends the loop.
        val attempted = runCatching {
            withContext(Dispatchers.IO) { DeviceSummaryFetcher(prefs, null).invoke(this, null) as JSONObject? }
        }
        attempted.getOrNull()?.let { loading.value = it }
        val outcome = attempted.exceptionOrNull()
        // Only a 401 clears the token; other failures keep the last good result in loading.
        if (outcome is DashApiException && outcome.code == 401) {
            prefs.setToken(null)
            // The loop keeps running after onRestart; the next round fetches without a token.
            onRestart()
        }
        // Counts failed rounds as well as successful ones.
        poll.value = poll.value + 1
        delay(30_000)
    }
}
