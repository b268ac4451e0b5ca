/*
 * Profile reply: an integer-coded ResponseReply plus the user as an AgencyUserViewModel under the
 * appUser key.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class ResponseUserProfile {
    @SerializedName("reply") private ResponseReply reply;
    @SerializedName("appUser") private AgencyUserViewModel appUser;

    public ResponseReply getReply() { return reply; }
    public AgencyUserViewModel getAppUser() { return appUser; }
}
