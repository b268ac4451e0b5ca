/*
 * Reply status whose replyCode is a String, unlike ResponseReply's Integer; getReplycode and
 * getReplyCode return the same field.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class Reply {
    @SerializedName("replyCode") private String replyCode;
    @SerializedName("replyMessage") private String replyMessage;

    public String getReplycode() { return replyCode; }
    public String getReplyCode() { return replyCode; }
    public String getReplyMessage() { return replyMessage; }
}
