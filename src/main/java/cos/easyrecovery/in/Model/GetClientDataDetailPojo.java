/*
 * Wraps one client detail lookup: a Reply with a text code and message, plus the ClientDetailData
 * record.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class GetClientDataDetailPojo {
    @SerializedName("reply") private Reply reply;
    @SerializedName("clientDetail") private ClientDetailData clientDetail;

    public Reply getReply() { return reply; }
    public ClientDetailData getClientDetail() { return clientDetail; }
}
