// Stand-in for Firebase Crashlytics' report sender (not served here): its transformer turns a report into JSON bytes.
package com.google.firebase.crashlytics.internal.send

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.gson.Gson

object DataTransportCrashlyticsReportSender {
    /**
     * Gson's field-by-field JSON, not Crashlytics' own report encoding.
     */
    fun a(report: CrashlyticsReport?): ByteArray = Gson().toJson(report).toByteArray()
}
