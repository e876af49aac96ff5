package com.oplus.interconnect.nfc.ui

import android.os.Bundle
import com.garberex.appcompat.baseview.base.COUIBaseActivity
import com.oplus.interconnect.service.R

/**
 * The base of the NFC settings screens: it sets the settings layout, whose main_content container
 * the screens put their fragment in.
 */
open class BaseSettingsActivity : COUIBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_settings)
    }
}
