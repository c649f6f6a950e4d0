/*
 * Turns incoming push data into a notification that opens the given link in the Play Store app,
 * and saves refreshed messaging tokens to FCM_TOKEN. Any exception while building the notification
 * goes to ErrorLogger, so a bad message shows nothing instead of crashing the service.
 */
package com.soldebex.bbeta2025.app.services

import androidx.core.app.NotificationCompat
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key.FCM_TOKEN
import com.google.firebase.messaging.RemoteMessage
import com.soldebex.bbeta2025.app.util.ErrorLogger
import notifications.NotificationChannels

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    private var TAG = "FCM"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // Messages with an empty data map are ignored; a payload without a "link" entry throws
            // below and ends in the catch.
            if (remoteMessage.data.isNotEmpty()) {
                Log.e(TAG, "Message data payload: ${remoteMessage.data}")
                val link = remoteMessage.data["link"]
                val intent: Intent =
                    Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)).setPackage("com.android.vending")
                Log.e("fcm link", link!!)
                // A mutability flag is required from Android 12 on; with request code 0, messages
                // carrying the same link share one PendingIntent.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val mBuilder = NotificationCompat.Builder(this, "push_notification_channel")
                mBuilder.setSmallIcon(R.drawable.hoop)
                mBuilder.setContentTitle(getString(R.string.app_name))
                mBuilder.setContentText("Click to open in Google Play")
                mBuilder.setContentIntent(pendingIntent)
                mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // From API 26 a channel must exist before notify, or the notification is not
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannels.prepareChannel()
                    notificationManager.createNotificationChannel(
                        NotificationChannels.createChannel()
                    )
                }
                // The id is the current time in milliseconds cut to an Int, so each message
                // normally gets its own notification, while two in the same millisecond replace
                // each other.
                notificationManager.notify(System.currentTimeMillis().toInt(), mBuilder.build())
            }
        } catch (e: Exception) {
            ErrorLogger.logException("FirebaseMessagingService", "onMessageReceived", e, "")

        }
    }

    override fun onNewToken(token: String) {
        Log.e("onNewToken", "Refreshed token")

        // The token is only stored locally here.
        FCM_TOKEN.setString(token)
        Log.e("onNewToken", "Refreshed token saved in sharedpref")


    }


}
