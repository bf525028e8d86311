package app.auth

import androidx.compose.runtime.MutableState
import app.ui.DashScreens
import org.json.JSONObject
import ovh.zoomstop.zoomdash.ZoomDashApp

/**
 * Asks the server at the serverUrl setting to pair this device with the trimmed [code], under the
 * device name [pairInput] holds, and returns the server's answer: the token and the user.
 */
internal fun PairRequest(code: MutableState<String>, pairInput: MutableState<String>): JSONObject =
    DashScreens.sendApiRequest(
        "POST", ZoomDashApp.instance.prefs.getServerUrl().trimEnd('/') + "/api/device/pair", null,
        JSONObject().put("code", code.value.trim()).put("device", pairInput.value.trim())
    )
