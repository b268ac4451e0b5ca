/*
 * Serves as a Room entity and a Gson target at once: a vehicle search row parsed from JSON can be
 * stored unchanged in the VehiclesList table.
 */
package cos.easyrecovery.in.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class VehiclesList {
    /**
     * Room requires a non-null primary key, so the field starts as an empty string; with REPLACE
     * inserts, rows sharing an id overwrite each other.
     */
    @PrimaryKey @NonNull @SerializedName("clientDataDetailId") public String clientDataDetailId = "";
    @SerializedName("registrationNumber") public String registrationNumber;
    /**
     * chasisNumber, engineNumber and bank have no getters, so code reads these public fields
     * directly.
     */
    @SerializedName("chasisNumber") public String chasisNumber;
    @SerializedName("engineNumber") public String engineNumber;
    @SerializedName("customerName") public String customerName;
    @SerializedName("make") public String make;
    @SerializedName("bank") public String bank;
    @SerializedName("statusName") public String statusName;

    public String getClientDataDetailId() { return clientDataDetailId; }
    public String getRegistrationNumber() { return registrationNumber; }
    public String getCustomerName() { return customerName; }
    public String getMake() { return make; }
    public String getStatusName() { return statusName; }
}
