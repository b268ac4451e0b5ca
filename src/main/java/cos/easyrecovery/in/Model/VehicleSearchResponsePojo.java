/*
 * Vehicle search reply whose rows are VehiclesList Room entities, so the parsed list can go
 * straight to VehiclesListDao.insertAll.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

import cos.easyrecovery.in.database.VehiclesList;

import java.util.List;

public class VehicleSearchResponsePojo {
    @SerializedName("reply") private Reply reply;
    @SerializedName("vehicles") private List<VehiclesList> vehicles;

    public Reply getReply() { return reply; }
    public List<VehiclesList> getVehicles() { return vehicles; }
}
