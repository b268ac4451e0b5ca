/*
 * Reply status whose code is a boxed Integer, so a missing code reads as null rather than 0.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class ResponseReply {
    @SerializedName("replyCode") private Integer replyCode;
    @SerializedName("replyMessage") private String replyMessage;

    public Integer getReplyCode() { return replyCode; }
    public String getReplyMessage() { return replyMessage; }
}
