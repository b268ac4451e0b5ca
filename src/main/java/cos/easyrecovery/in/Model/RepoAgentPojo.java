/*
 * One repo agent row with id, contact person, phone and active flag. isActive is a primitive, so a
 * reply that omits it reads as inactive.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class RepoAgentPojo {
    @SerializedName("id") private String id;
    @SerializedName("contactPerson") private String contactPerson;
    @SerializedName("phoneNumber") private String phoneNumber;
    @SerializedName("isActive") private boolean isActive;

    public String getId() { return id; }
    public String getContactPerson() { return contactPerson; }
    public String getPhoneNumber() { return phoneNumber; }
    public boolean getIsActive() { return isActive; }
}
