/*
 * Shows and tears down NFC seedling cards for the phone's card panel, and reports card events to a
 * remote binder. showWindowAwayCard sets the card type, hide timer and fallback timer, and writes
 * an icon file for some types. It then builds the card JSON for that type and either sends a START
 * intent or updates the existing card, and finally starts hideTimer. cancelConnectEnd reverses
 * this: it sets the flags, cancels both timers, sends the END intent and removes the NFC
 * notification. seedlingType, binder, the timers and the volatile flags are shared by all these
 * methods, and getInstance and ManagerHolder.instance both return the one lazily built instance.
 */
package com.oplus.interconnect.nfc.ui.seedling

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import androidx.core.graphics.drawable.toBitmap
import app.di3.ServiceContainer
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import app.share.support.NotificationHelper
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.oplus.peldato.appcore.R
import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.PanelActionEnum
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.file.FileShareHelper
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import di.definition.DefinitionException
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nfc.seedling.DelayedCancelAction
import nfc.seedling.SeedingCardTimer
import nfc.seedling.SeedingTimeoutRetryAction
import nfc.seedling.acquireWakeLock
import nfc.seedling.getAppIcon
import nfc.seedling.getFileDrawableUri
import nfc.seedling.isScreenOn2
import org.json.JSONObject

class NfcContentSeedingManager {
  /**
   * Remote callback target that showWindowAwayCard stores; notifyCallback uses it only while it is
   * non-null and alive.
   */
  var binder: IBinder? = null
  /**
   * Timer started at the end of each showWindowAwayCard with a delay chosen from seedlingType; it
   * is replaced on each call and cancelled by cancelConnectEnd.
   */
  var hideTimer: SeedingCardTimer? = null
  /**
   * Timer built with a 2000 ms delay and SeedingTimeoutRetryAction; sendStartSeedling starts it
   * right after the START intent, so it runs only on the START path and not on the update path.
   */
  var fallbackTimer: SeedingCardTimer? = null
  @Volatile var updating: Boolean = false
  /**
   * Set true by cancelConnectEnd; nothing in this class reads it, so readers live elsewhere.
   */
  @Volatile var cancelled: Boolean = false
  /**
   * Card handle passed to SeedlingTool.updateAllCardData on the update path; it starts as a card
   * built from an empty string.
   */
  var seedlingCard: SeedlingCard = SeedlingCard.build("")
  /**
   * Card kind chosen by showWindowAwayCard, defaulting to 1. It drives the hide delay, the icon
   * file name, buildCardOptions and the value sent by notifyCallback.
   */
  var seedlingType: Int = 1
  /**
   * Resolves the Context from the container on first access and reuses it afterwards; a failed
   * lookup throws DefinitionException at that first use.
   */
  val contextLazy: Lazy<Context> = lazy { resolveContext() }
  val context: Context get() = contextLazy.value

  init {
    Executors.newSingleThreadExecutor()
  }

  /**
   * Sends method to the stored binder together with the current seedlingType under the
   * "seedlingType" key. When the binder is null or its process has died, the call is skipped
   * silently after the log line.
   */
  fun notifyCallback(method: String) {
    NfcContentSeedingManager.LOG.warn("binderCallBack seedlingType:${this.seedlingType},method:$method")
    val iBinder: IBinder? = this.binder
    // isBinderAlive is checked first so a dead remote is never called.
    if (iBinder != null && iBinder.isBinderAlive) {
      val callback: INfcEventIpcCallback = INfcEventIpcCallback.Stub.asInterface(this.binder)
      val parameters: Bundle = Bundle()
      parameters.putInt("seedlingType", this.seedlingType)
      callback.callback(method, parameters)
    }
  }

