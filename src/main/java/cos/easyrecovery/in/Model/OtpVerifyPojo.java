/*
 * OTP check reply: SuccessReply status plus a nested ResultObject that carries the user id.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class OtpVerifyPojo extends SuccessReply {
    @SerializedName("resultObject") private ResultObject resultObject;

    public ResultObject getResultObject() { return resultObject; }

    /**
     * Static, so Gson can create it without an enclosing OtpVerifyPojo instance.
     */
    public static class ResultObject {
        @SerializedName("userId") private String userId;

        public String getUserId() { return userId; }
    }
}
