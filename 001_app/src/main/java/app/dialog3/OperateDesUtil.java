/*
 * Builds the feature description cards (icon, title, multi-line styled text) shown for near-field
 * features. getOperateDesList refreshes NfcUtil.featureList through hasNfcFeature and then maps
 * each slot set to 1 onto a builder. Active devices go through createFeatureItem with a reordered
 * three-slot view, while other devices go through createFeatureItemAt with the slot indices used
 * directly. The create*Item builders append lines to the SpannableStringBuilder they receive, pick
 * pad or phone strings by DeviceStateHelper.isActive(), and wrap the result in an OperateDesItem.
 * buildSupportAppLinkText turns one line into a link on the support app name.
 */
package app.dialog3;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.oplus.peldato.appcore.R;

import kotlin.Result;
import peldato.config.SystemSettingsReader;
import interconnect.share.DeviceStateHelper;
import java.io.Serializable;
import java.util.ArrayList;
import nfc.listeners.OperateDesListener;
import app.logging.ServiceLogger;
import operate.OperateDesItem;
import span.LinkSpan;

/**
 * 操作描述帮助类
 *
 */
public final class OperateDesUtil {
    /**
     * Appends to the caller's builder instead of creating one, so the builder passed in should be
     * empty; both createFeatureItem and createFeatureItemAt pass a fresh one. On the active path
     * the first line is not formatted, so connectName is not used there. Both paths end with the
     * same two shared lines.
     */
    public static OperateDesItem createRelayItem(SpannableStringBuilder spannableStringBuilder, Context context, String connectName) {
        String title;
        if (DeviceStateHelper.isActive()) {
            title = context.getString(R.string.pad_operate_des_switch_des_relay_to_phone_title);
            spannableStringBuilder.append(context.getString(R.string.pad_operate_des_switch_des_pad_to_phone_one));
        } else {
            title = context.getString(R.string.operate_des_switch_des_relay_to_pad_title);
            String oneStr = context.getString(R.string.operate_des_switch_des_phone_to_pad_one);
            spannableStringBuilder.append(String.format(oneStr, connectName));
        }
        spannableStringBuilder.append("\n")
                .append(context.getString(R.string.operate_des_switch_des_phone_to_pad_two))
                .append("\n")
                .append(context.getString(R.string.operate_des_switch_des_phone_to_pad_three));
        return new OperateDesItem(R.mipmap.torelay, title, spannableStringBuilder);
    }

    /**
     * The third line is made by placing one string resource into another's format slot, and the
     * first line is formatted with connectName. The three lines are joined by newlines.
     */
    public static OperateDesItem createGameInvitationItem(SpannableStringBuilder spannableStringBuilder, Context context, String connectName) {
        String title = context.getString(R.string.nfc_game_title);
        String des = String.format(context.getString(R.string.nfc_team_up_content_three), context.getString(R.string.nfc_decisive_peak));
        spannableStringBuilder.append(String.format(context.getString(R.string.nfc_team_up_content_one), connectName))
                .append("\n")
                .append(context.getString(R.string.nfc_team_up_content_two))
                .append("\n")
                .append(des);
        return new OperateDesItem(R.mipmap.game_invitation, title, spannableStringBuilder);
    }

    /**
     * Takes its name from NfcUtil.getConnectName instead of a parameter, so it can differ from the
     * connectName the other builders receive. Active devices get four lines, others three.
     */
    public static OperateDesItem createIphoneShareItem(SpannableStringBuilder spannableStringBuilder, Context context) {
        String title = context.getString(R.string.operate_des_switch_des_phone_to_iphone_title_1);
        String oneStr = context.getString(R.string.operate_des_switch_des_phone_to_iphone_one_new);
        spannableStringBuilder.append(String.format(oneStr,NfcUtil.getConnectName(context)));
        if (DeviceStateHelper.isActive()) {
            spannableStringBuilder.append("\n")
                    .append(context.getString(R.string.pad_operate_des_switch_des_pad_to_iphone_two))
                    .append("\n")
                    .append(context.getString(R.string.pad_operate_des_switch_des_pad_to_iphone_three))
                    .append("\n")
                    .append(context.getString(R.string.operate_des_switch_des_pad_to_iphone_four));
        } else {
            spannableStringBuilder.append("\n")
                    .append(context.getString(R.string.operate_des_switch_des_phone_to_iphone_two))
                    .append("\n")
                    .append(context.getString(R.string.operate_des_switch_des_phone_to_iphone_three));
        }
        return new OperateDesItem(R.mipmap.iphonetoshare, title, spannableStringBuilder);
    }

