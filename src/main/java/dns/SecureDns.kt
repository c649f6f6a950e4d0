/*
 * Hands every lookup to OkHttp's system resolver; kind plays no part in resolution.
 */
package dns

import java.net.InetAddress
import okhttp3.Dns

/** The API client's resolver: the system's. */
class SecureDns(private val kind: Int) : Dns {

    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