  /**
   * Ends the card flow. The flags are set and both timers cancelled before the END intent goes
   * out, so a pending timer action cannot fire for a card that is being closed.
   */
  fun cancelConnectEnd() {
    NfcContentSeedingManager.LOG.warn("cancelConnectEndSeedling")
    cancelled = true
    updating = false
    hideTimer?.cancel()
    fallbackTimer?.cancel()
    NfcContentSeedingManager.LOG.warn("sendConnectEndSeedling")
    // END uses the same action string as the START intent in sendStartSeedling, so it addresses
    // the same card.
    SeedlingTool.sendSeedling(
      context,
      SeedlingIntent(action = "pantanal.intent.business.app.system.OAF_NFC_ANIMATION_END", flag = SeedlingIntentFlagEnum.END)
    )
    NfcContentSeedingManager.LOG.warn("cancelNotification")
    lazy { resolveContext() }.value
    // The cast to NotificationManager is safe (as?), so a missing service only skips the cancel.
    val notificationManager: NotificationManager? = NotificationHelper.contextLazy.value.getSystemService("notification") as? NotificationManager
    if (notificationManager != null) {
      // The tag and id must match the ones used when the NFC card notification was posted, or
      // nothing is removed.
      notificationManager.cancel("notification_nfc_card", 0)
    }
  }

  /**
   * Builds fresh options on each call from the current seedlingType, so it must be called after
   * seedlingType is set. Example: type 9 gives requestShowPanel false, pageId "pages/index" and
   * Retract for both actions; type 17 gives requestShowPanel true, remindType 13 and pageId
   * "pages/default", with a slide making the panel disappear.
   */
  fun buildCardOptions(): SeedlingCardOptions {
    val options: SeedlingCardOptions = SeedlingCardOptions()
    // Only types 9 and 16 leave the panel hidden; every other type asks for it and sets remindType
    // 13.
    if (this.seedlingType != 9 && this.seedlingType != 16) {
      options.requestShowPanel = true
      options.remindType = 13
    } else {
      options.requestShowPanel = false
    }

    if (this.seedlingType == 17) {
      options.pageId = "pages/default"
    } else {
      options.pageId = "pages/index"
    }

    val panelActionConfigMap: Map<PanelActionEnum, CancelPanelActionConfigEnum>
    options.isMilestone = true
    options.requestHideStatusBar = false
    // && binds tighter than ||, so this matches type 14 or types 6 to 9; type 10 falls to the else
    // branch.
    if (this.seedlingType == 14 || this.seedlingType >= 6 && this.seedlingType < 10) {
      panelActionConfigMap = mapOf(
        PanelActionEnum.PANEL_SLIDE to CancelPanelActionConfigEnum.Retract,
        PanelActionEnum.OUTSIDE_CLICK to CancelPanelActionConfigEnum.Retract
      )
    } else {
      // Every other type makes a panel slide remove the card, while an outside click still only
      // retracts it.
      panelActionConfigMap = mapOf(
        PanelActionEnum.PANEL_SLIDE to CancelPanelActionConfigEnum.Disappear,
        PanelActionEnum.OUTSIDE_CLICK to CancelPanelActionConfigEnum.Retract
      )
    }

    options.panelActionConfigMap = panelActionConfigMap
    options.grade = 4
    return options
  }

  /**
   * Synchronous START path that uses the current fallbackTimer.
   */
  fun startSeedling(cardInfoJson: JSONObject) {
    sendStartSeedling(cardInfoJson, this.buildCardOptions(), fallbackTimer)
  }

  /**
   * Wraps the card JSON under "initData", sends the START intent and only then starts timer. A
   * null timer sends the card without a fallback.
   */
  private fun sendStartSeedling(cardInfoJson: JSONObject, options: SeedlingCardOptions, timer: SeedingCardTimer?) {
    val data: JSONObject = JSONObject()
    data.put("initData", cardInfoJson)
    SeedlingTool.sendSeedling(
      this.context,
      SeedlingIntent(
        action = "pantanal.intent.business.app.system.OAF_NFC_ANIMATION_END",
        flag = SeedlingIntentFlagEnum.START,
        data = data,
        options = options
      )
    )
    timer?.start()
  }

