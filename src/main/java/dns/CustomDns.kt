package dns

/** The resolver of the splash's domain-file client: the same one the API client uses. */
typealias CustomDns = SecureDns
