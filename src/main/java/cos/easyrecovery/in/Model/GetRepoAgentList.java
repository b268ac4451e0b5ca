/*
 * Repo agent list reply: SuccessReply status plus RepoAgentPojo rows under resultObject, null if
 * absent.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRepoAgentList extends SuccessReply {
    @SerializedName("resultObject") private List<RepoAgentPojo> resultObject;

    public List<RepoAgentPojo> getResultObject() { return resultObject; }
}
