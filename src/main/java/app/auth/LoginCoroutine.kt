package app.auth

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ovh.zoomstop.zoomdash.ZoomDashApp

/**
 * Pairs this device with the entered code. On success it stores the trimmed
 * code, the token and the account name, then runs [onPaired]. On failure the
 * message goes to [error]. All outcomes clear [loading].
 *
 * @param app The application instance for accessing prefs
 * @param code The pairing code entered by the user
 * @param pairInput State handed to the pairing request together with the code
 * @param loading Mutable state for loading indicator
 * @param error Mutable state for displaying error messages
 * @param onPaired Callback to run on successful pairing
 */
internal suspend fun LoginCoroutine(
    app: ZoomDashApp,
    code: MutableState<String>,
    pairInput: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    onPaired: () -> Unit
) {
    try {
        // PairRequest runs off the main thread; if it throws, nothing below is stored and onPaired
        // is not called.
        val result = withContext(Dispatchers.IO) { PairRequest(code, pairInput) }
        app.prefs.setSecret(code.value.trim())
        // getString throws when "token" is absent; the code saved just above stays stored and the
        // error path runs.
        app.prefs.setToken(result.getString("token"))
        val user = result.optJSONObject("user")
        // Falls back to the email when the name is missing or blank. With no "user" object, name
        // is null and putString with null removes "account".
        val name = user?.optString("name")
            ?.takeUnless { it.isBlank() }
            ?: user?.optString("email")
        app.prefs.sharedPrefs.edit().putString("account", name).apply()
        app.prefs.setCachedUser(null)
        onPaired()
    } catch (e: Exception) {
        // A null exception message shows the fixed fallback text.
        error.value = e.message ?: "Couldn't reach the server"
    } finally {
        loading.value = false
    }
}
