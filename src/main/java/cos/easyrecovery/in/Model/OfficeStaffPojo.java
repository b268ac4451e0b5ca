/*
 * One office staff entry. It serves as a list row in GetOfficeStaffList and as the single record
 * in GetOfficeStaffDetail. The id and zip are kept as strings, so leading zeros in a zip survive,
 * and every field is null when its key is missing.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class OfficeStaffPojo {
    @SerializedName("id") private String id;
    @SerializedName("contactPerson") private String contactPerson;
    @SerializedName("address") private String address;
    @SerializedName("state") private String state;
    @SerializedName("city") private String city;
    @SerializedName("zip") private String zip;
    @SerializedName("email") private String email;
    @SerializedName("phoneNumber") private String phoneNumber;

    public String getId() { return id; }
    public String getContactPerson() { return contactPerson; }
    public String getAddress() { return address; }
    public String getState() { return state; }
    public String getCity() { return city; }
    public String getZip() { return zip; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phoneNumber; }
}
