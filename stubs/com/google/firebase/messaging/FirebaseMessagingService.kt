// Stand-in for Firebase Cloud Messaging, which this registry does not serve. The service turns the
// intents the messaging service is started with into callbacks: a message (its extras are the data
// payload) into onMessageReceived, a new registration token into onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RemoteMessage(val data: Map<String, String>)

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        when (intent?.action) {
            // Every extra is kept, non-strings as empty strings, while Firebase's getData keeps
            // only string values and drops reserved keys such as from and those starting with
            // google.
            ACTION_MESSAGE -> onMessageReceived(
                RemoteMessage(extras?.keySet()?.associateWith { extras.getString(it).orEmpty() } ?: emptyMap()))
            ACTION_NEW_TOKEN -> extras?.getString(EXTRA_TOKEN)?.let { onNewToken(it) }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        const val EXTRA_TOKEN = "token"
    }
}
