package service

import android.content.Context
import com.soldebex.bbeta2025.app.v2ray.service.V2RayServiceManager

/** Sends a service action to the V2Ray service (see V2RayServiceManager), as AppUtils.sendServiceAction. */
fun sendServiceAction(ctx: Context, key: Int) =
    V2RayServiceManager.sendMsg(ctx, V2RayServiceManager.ACTION_SERVICE, key, "")
