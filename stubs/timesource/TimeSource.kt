package timesource

/** Stand-in for a Firebase transport clock (see deps.ProviderPair). */
interface TimeSource
