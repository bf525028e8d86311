package ovh.zoomstop.zoomdash

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.dash.NotificationParser

/**
 * Hands the Dasher app's screens on to the dash tracker: on each window change it reads the
 * window's visible text lines, and a screen that differs from the last one it handed on is parsed
 * and tracked.
 */
class DasherScreenService : AccessibilityService() {
    private var lastLines: List<String>? = null

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val root = rootInActiveWindow ?: return
        val lines = ArrayList<String>()
        collect(root, lines)
        if (lines == lastLines) return
        lastLines = lines
        (application as ZoomDashApp).dashManager.onStatusChanged(NotificationParser.parseOffer(lines))
    }

    /** Depth first: a visible node's text, or else its content description, trimmed; blanks are skipped. */
    private fun collect(node: AccessibilityNodeInfo, lines: MutableList<String>) {
        if (node.isVisibleToUser) {
            val text = node.text?.trim()?.takeIf { it.isNotEmpty() } ?: node.contentDescription?.trim()
            if (!text.isNullOrEmpty()) lines.add(text.toString())
        }
        for (i in 0 until node.childCount) node.getChild(i)?.let { collect(it, lines) }
    }

    override fun onInterrupt() {}
}
