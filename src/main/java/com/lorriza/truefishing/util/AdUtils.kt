package com.lorriza.truefishing.util

import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

/**
 * Every request reuses this one Bundle, so changing it affects all later ad requests.
 */
@JvmField
val EXTRAS: Bundle = bundleOf("npa" to "1")

// Any status other than 1 gets the non-personalized ads extras
fun buildAdRequest(consentStatus: Int): AdRequest = AdRequest.Builder().apply {
    if (consentStatus != 1)
        addNetworkExtrasBundle(AdMobAdapter::class.java, EXTRAS)
}.build()