    /**
     * Only the last line carries a link, and desFive selects the pad or phone wording for it
     * before it goes through buildSupportAppLinkText.
     */
    public static OperateDesItem createPadShareItem(SpannableStringBuilder spannableStringBuilder, Context context, String connectName) {
        String title;
        String desFive;
        if (DeviceStateHelper.isActive()) {
            title = context.getString(R.string.pad_operate_des_switch_des_pad_to_phone_title);
            spannableStringBuilder.append(context.getString(R.string.pad_operate_des_switch_des_pad_to_phone_one));
            desFive = context.getString(R.string.operate_des_switch_des_pad_to_phone_des_4);
        } else {
            title = context.getString(R.string.operate_des_switch_des_phone_to_pad_title_1);
            spannableStringBuilder.append(String.format(context.getString(R.string.operate_des_switch_des_phone_to_pad_one), connectName));
            desFive = context.getString(R.string.operate_des_switch_des_phone_to_pad_des_4);
        }
        spannableStringBuilder.append("\n")
                .append(context.getString(R.string.operate_des_switch_des_phone_to_pad_two))
                .append("\n")
                .append(context.getString(R.string.operate_des_switch_des_phone_to_pad_three))
                .append("\n")
                .append(buildSupportAppLinkText(context, desFive));
        return new OperateDesItem(R.mipmap.oppotoshare, title,
                spannableStringBuilder);
    }

    /**
     * hasNfcFeature must run first because both branches below read the static featureList it
     * writes.
     */
    public static ArrayList<OperateDesItem> getOperateDesList(Context context) {
        NfcUtil.hasNfcFeature();
        ServiceLogger.logInfo("OperateDesUtil",  "featurelist =" + NfcUtil.featureList[0] + NfcUtil.featureList[1]
            + NfcUtil.featureList[2] + NfcUtil.featureList[3]);
        ArrayList<OperateDesItem> operateDesItems = new ArrayList<>();
        Serializable result = (Serializable) ((SystemSettingsReader) (DeviceStateHelper.featureLazy.getValue())).isGameMode();
        // A game mode query that fails or returns null counts as not in game mode, which allows
        // the game invitation card.
        Boolean isGameMode = (Boolean) (result instanceof Result.Failure ? null : result);
        boolean isOperateGameMode = !(isGameMode != null ? isGameMode.booleanValue() : false);
        if (DeviceStateHelper.isActive()) {
            // Active devices use only slots 2, 1 and 3, in that order, mapped to createFeatureItem
            // positions 0 (pad share), 1 (iOS share) and 2 (relay); slot 0 is ignored. Example:
            // featureList [0, 1, 1, 0] yields the pad share card, then the iOS share card.
            int[] featureListPad = new int[] {NfcUtil.featureList[2], NfcUtil.featureList[1], NfcUtil.featureList[3]};
            for (int i = 0; i < featureListPad.length; i++) {
                // Each kept card is built twice, once for the null test and once for the list.
                if (featureListPad[i] == 1 && createFeatureItem(i, context) != null) {
                    operateDesItems.add(createFeatureItem(i, context));
                }
            }
        } else {
            // Inactive devices map slot i to createFeatureItemAt(i): 0 phone share, 1 iOS share, 2
            // pad share, 3 relay.
            for (int i = 0; i < NfcUtil.featureList.length; i++) {
                if (NfcUtil.featureList[i] == 1 && createFeatureItemAt(i, context) != null) {
                    operateDesItems.add(createFeatureItemAt(i, context));
                }
                // The game invitation card (position 5) is inserted right after slot 1 whenever
                // not in game mode, whether or not slot 1 is 1, because createFeatureItemAt(1)
                // never returns null. Example: [1, 0, 1, 0] outside game mode gives phone share,
                // game invitation, then pad share.
                if (i == 1 && createFeatureItemAt(i, context) != null && isOperateGameMode) {
                    operateDesItems.add(createFeatureItemAt(5, context));
                }
            }
        }
        return operateDesItems;
    }

