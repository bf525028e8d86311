/*
 * Stand-in for NotificationManagerCompat: the platform's NotificationManager.
 */
package notify

import android.app.NotificationManager
import android.content.Context

class NotificationHelper(context: Context) {
    val manager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
