/*
 * Base status shape that several list and action replies extend: a success flag and its message,
 * plus an error code and its message. The flag and the code are primitives, so they read false and
 * 0 when their keys are missing.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class SuccessReply {
    @SerializedName("success") private boolean success;
    @SerializedName("successMessage") private String successMessage;
    @SerializedName("errorCode") private int errorCode;
    @SerializedName("errorMessage") private String errorMessage;

    public boolean getSuccess() { return success; }
    public String getSuccessMessage() { return successMessage; }
    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
}
