/*
 * Gson-mapped response with a status and a pbCode. isIncomplete returns true when either field is
 * null or empty. A response after setStatusOk still counts as incomplete until pbCode is set, for
 * example when pbCode is "".
 */
package response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class ApiResponse {

    @SerializedName("pbCode")
    private String pbCode;

    @SerializedName("status")
    private String status;

    public final String getPbCode() {
        return pbCode;
    }

    public final void setPbCode(String pbCode) {
        this.pbCode = pbCode;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatusOk() {
        this.status = "OK";
    }

    public final boolean isIncomplete() {
        return TextUtils.isEmpty(status) || TextUtils.isEmpty(pbCode);
    }

}
