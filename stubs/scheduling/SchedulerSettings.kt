package scheduling

import config.SchedulerConfig
import timesource.TimeSource

/** Stand-in for what a Firebase transport factory builds from a clock and a config (see deps.ProviderPair). */
class SchedulerSettings(@JvmField val clock: TimeSource, @JvmField val config: SchedulerConfig)
