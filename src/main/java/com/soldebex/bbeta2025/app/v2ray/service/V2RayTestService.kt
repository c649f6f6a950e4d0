package com.soldebex.bbeta2025.app.v2ray.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service server tests run in, off the screens. Extras "key" (Int) and "content" (Serializable);
 * key 72 (sent when the user stops the auto connect) stops it.
 */
class V2RayTestService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getIntExtra("key", 0) == 72) stopSelf()
        return START_NOT_STICKY
    }
}
