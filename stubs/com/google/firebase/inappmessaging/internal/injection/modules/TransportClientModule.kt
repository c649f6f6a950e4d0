// Stand-in for Firebase In-App Messaging's transport module (not served here): its payload transformer passes the bytes as they are.
package com.google.firebase.inappmessaging.internal.injection.modules

object TransportClientModule {
    fun b(bytes: ByteArray?) = bytes
}
