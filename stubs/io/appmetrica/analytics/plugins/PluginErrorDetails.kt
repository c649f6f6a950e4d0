// Stand-in for AppMetrica's PluginErrorDetails (the SDK is not served here): an error a plugin reports.
package io.appmetrica.analytics.plugins

class PluginErrorDetails(val exceptionClass: String?, val message: String?)
