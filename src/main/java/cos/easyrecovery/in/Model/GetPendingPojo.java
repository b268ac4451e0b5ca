/*
 * Short row for one pending vehicle: the client record id plus registration, customer, make and
 * bank, all as strings. Only these five keys are read, and Gson skips any other key the server
 * sends, so a new column needs a new annotated field here.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class GetPendingPojo {
    @SerializedName("clientDataDetailId") private String clientDataDetailId;
    @SerializedName("registrationNumber") private String registrationNumber;
    @SerializedName("customerName") private String customerName;
    @SerializedName("make") private String make;
    @SerializedName("bank") private String bank;

    public String getClientDataDetailId() { return clientDataDetailId; }
    public String getRegistrationNumber() { return registrationNumber; }
    public String getCustomerName() { return customerName; }
    public String getMake() { return make; }
    public String getBank() { return bank; }
}
