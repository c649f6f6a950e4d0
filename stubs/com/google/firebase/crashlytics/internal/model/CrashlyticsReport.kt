// Stand-in for Firebase Crashlytics' crash report model (the SDK is not served here).
package com.google.firebase.crashlytics.internal.model

abstract class CrashlyticsReport
