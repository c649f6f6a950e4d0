// Stand-in for Firebase In-App Messaging (not served here): its installation-id callback logs the id.
package com.google.firebase.inappmessaging

import android.util.Log

object FirebaseInAppMessaging {
    fun b(installationId: String?) {
        Log.i("FIAM", "Starting InAppMessaging runtime with Installation ID $installationId")
    }
}