  /**
   * Entry point for showing a card. It records type and binder, builds new timers, saves an icon
   * file for types 2, 14, 15 and 16, builds the JSON for the type and sends or updates the card.
   * hideTimer is started last, even when the type is unsupported or the send fails.
   */
  fun showWindowAwayCard(data: CardInfoData?, iBinder: IBinder?) {
    // A null data falls back to type 1 here, and the fileUriName lookup below uses that type.
    this.seedlingType = data?.seedlingCardType ?: 1
    NfcContentSeedingManager.LOG.warn("setWindowAwaySeedlingCardType type:" + this.seedlingType)
    this.binder = iBinder
    // Cancels the previous card's hide timer before the field is replaced, so an earlier card
    // cannot hide this one.
    this.hideTimer?.cancel()
    // Examples: types 5 and 10 to 13 hide after 3500 ms, 6 to 9 and 15 after 60000 ms, 16 after
    // 3000 ms, and all others, including 1 to 4, 14, 17 to 20 and unknown types, after 5000 ms.
    val hideDelay: Long = when (this.seedlingType) {
      5, 10, 11, 12, 13 -> 3500L
      6, 7, 8, 9, 15 -> 60000L
      16 -> 3000L
      else -> 5000L
    }

    this.hideTimer = SeedingCardTimer(hideDelay, 1, DelayedCancelAction(this))
    // A new fallback timer is made on each call, so a START sent later picks up this call's timer.
    this.fallbackTimer = SeedingCardTimer(2000L, 2, SeedingTimeoutRetryAction(this))
    NfcContentSeedingManager.LOG.warn("saveIconDrawableToFile")
    // The file name follows seedlingType, so a null data uses the type 1 name. These file names
    // must match the names the card builders pass to getFileDrawableUri
    // (type 2 with apk_icon.png, and types 14, 15 and 16 with the three .webp names). If one side
    // is renamed, that card shows the "$r('images.apk')" fallback.
    val fileUriName: String = when (this.seedlingType) {
      14 -> "game_invitation_apk_icon.webp"
      15 -> "invitation_accept_icon.webp"
      16 -> "invitation_wait_apk_icon.webp"
      else -> "apk_icon.png"
    }

    // Type 2 renders the relay app's icon from relayPackageName; types 14 to 16 write bytes
    // already carried in data.appIcon.
    if (this.seedlingType == 2) {
      val drawable = getAppIcon(this.context, data?.relayPackageName)
      val iconContext: Context = this.context
      ServiceLogger.logInfo("NfcUtils", "saveDrawableToFile")

      run saveDrawable@{
        try {
          // Any old file of the same name is deleted first so the card never shows a previous
          // icon.
          val iconFile = FileShareHelper.getDefaultShareFileByName(fileUriName, iconContext)
          if (iconFile.exists()) {
            FileShareHelper.deleteDefaultShareFile(fileUriName, iconContext)
            ServiceLogger.logInfo("NfcUtils", "saveDrawableToFile,file is exists，delete success")
          }

          // Opening the stream creates the file even when drawable is null, so that case leaves an
          // empty file behind.
          val iconOutputStream: FileOutputStream = FileOutputStream(iconFile)
          try {
            if (drawable != null) {
              val bitmap: Bitmap = drawable.toBitmap()
              // PNG is lossless, so the quality value 50 does not change the output.
              if (bitmap.compress(Bitmap.CompressFormat.PNG, 50, iconOutputStream)) {
                ServiceLogger.logInfo("NfcUtils", "saveDrawableToFile  success")
              }
            }
          } finally {
            iconOutputStream.close()
          }
        } catch (e: Exception) {
          ServiceLogger.logError("NfcUtils", "saveDrawableToFile e:$e")
          // A failure skips the success log below; the card is still built and shown afterwards.
          return@saveDrawable
        }

        // Reached only when no exception was thrown, including when drawable was null or compress
        // returned false.
        NfcContentSeedingManager.LOG.warn("saveIconDrawableToFile save success")
      }
    } else if ((this.seedlingType == 14 || this.seedlingType == 15 || this.seedlingType == 16) && data != null) {
      val appIcon: ByteArray? = data.appIcon
      if (appIcon != null) {
        // An empty array is logged and nothing is written, so any older file with this name stays
        // as it is.
        if (appIcon.isEmpty()) {
          NfcContentSeedingManager.LOG.warn("saveIconDrawableToFile save failure, data empty")
        } else {
          val iconContext: Context = this.context
          ServiceLogger.logInfo("NfcUtils", "saveBitmapByteArrayToFile")

          run saveByteArray@{
            try {
              val iconFile = FileShareHelper.getDefaultShareFileByName(fileUriName, iconContext)
              if (iconFile.exists()) {
                FileShareHelper.deleteDefaultShareFile(fileUriName, iconContext)
                ServiceLogger.logInfo("NfcUtils", "saveBitmapByteArrayToFile,file is exists，delete success")
              }

              val iconOutputStream: FileOutputStream = FileOutputStream(iconFile)
              try {
                // The bytes are written as they are, with no decoding, so they must already be in
                // the format the .webp name implies.
                iconOutputStream.write(appIcon)
              } finally {
                iconOutputStream.close()
              }
            } catch (e: Exception) {
              ServiceLogger.logError("NfcUtils", "saveBitmapByteArrayToFile e:$e")
              return@saveByteArray
            }

            NfcContentSeedingManager.LOG.warn("saveIconDrawableToFile save success")
          }
        }
      }
    }

    NfcContentSeedingManager.LOG.warn("showSeedlingCard ")
    // A fresh lazy per call, resolved only inside a matching type branch; a null data or an
    // unknown type never resolves it.
    val contextResolver: Lazy<Context> = lazy { resolveContext() }
    var cardJson: JSONObject? = null
    // The switch uses data's own type, not seedlingType, so a null data goes to else and no card
    // is sent.
    when (data?.seedlingCardType) {
      1 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_cast_to_pad_new))
        json.put("OAF_card_title", value.getString(R.string.nfc_connect_setting_guide_title_new))
        json.put("OAF_card_subtitle", value.getString(R.string.fluid_cloud_cast_des))
        // The "$r('...')" strings are resource references that the card page resolves itself, not
        // text shown to the user.
        json.put("OAF_card_icon", "\$r('images.icon')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_apk_icon", "\$r('images.apk')")
        json.put("OAF_button_title", value.getString(R.string.fluid_cloud_cast_new))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      2 -> {
        val value: Context = contextResolver.value
        var apkIcon: Any = "\$r('images.apk')"
        // Uses the file written above for type 2 when getFileDrawableUri returns a URI, and
        // otherwise the bundled apk image.
        val apkIconUri = getFileDrawableUri(value, "apk_icon.png")
        if (apkIconUri != null) {
          apkIcon = apkIconUri
        }

        val relayMessage: String = value.getString(R.string.fluid_cloud_relay_msg_new)
        val relayPackageName: String? = data?.relayPackageName
        var appName: String = "Acme"
        // A missing package or failed lookup keeps the default name and only logs the error.
        if (relayPackageName != null) {
          try {
            val packageManager = value.packageManager
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(relayPackageName, 0)).toString()
          } catch (e: Exception) {
            ServiceLogger.logError("NfcUtils", "getAppName e:$e")
          }
        }

