/*
 * Holds an ad display flag with nullable ad details, which may be null even when showAds is true.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PersonalAdsModelEntity(
    @SerializedName("showAds") val showAds: Boolean,
    @SerializedName("ads") val ads: AdsModelEntity?
)
