// Stand-in for Google Mobile Ads (see com.google.android.gms.ads.StandInAds): the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded

class RewardItem(val amount: Int, val type: String)
