/*
 * Each name, lowercased, is the outbound protocol written into built configs and matched in parsed
 * ones.
 */
package com.soldebex.bbeta2025.app.v2ray.dto

/** The kinds of server a profile can hold: a share-link protocol or a full JSON config. */
enum class EConfigType {
    VMESS, CUSTOM, SHADOWSOCKS, SOCKS, VLESS, TROJAN
}