    /**
     * Positions follow the active-device ordering, and any position other than 0, 1, 2 or 5
     * returns null.
     */
    public static OperateDesItem createFeatureItem(int position, Context context) {
        SpannableStringBuilder clipView = new SpannableStringBuilder();
        String connectName = context.getString(R.string.nfc_setting_os_oppo);
        // The alternative name applies only when the brand matches the fixed name, ignoring case,
        // and the region is foreign.
        if (Build.BRAND.equalsIgnoreCase("OnePlus") && NfcUtil.isForeignRegion()) {
            connectName = context.getString(R.string.nfc_setting_os_one_plus);
        }
        switch(position) {
            case 0:
                return createPadShareItem(clipView, context, connectName);
            case 1:
                return createIphoneShareItem(clipView, context);
            case 2:
                return createRelayItem(clipView, context, connectName);
            case 5:
                return createGameInvitationItem(clipView, context, connectName);
            default:
                return null;
        }
    }

    /**
     * Positions follow featureList slots directly. Position 4 or any unlisted value returns null,
     * and position 0 also returns null on active devices.
     */
    public static OperateDesItem createFeatureItemAt(int position, Context context) {
        OperateDesItem shareToOtherPhoneItem = null;
        SpannableStringBuilder clipView = new SpannableStringBuilder();
        String connectName = context.getString(R.string.nfc_setting_os_oppo);
        if (Build.BRAND.equalsIgnoreCase("OnePlus") && NfcUtil.isForeignRegion()) {
            connectName = context.getString(R.string.nfc_setting_os_one_plus);
        }
        switch(position) {
            case 0:
                if (!DeviceStateHelper.isActive()) {
                    String title = context.getString(R.string.operate_des_switch_des_phone_to_phone_title_1);
                    String desThree;
                    if (NfcUtil.isForeignRegion()) {
                        desThree = context.getString(R.string.operate_des_switch_des_phone_to_phone_des_3_exp);
                    } else {
                        desThree = context.getString(R.string.operate_des_switch_des_phone_to_phone_des_3);
                    }
                    String oneStr = context.getString(R.string.operate_des_switch_des_phone_to_phone_one);
                    String connectName2 = String.format(oneStr, connectName);
                    // The replacement runs on the already formatted line, so it also changes that
                    // text if it appears inside connectName.
                    if (NfcUtil.isForeignRegion()) {
                        connectName2 = connectName2.replace("15.0", "16.0");
                    }
                    clipView.append(connectName2)
                            .append("\n")
                            .append(context.getString(R.string.operate_des_switch_des_phone_to_phone_two))
                            .append("\n")
                            .append(buildSupportAppLinkText(context, desThree));
                    shareToOtherPhoneItem = new OperateDesItem(R.mipmap.oppotoshare,
                            title,
                            clipView);
                }
                break;
            case 1:
                shareToOtherPhoneItem = createIphoneShareItem(clipView, context);
                break;
            case 2:
                shareToOtherPhoneItem = createPadShareItem(clipView, context, connectName);
                break;
            case 3:
                shareToOtherPhoneItem = createRelayItem(clipView, context, connectName);
                break;
            case 5:
                shareToOtherPhoneItem = createGameInvitationItem(clipView, context, connectName);
                break;
        }
        return shareToOtherPhoneItem;
    }

    /**
     * format must contain a format slot that places the support app name, and the first occurrence of
     * that name becomes the link. If the name is absent, indexOf gives -1 and setSpan throws.
     * Example: format "Install %s" with name "App" gives "Install App", with the link span from 8 to
     * 11.
     */
    public static SpannableStringBuilder buildSupportAppLinkText(Context context, String format) {
        final String supportApp = context.getString(R.string.watch_support_app);
        String supportString = String.format(format, supportApp);
        SpannableStringBuilder ssb = new SpannableStringBuilder(supportString);
        LinkSpan linkSpan = new LinkSpan(context);
        // indexOf finds the first occurrence, so if the format text already contains the name
        // before the slot, the link lands on that earlier text.
        int start = supportString.indexOf(supportApp);
        ssb.setSpan(linkSpan, start, start + supportApp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The listener is set on the same span object already attached to the builder, so it is in
        // place when the text is returned.
        linkSpan.listener = new OperateDesListener(context);
        return ssb;
    }
}
