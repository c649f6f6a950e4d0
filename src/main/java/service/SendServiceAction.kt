package service

import android.content.Context
import app.util.AppUtils

/** Sends a service action to the V2Ray service (see V2RayServiceManager). */
fun sendServiceAction(ctx: Context, key: Int) = AppUtils.sendServiceAction(ctx, key)
