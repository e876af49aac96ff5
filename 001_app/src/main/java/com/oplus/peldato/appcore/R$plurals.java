/*
 * Plural string resource IDs, each passed to Resources.getQuantityString with a count so the
 * platform can pick the wording for that quantity. For example, getQuantityString(send_file, 3, 3)
 * selects the entry for three items and fills 3 into its format argument. The count only chooses
 * the form, so any placeholder in the text still needs its own format argument.
 */
package com.oplus.peldato.appcore;

/**
 * The values skip numbers, such as 2131689482 followed by 2131689484 and 2131689488 followed by
 * 2131689490. Callers must name each field and never step from one to another.
 */
public final class R$plurals {
    public static final int fluid_cloud_share_file_to_pad_new = 2131689473;
    public static final int fluid_cloud_transport_file = 2131689474;
    public static final int fluid_cloud_transport_file_new = 2131689475;
    public static final int fluid_cloud_transport_file_new2 = 2131689476;
    public static final int fluid_cloud_transport_file_new_on_lock = 2131689477;
    public static final int fluid_cloud_transport_picture = 2131689478;
    public static final int fluid_cloud_transport_picture_new = 2131689479;
    public static final int fluid_cloud_transport_picture_new2 = 2131689480;
    public static final int fluid_cloud_transport_picture_new_on_lock = 2131689481;
    public static final int fluid_cloud_transport_received_new = 2131689482;
    public static final int nfc_connect_setting_pad_near_unlock_device_count = 2131689484;
    public static final int nfc_share_file_to_device_description_new = 2131689485;
    public static final int receive_file = 2131689486;
    public static final int receive_photo = 2131689487;
    public static final int receive_video = 2131689488;
    public static final int send_file = 2131689490;
    public static final int send_photo = 2131689491;
    public static final int send_video = 2131689492;
    public static final int share_from_a_file = 2131689493;
    public static final int share_from_a_photo = 2131689494;
    public static final int share_from_a_video = 2131689495;
    public static final int upper_slippery_slope_send_file = 2131689496;
    public static final int upper_slippery_slope_send_photo = 2131689497;
    public static final int upper_slippery_slope_send_video = 2131689498;

    /**
     * A private constructor, so the class cannot be created.
     */
    private R$plurals() {
    }
}
