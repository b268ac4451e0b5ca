/*
 * Gson target for one signed-in agency user: identity and role ids, session token, contact and
 * agency details, profile image path and two offline flags. Each field is filled from the JSON key
 * named in its annotation, so a Java field can be renamed freely but changing an annotation string
 * stops that value from parsing. ResponseAgentLogin and ResponseUserProfile both nest this type.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class AgencyUserViewModel {
    @SerializedName("userID") private String userID;
    @SerializedName("repoAgentID") private Integer repoAgentID;
    /**
     * The boxed Integer ids stay null when their key is absent, while the primitive packageType
     * falls back to 0.
     */
    @SerializedName("roleId") private Integer roleId;
    @SerializedName("packageType") private int packageType;
    @SerializedName("token") private String token;
    @SerializedName("userName") private String userName;
    @SerializedName("agencyName") private String agencyName;
    @SerializedName("contactPerson") private String contactPerson;
    @SerializedName("email") private String email;
    @SerializedName("address") private String address;
    @SerializedName("phoneNumber") private String phoneNumber;
    @SerializedName("phoneNumberConfirmed") private Integer phoneNumberConfirmed;
    @SerializedName("profileImgPath") private String profileImgPath;
    /**
     * Both offline flags are primitives, so a reply that omits them reads as false.
     */
    @SerializedName("allowOffline") private boolean allowOffline;
    @SerializedName("fullOffline") private boolean fullOffline;

    public String getUserID() { return userID; }
    public Integer getRepoAgentID() { return repoAgentID; }
    public Integer getRoleId() { return roleId; }
    public int getPackageType() { return packageType; }
    public String getToken() { return token; }
    public String getUserName() { return userName; }
    public String getAgencyName() { return agencyName; }
    public String getContactPerson() { return contactPerson; }
    public String getEmail() { return email; }
    public String getAddress() { return address; }
    public String getPhoneNumber() { return phoneNumber; }
    public Integer getPhoneNumberConfirmed() { return phoneNumberConfirmed; }
    public String getProfileImgPath() { return profileImgPath; }
    public boolean getAllowOffline() { return allowOffline; }
    public boolean getFullOffline() { return fullOffline; }
}
