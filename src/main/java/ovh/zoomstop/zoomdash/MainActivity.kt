package ovh.zoomstop.zoomdash

import android.app.Activity
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ui.ContentHost

/**
 * The app's one screen: pairing while unpaired, then the main screen.
 */
class MainActivity : Activity() {
    /** "light", "dark" or "system", from the theme setting. */
    val themeMode: MutableState<String> = mutableStateOf("system")

    /** A pairing the user asked for; cleared when it is sent. */
    val pairingRequest: MutableState<String?> = mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = (application as ZoomDashApp).prefs
        themeMode.value = prefs.sharedPrefs.getString("theme", "system")!!
        ContentHost.setContent(this) { _, _ -> }
    }

    @Deprecated("Back is routed to the screen's back handlers first")
    override fun onBackPressed() {
        if (ContentHost.of(this)?.back() != true) super.onBackPressed()
    }
}