        // relayMessage is a format string from resources with one %s slot, filled with the app
        // name.
        val subtitle: String = String.format(relayMessage, appName)
        ServiceLogger.logInfo("NfcContentSeedingCardData", apkIcon.toString())
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_relay_capsule_title))
        json.put("OAF_card_title", value.getString(R.string.nfc_connect_setting_guide_title_relay))
        json.put("OAF_card_subtitle", subtitle)
        json.put("OAF_card_icon", "\$r('images.icon')")
        json.put("show_icon", true)
        json.put("OAF_apk_icon", apkIcon)
        json.put("show_apk_icon", true)
        json.put("OAF_button_title", value.getString(R.string.fluid_cloud_relay))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      3 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_share_transport_to_pad_new))
        json.put("OAF_card_title", value.getString(R.string.nfc_connect_share_title))
        json.put(
          "OAF_card_subtitle",
          value.resources.getQuantityString(R.plurals.fluid_cloud_share_file_to_pad_new, data?.shareSize ?: 1)
        )
        json.put("OAF_card_icon", "\$r('images.share')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.fluid_cloud_share_btn_send))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      4 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        ServiceLogger.logInfo("NfcContentSeedingCardData", "getAwayShareToPhoneData shareSize = ${data?.shareSize}")
        // Same layout as type 3 except the subtitle plural resource.
        val quantityString: String = value.resources.getQuantityString(
          R.plurals.nfc_share_file_to_device_description_new,
          data?.shareSize ?: 1
        )
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_share_transport_to_pad_new))
        json.put("OAF_card_title", value.getString(R.string.nfc_connect_share_title))
        json.put("OAF_card_subtitle", quantityString)
        json.put("OAF_card_icon", "\$r('images.share')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.fluid_cloud_share_btn_send))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      5 -> {
        val title: String = contextResolver.value.getString(R.string.fluid_cloud_cast_to_pad_fail)
        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        // The remote device name becomes the subtitle under a failure title and icon, with no
        // buttons.
        val remoteName: String = data?.remoteName ?: "Acme"
        json.put("OAF_card_subtitle", remoteName)
        json.put("OAF_card_icon", "\$r('images.failed')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("show_business_button", false)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      6 -> {
        val value: Context = contextResolver.value
        val castMessage: String = value.getString(R.string.fluid_cloud_connect_and_cast_device_new)
        val remoteName: String = data?.remoteName ?: "Acme"
        // The remote name fills the one slot in the cast message; the card shows left and right
        // buttons in place of the business button.
        val subtitle: String = String.format(castMessage, remoteName)
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_cross_screen_interconnection_capsule))
        json.put("OAF_card_title", value.getString(R.string.fluid_cloud_cross_screen_interconnection_new))
        json.put("OAF_card_subtitle", subtitle)
        json.put("OAF_card_icon", "\$r('images.icon')")
        json.put("show_icon", false)
        json.put("OAF_apk_icon", "\$r('images.apk_cast')")
        json.put("show_apk_icon", true)
        json.put("OAF_button_right", "\$r('images.confirm')")
        json.put("OAF_button_left", "\$r('images.cancel')")
        json.put("show_business_button", false)
        json.put("show_right_button", true)
        json.put("show_left_button", true)
        cardJson = json
      }
      7 -> {
        val value: Context = contextResolver.value
        val title: String = value.getString(R.string.fluid_cloud_Waiting_for_confirmation_title_new)
        val waitingMessage: String = value.getString(R.string.fluid_cloud_Waiting_for_confirmation_msg)
        val remoteName: String = data?.remoteName ?: "Acme"
        val subtitle: String = String.format(waitingMessage, remoteName)
        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", subtitle)
        json.put("show_icon", true)
        json.put("OAF_card_icon", "\$r('images.icon')")
        json.put("show_apk_icon", true)
        json.put("OAF_apk_icon", "\$r('images.apk')")
        json.put("OAF_button_title", value.getString(R.string.open_strengthen_dialog_btn_cancel))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      8 -> {
        val value: Context = contextResolver.value
        val transportTitle: String = value.getString(R.string.fluid_cloud_transport_title_new)
        val brandName: String = data?.brandName ?: "Acme"
        String.format(transportTitle, brandName)
        val fileCount: Int = data?.shareSize ?: 1
        // Formats the count with the default locale's digits, e.g. shareSize 3 gives "3", and
        // passes it to the plural string as a separate argument.
        val fileCountText: String = String.format(Locale.getDefault(), "%d", fileCount)
        val remoteName: String = data?.remoteName ?: "Acme"
        val shareType: Int? = data?.shareType
        // Only shareType 1 selects the picture wording; a null or any other value selects the file
        // wording, with the count choosing the plural form.
        val subtitle: String = if (shareType == null || shareType != 1) {
          value.resources.getQuantityString(R.plurals.fluid_cloud_transport_file_new2, fileCount, remoteName, fileCountText)
        } else {
          value.resources.getQuantityString(R.plurals.fluid_cloud_transport_picture_new2, fileCount, remoteName, fileCountText)
        }

        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_transport_confirm_to_receive))
        json.put("OAF_card_title", value.getString(R.string.fluid_cloud_file_transport_title_new))
        json.put("OAF_card_subtitle", subtitle)
        json.put("show_icon", false)
        json.put("OAF_card_icon", "\$r('images.share')")
        json.put("OAF_apk_icon", "\$r('images.apk_share')")
        json.put("show_apk_icon", false)
        json.put("show_business_button", false)
        json.put("OAF_button_right", "\$r('images.confirm')")
        json.put("OAF_button_left", "\$r('images.cancel')")
        json.put("show_right_button", true)
        json.put("show_left_button", true)
        cardJson = json
      }
      9 -> {
        val value: Context = contextResolver.value
        value.getString(R.string.fluid_cloud_transport_wait_to_send)
        val transportTo: String = value.getString(R.string.fluid_cloud_transport_to)
        val remoteName: String = data?.remoteName ?: "Acme"
        val subtitle: String = String.format(transportTo, remoteName)
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_transport_wait_to_send))
        json.put("OAF_card_title", value.getString(R.string.fluid_cloud_transport_wait_to_send))
        json.put("OAF_card_subtitle", subtitle)
        json.put("show_icon", true)
        json.put("OAF_card_icon", "\$r('images.share')")
        json.put("show_apk_icon", false)
        json.put("show_business_button", true)
        json.put("OAF_apk_icon", "\$r('images.apk')")
        json.put("OAF_button_title", value.getString(R.string.open_strengthen_dialog_btn_cancel))
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      10 -> {
        val value: Context = contextResolver.value
        val title: String = value.getString(R.string.fluid_cloud_transport_send_fail)
        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", value.getString(R.string.fluid_cloud_transport_reject))
        json.put("show_icon", true)
        json.put("show_business_button", false)
        json.put("OAF_card_icon", "\$r('images.failed')")
        json.put("show_apk_icon", false)
        // Both side-button images are set to empty strings and the buttons are hidden.
        json.put("OAF_button_right", "")
        json.put("OAF_button_left", "")
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      11 -> {
        val value: Context = contextResolver.value
        val title: String = value.getString(R.string.fluid_cloud_transport_receive_fail)
        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", value.getString(R.string.fluid_cloud_transport_cancel_send))
        json.put("show_icon", true)
        json.put("OAF_card_icon", "\$r('images.failed')")
        json.put("show_apk_icon", false)
        json.put("show_business_button", false)
        json.put("OAF_button_right", "")
        json.put("OAF_button_left", "")
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      12 -> {
        val value: Context = contextResolver.value
        // The logged businessType only picks the title below; types 12 and 13 differ only in the
        // subtitle.
        ServiceLogger.logInfo("NfcContentSeedingCardData", "data?.businessType:${data?.businessType}")
        val businessType: Int? = data?.businessType
        // Example: businessType 3 gives the send-fail title and 8 the receive-fail title; 2, null
        // and any unlisted value give the cast-fail title.
        val title: String = when (businessType) {
          2 -> value.getString(R.string.fluid_cloud_cast_to_pad_fail)
          3, 4, 9 -> value.getString(R.string.fluid_cloud_transport_send_fail)
          8 -> value.getString(R.string.fluid_cloud_transport_receive_fail)
          else -> value.getString(R.string.fluid_cloud_cast_to_pad_fail)
        }

        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", value.getString(R.string.connect_interruption))
        json.put("OAF_card_icon", "\$r('images.failed')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("show_business_button", false)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      13 -> {
        val value: Context = contextResolver.value
        ServiceLogger.logInfo("NfcContentSeedingCardData", "data?.businessType:${data?.businessType}")
        val businessType: Int? = data?.businessType
        val title: String = when (businessType) {
          2 -> value.getString(R.string.fluid_cloud_cast_to_pad_fail)
          3, 4, 9 -> value.getString(R.string.fluid_cloud_transport_send_fail)
          8 -> value.getString(R.string.fluid_cloud_transport_receive_fail)
          else -> value.getString(R.string.fluid_cloud_cast_to_pad_fail)
        }

        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", value.getString(R.string.fluid_cloud_transport_confirm_timeout))
        json.put("OAF_card_icon", "\$r('images.failed')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("show_business_button", false)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      14 -> {
        val value: Context = contextResolver.value
        ServiceLogger.logInfo("NfcContentSeedingCardData", "data?.businessType:${data?.businessType}")
        // The name must match the one written for type 14 above; a null URI falls back to the
        // bundled image.
        val iconUri = getFileDrawableUri(value, "game_invitation_apk_icon.webp")
        val cardIcon: Any = iconUri ?: "\$r('images.apk')"
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.nfc_invite_to_join))
        json.put("OAF_card_title", value.getString(R.string.nfc_invite_to_join))
        json.put("OAF_card_subtitle", value.getString(R.string.nfc_invite_to_join_team))
        json.put("OAF_card_icon", cardIcon)
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.nfc_invitation))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      15 -> {
        val value: Context = contextResolver.value
        ServiceLogger.logInfo("NfcContentSeedingCardData", "data?.businessType:${data?.businessType}")
        val title: String = value.getString(R.string.nfc_accept_invitation)
        val iconUri = getFileDrawableUri(value, "invitation_accept_icon.webp")
        val cardIcon: Any = iconUri ?: "\$r('images.apk')"
        val joinMessage: String = value.getString(R.string.nfc_join_others_team)
        // A null remoteName falls back to a resource string instead of the fixed name used by the
        // other types.
        val teamName: String = data?.remoteName ?: value.getString(R.string.nfc_decisive_peak)
        val subtitle: String = String.format(joinMessage, teamName)
        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", subtitle)
        json.put("OAF_card_icon", cardIcon)
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.nfc_accept))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      16 -> {
        val value: Context = contextResolver.value
        ServiceLogger.logInfo("NfcContentSeedingCardData", "data?.businessType:${data?.businessType}")
        // Type 16 shows its button title but hides the business button, so the card has no action.
        val iconUri = getFileDrawableUri(value, "invitation_wait_apk_icon.webp")
        val cardIcon: Any = iconUri ?: "\$r('images.apk')"
        val title: String = value.getString(R.string.nfc_send_invitation)
        val json = JSONObject()
        json.put("OAF_capsule_title", title)
        json.put("OAF_card_title", title)
        json.put("OAF_card_subtitle", value.getString(R.string.nfc_invite_to_join_team))
        json.put("OAF_card_icon", cardIcon)
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.nfc_invitation))
        json.put("show_business_button", false)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      17 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.nfc_connect_setting_guide_title_two_new))
        json.put("OAF_card_title", value.getString(R.string.nfc_connect_setting_guide_title_two_new))
        // The subtitle resource is a format string whose argument is the same title string.
        json.put(
          "OAF_card_subtitle",
          value.getString(
            R.string.not_support_nfc_touch_dialog_des,
            value.getString(R.string.nfc_connect_setting_guide_title_two_new)
          )
        )
        json.put("OAF_card_icon", "\$r('images.share_hint_icon')")
        // Type 17 is the only type that sets the large icon, trailing button and two bottom
        // buttons, and buildCardOptions gives it pageId "pages/default".
        json.put("show_large_icon", true)
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.fluid_cloud_touch_btn))
        json.put("show_business_button", false)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        json.put("show_trailing_button", true)
        json.put("show_bottom_left_button", true)
        json.put("show_bottom_right_button", true)
        // The bottom-left slot gets the "_right" string and the bottom-right slot the "_left"
        // string.
        json.put("OAF_bottom_left_title", value.getString(R.string.fluid_cloud_touch_btn_right))
        json.put("OAF_bottom_right_title", value.getString(R.string.fluid_cloud_touch_btn_left))
        cardJson = json
      }
      18 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_nfc_title))
        json.put("OAF_card_title", value.getString(R.string.fluid_cloud_nfc_title))
        json.put("OAF_card_subtitle", value.getString(R.string.fluid_cloud_nfc_des))
        json.put("OAF_card_icon", "\$r('images.solleto_hint')")
        json.put("show_icon", true)
        json.put("show_apk_icon", false)
        json.put("OAF_button_title", value.getString(R.string.detail))
        json.put("show_business_button", true)
        json.put("show_right_button", false)
        json.put("show_left_button", false)
        cardJson = json
      }
      19 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_touch_title))
        json.put("OAF_card_title", value.getString(R.string.fluid_cloud_transport_send_fail))
        json.put("OAF_card_subtitle", value.getString(R.string.send_fail_remote_not_support))
        json.put("OAF_card_icon", "\$r('images.share')")
        json.put("show_icon", true)
        // Types 19 and 20 set fewer keys than the others: they leave out show_apk_icon and the
        // left-button keys, so the card page must cope with those keys being absent.
        json.put("OAF_button_right", "\$r('images.failed')")
        json.put("show_right_button", true)
        json.put("show_business_button", false)
        cardJson = json
      }
      20 -> {
        val value: Context = contextResolver.value
        val json = JSONObject()
        json.put("OAF_capsule_title", value.getString(R.string.fluid_cloud_touch_title))
        json.put("OAF_card_title", value.getString(R.string.fluid_cloud_transport_receive_fail))
        json.put("OAF_card_subtitle", value.getString(R.string.receive_fail_des))
        json.put("OAF_card_icon", "\$r('images.share')")
        json.put("show_icon", true)
        json.put("OAF_button_right", "\$r('images.failed')")
        json.put("show_right_button", true)
        json.put("show_business_button", false)
        cardJson = json
      }
      else -> {
        // Types outside 1 to 20, or a null data, leave no card JSON; only the hide timer is still
        // started.
        cardJson = null
      }
    }

    val cardInfoJson: JSONObject? = cardJson
    if (cardInfoJson == null) {
      NfcContentSeedingManager.LOG.warn("setWindowAwaySeedlingCardType unsupported ")
    } else {
      try {
        // Wakes the device before the send when the screen is off, so the card shows on a lit
        // screen.
        if (!isScreenOn2()) {
          acquireWakeLock()
        }

        if (this.updating) {
          NfcContentSeedingManager.LOG.warn("update seedling card data")
          // Update path: fresh options from the current type are sent with the new data to the
          // stored card, and fallbackTimer is not started.
          SeedlingTool.updateAllCardData(this.seedlingCard, cardInfoJson, this.buildCardOptions())
        } else {
          // Types above 5 are sent from a Dispatchers.Default coroutine, so this method can
          // return, and start hideTimer below, before the START intent goes out. Types 1 to 5 are
          // sent before returning. The surrounding catch covers only the synchronous path, so the
          // launched coroutine catches its own failure.
          if (data?.seedlingCardType!! > 5) {
            // Options and the timer are taken now, on the calling thread, so a later call that
            // replaces seedlingType or fallbackTimer does not change what this coroutine sends or
            // starts.
            val options: SeedlingCardOptions = this.buildCardOptions()
            val timer: SeedingCardTimer? = this.fallbackTimer
            CoroutineScope(Dispatchers.Default).launch {
              try {
                sendStartSeedling(cardInfoJson, options, timer)
              } catch (e: Exception) {
                NfcContentSeedingManager.LOG.warnWithThrowable("showSeedlingCard e:$e", null)
              }
            }
          } else {
            // Types 1 to 5 start through the synchronous path with the current fallbackTimer.
            this.startSeedling(cardInfoJson)
          }
        }
      } catch (e: Exception) {
        NfcContentSeedingManager.LOG.warnWithThrowable("showSeedlingCard e:$e", null)
      }
    }

    // Runs on every path, including unsupported types and failed sends, so the card is always
    // scheduled to hide.
    this.hideTimer?.start()
  }

  companion object {
    /**
     * Shared logger with the "NFC-UI" tag, used by the instance methods and by the coroutine.
     */
    val LOG: TaggedLogger = TaggedLogger("NFC-UI", "NfcContentSeedingManager")
    /**
     * Holds the one shared manager; it is built on the first getInstance or ManagerHolder.instance
     * call.
     */
    private val managerLazy: Lazy<NfcContentSeedingManager> = lazy { NfcContentSeedingManager() }

    @JvmStatic
    fun getInstance(): NfcContentSeedingManager = managerLazy.value

    // Looks the application context up in the dependency container.
    private fun resolveContext(): Context {
      // A null result from the registry becomes a DefinitionException naming the class; a non-null
      // result is cast to Context.
      val resolved: Any = ServiceContainer.instance.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
      return resolved as Context
    }
  }

  /**
   * Java callers use this to reach the same lazily built instance as getInstance, through a static
   * getter.
   */
  object ManagerHolder {
    @get:JvmStatic
    val instance: NfcContentSeedingManager
      get() = managerLazy.value
  }
}
