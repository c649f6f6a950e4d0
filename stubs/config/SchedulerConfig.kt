package config

/** Stand-in for a Firebase transport scheduler config (see deps.ProviderPair). */
class SchedulerConfig
