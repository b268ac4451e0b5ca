/*
 * Login reply: a Reply with a text code and message plus a single AgencyUserViewModel object, not
 * a list.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class ResponseAgentLogin {
    @SerializedName("reply") private Reply reply;
    @SerializedName("agencyUserViewModels") private AgencyUserViewModel agencyUserViewModels;

    public Reply getReply() { return reply; }
    public AgencyUserViewModel getAgencyUserViewModels() { return agencyUserViewModels; }
}
