// Stand-in for Google's User Messaging Platform (consent), which this registry does not serve: the
// members the app calls. An update of the consent information always succeeds and needs no form
// (status NOT_REQUIRED).
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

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

    /**
     * Lacks REQUIRED (2) and OBTAINED (3), which the real ConsentStatus also defines.
     */
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
    }
}

object UserMessagingPlatform {
    private val information = object : ConsentInformation {
        // Kept in memory only; the real SDK remembers the status across launches.
        override var consentStatus = ConsentInformation.ConsentStatus.UNKNOWN

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            Handler(Looper.getMainLooper()).post {
                consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
                onSuccess.onConsentInfoUpdateSuccess()
            }
        }
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = information
}
