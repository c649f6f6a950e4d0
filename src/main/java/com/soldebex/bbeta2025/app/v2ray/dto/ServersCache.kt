package com.soldebex.bbeta2025.app.v2ray.dto

/** A stored server: its guid in the server store and its profile. */
data class ServersCache(val guid: String, val profile: ProfileItem)
