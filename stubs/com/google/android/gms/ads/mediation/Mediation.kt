// Stand-in for Google Mobile Ads' mediation adapter API (play-services-ads), not served here: the types an adapter copy names.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError

class MediationAppOpenAdConfiguration(val context: Context, val bidResponse: String, val serverParameters: Bundle)

interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    fun onSuccess(ad: MediationAdT): MediationAdCallbackT
    fun onFailure(adError: AdError)
}
