// Stand-in for Google's User Messaging Platform (consent), which this registry does not serve: the
// members the app calls. An update of the consent information always succeeds and needs no form
// (status NOT_REQUIRED) unless a test sets StandInConsent.status.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object StandInConsent {
    /** The status an update reports. Only tests change it. */
    @JvmStatic
    var status = ConsentInformation.ConsentStatus.NOT_REQUIRED
}

class FormError(val errorCode: Int, val message: String)

interface ConsentForm

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

interface ConsentInformation {
    val consentStatus: Int

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    )

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }
}

object UserMessagingPlatform {
    private val information = object : ConsentInformation {
        override var consentStatus = ConsentInformation.ConsentStatus.UNKNOWN

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            Handler(Looper.getMainLooper()).post {
                consentStatus = StandInConsent.status
                onSuccess.onConsentInfoUpdateSuccess()
            }
        }
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information
}
