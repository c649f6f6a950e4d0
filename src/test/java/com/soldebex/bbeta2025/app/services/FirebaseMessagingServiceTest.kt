/*
 * Hands Firebase messaging intents to FirebaseMessagingService directly. A data message with a
 * "link" extra must post exactly one notification whose tap opens that link. A NEW_TOKEN intent
 * must store its token in FCM_TOKEN.
 */
package com.soldebex.bbeta2025.app.services

import android.app.NotificationManager
import android.content.Intent
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest {
    /**
     * Builds a fresh service for each intent and passes the intent in through its start command.
     */
    private fun deliver(intent: Intent) =
        Robolectric.buildService(FirebaseMessagingService::class.java, intent).create().startCommand(0, 1)

    @Test
    fun aDataMessageWithALinkPostsANotificationOpeningItAndANewTokenIsStored() {
        val link = "https://play.google.com/store/apps/details?id=com.example.other"
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("link", link))
        val notification = shadowOf(App.get().getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's content intent must carry the link as its data.
        assertEquals(link, shadowOf(notification.contentIntent).savedIntent.dataString)
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"))
        assertEquals("token-1", Key.FCM_TOKEN.getString())
    }
}
