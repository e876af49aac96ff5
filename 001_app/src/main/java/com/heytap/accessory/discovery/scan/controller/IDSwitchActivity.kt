/*
 * Shows a text screen about the discovery ID switch. It uses the boot-guide layout when started
 * with extra_from 1 and the settings layout otherwise. onCreate then makes the text scrollable and
 * swaps in a tablet string when the isForeign resource is true. It also installs a toolbar with an
 * up arrow and paints the status and navigation bars with the surface color.
 */
package com.heytap.accessory.discovery.scan.controller

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import appcontext.AppContext
import applog.AppLog
import com.heytap.accessory.R
import com.oplus.os.OplusBuild
import display.DeviceChecks
import util.PluginUtils

class IDSwitchActivity : AppCompatActivity() {

    /**
     * If the decor view has no insets controller, nothing is hidden.
     */
    private fun hideNavigationBars() {
        (window.decorView.windowInsetsController)?.hide(WindowInsets.Type.navigationBars())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other value, including a missing extra (default 0), takes the settings branch.
        val extraFrom = intent.getIntExtra("extra_from", 0)
        if (extraFrom == 1) {
            AppLog.info(tag, "more activity in boot guide")
            setContentView(R.layout.layout_switch_id_guide)
        } else {
            AppLog.info(tag, "more activity in setting")
            setContentView(R.layout.layout_switch_id)
        }
        val tvDiscoverIdSwitch = findViewById<TextView>(R.id.switch_id_text)
        tvDiscoverIdSwitch?.movementMethod = ScrollingMovementMethod.getInstance()
        // A nullable Boolean: it is null if resources are unavailable. In that case neither the
        // tablet text nor the navigation-bar hiding below applies.
        val isTab = AppContext.getContext().resources?.getBoolean(R.bool.isForeign)
        if (isTab == true) {
            tvDiscoverIdSwitch?.text = AppContext.getContext().resources.getText(R.string.switch_id_text_tablet_high)
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // All three conditions must hold. For example, extra_from 1, OS version 31 and isTab false
        // hide the bars, while version 30 or a null isTab leaves them shown.
        if (extraFrom == 1
            && OplusBuild.getOplusOSVERSION() > 30
            && isTab == false
        ) {
            hideNavigationBars()
        }
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = PluginUtils.getAttrColor(this@IDSwitchActivity, R.attr.couiOLColorSurface, 0)
            navigationBarColor = PluginUtils.getAttrColor(this@IDSwitchActivity, R.attr.couiOLColorSurface, 0)
            // Assigning systemUiVisibility replaces all its flags. Dark status-bar icons are set
            // only in light mode, and in dark mode the value is left unchanged.
            if (!DeviceChecks.isDarkMode(this@IDSwitchActivity)) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like Back, and the super call still runs and supplies the return
        // value.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val tag = IDSwitchActivity::class.java.simpleName
    }
}
