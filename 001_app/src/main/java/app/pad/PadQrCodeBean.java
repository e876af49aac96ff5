/*
 * Gson model of a tablet QR-code payload. Only forced and qrcodeContent accept alternate keys; the
 * other fields each map to a single JSON name. toString prints clientId through AddressFormatter.
 */
package app.pad;

import com.google.gson.annotations.SerializedName;

import util.AddressFormatter;

public final class PadQrCodeBean {
    @SerializedName("channelType")
    public int channelType;
    @SerializedName(alternate = {"isForced"}, value = "isForcedV2")
    public boolean forced;
    @SerializedName(alternate = {"qrcodecontent"}, value = "qrcodeContent")
    public String qrcodeContent;
    @SerializedName("clientName")
    public String clientName;
    @SerializedName("clientId")
    public int clientId;
    /**
     * With the implicit no-arg constructor, this initializer runs before Gson fills fields, so a
     * missing key leaves false.
     */
    @SerializedName("isStartByPhone")
    public boolean startByPhone = false;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PadQrCodeBean{");
        sb.append("cliId='");
        // clientId is printed through AddressFormatter rather than as a raw int.
        sb.append(AddressFormatter.format(this.clientId));
        sb.append("',");
        sb.append("qrcodeContent='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(this.qrcodeContent, sb, "'");
        sb.append("mIsForced='");
        sb.append(this.forced);
        sb.append('\'');
        sb.append("mClientName='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(this.clientName, sb, "'");
        sb.append("channelType='");
        sb.append(this.channelType);
        sb.append('\'');
        sb.append("isStartByPhone='");
        sb.append(this.startByPhone);
        sb.append("'}");
        return sb.toString();
    }
}
