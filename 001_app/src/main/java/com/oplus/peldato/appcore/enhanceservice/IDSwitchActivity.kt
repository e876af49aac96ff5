/*
 * Shows an information page whose text names the device product and ends with a tappable
 * privacy-policy link. onCreate picks one of two layouts from the launching intent and builds the
 * text in a SpannableStringBuilder, with a click span over the link words. It then sets up the
 * toolbar and tints both system bars from the theme. A tap on the link opens the domestic or the
 * export policy page, depending on the system area check.
 */
package com.oplus.peldato.appcore.enhanceservice

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity
import com.support.appcompat.R as AppCompatR
import app.proto.PantaUtils
import di.definition.DefinitionException
import app.device6.ContextResolver
import app.device6.DeviceInfoUtil
import app.di3.ServiceContainer
import app.device.DeviceInfoProvider
import log2.UiLog
import nfc5.RemoteResultWrapper
import span.LinkClickableSpan
import app.util2.SystemPropertyUtils

class IDSwitchActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "IDSwitchActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(DeviceInfoUtil.isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
        // A value of 1 selects the boot-guide layout. Any other value selects the settings layout,
        // including 0 when the extra is missing.
        val fromMoreHintPage: Int = intent.getIntExtra("extra_from", 0)
        if (fromMoreHintPage == 1)   {
            UiLog.i(TAG, "more activity in boot guide")
            setContentView(R.layout.id_switch_activity)
        } else {
            UiLog.i(TAG, "more activity in setting")
            setContentView(R.layout.id_switch_activity_setting)
        }
        val idTextView: TextView? = findViewById(R.id.id_textview)
        val spannableStringBuilder = SpannableStringBuilder()
        // Service wrapper resolved from the service container
        val appCoreService: DeviceInfoProvider? = lazy<RemoteResultWrapper> {
            // The lazy is read at once, so the lookup runs here in onCreate, and a missing
            // registration throws DefinitionException out of onCreate.
            ServiceContainer.instance.scope.registry.getOrNull(RemoteResultWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
        }.value.delegate
        val strBuilder: StringBuilder = StringBuilder(appCoreService?.getProductName(this))
        // When af_is_foreign is false, a product name P becomes P followed by " - " and then
        // app_name.
        if (!lazy(ContextResolver.instance).value.resources.getBoolean(R.bool.af_is_foreign)) {
            strBuilder.append(" - ").append(this.getString(R.string.app_name))
        }
        spannableStringBuilder.append(
            String.format(
                getString(R.string.oaf_cast_quick_connect_more_hint_path_new_new),
                strBuilder.toString()
            )
        )
        spannableStringBuilder.append(
            String.format(
                getString(R.string.go_to_detail_page),
                getString(R.string.privacy_detail_page)
            )
        )
        // indexOf takes the first match in the whole text, so the link words must be present and
        // must not appear earlier in the hint; a start of -1 would make setSpan throw. Example: 8
        // characters found at index 40 give a span from 40 to 48.
        val start = spannableStringBuilder.indexOf(getString(R.string.privacy_detail_page))
        val end = start + getString(R.string.privacy_detail_page).length
        val classSpan = object: LinkClickableSpan(this) {

            override fun onClick(view: View) {
                val context: Context? = this@IDSwitchActivity
                if (context == null) {
                    UiLog.e(TAG, "Context is null")
                    return
                }
                UiLog.i(TAG, "more detail")
                if (SystemPropertyUtils.isDomesticArea()) {
                    context.startActivity(Intent(context, PrivacyPolicyDomesticActivity::class.java))
                } else {
                    context.startActivity(Intent(context, PrivacyPolicyExpActivity::class.java))
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // The base styling stays and only the underline is turned off.
                textPaint.isUnderlineText = false
            }
        }
        spannableStringBuilder.setSpan(classSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        idTextView?.text = spannableStringBuilder
        // Without LinkMovementMethod, touches never reach the click span.
        idTextView?.movementMethod = LinkMovementMethod.getInstance()

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val window = this.window
        window.addFlags(Int.MIN_VALUE)
        // Both bars read couiColorBackground. getColor falls back to 0 when the attribute is
        // unset, and each TypedArray is recycled after it is read.
        val statusBarAttrs = theme.obtainStyledAttributes(intArrayOf(AppCompatR.attr.couiColorBackground))
        val statusBarColor = statusBarAttrs.getColor(0, 0)
        statusBarAttrs.recycle()
        window.statusBarColor = statusBarColor
        val navigationBarAttrs = theme.obtainStyledAttributes(intArrayOf(AppCompatR.attr.couiColorBackground))
        val navigationBarColor = navigationBarAttrs.getColor(0, 0)
        navigationBarAttrs.recycle()
        window.navigationBarColor = navigationBarColor
        // Assigning systemUiVisibility replaces any flags already set rather than adding to them.
        // In night mode those flags are left as they are.
        if (!PantaUtils.isNightMode(this)) {
            // Dark status bar icons outside night mode
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 处理导航按钮点击事件
        val id: Int = item.getItemId()
        // Up goes back, yet control still reaches super, whose result is returned for every item.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
