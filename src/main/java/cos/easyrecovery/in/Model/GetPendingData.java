/*
 * Pending vehicle list reply: a Reply with a text code and message, plus short GetPendingPojo rows
 * under vehicles.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPendingData {
    @SerializedName("reply") private Reply reply;
    @SerializedName("vehicles") private List<GetPendingPojo> vehicles;

    public Reply getReply() { return reply; }
    public List<GetPendingPojo> getVehicles() { return vehicles; }
}
