/*
 * Office staff list reply: SuccessReply status plus OfficeStaffPojo rows under resultObject, null
 * if that key is absent.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOfficeStaffList extends SuccessReply {
    @SerializedName("resultObject") private List<OfficeStaffPojo> resultObject;

    public List<OfficeStaffPojo> getResultObject() { return resultObject; }
}
