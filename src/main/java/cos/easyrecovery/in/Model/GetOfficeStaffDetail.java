/*
 * Single office staff lookup: SuccessReply status plus one OfficeStaffPojo under resultObject.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class GetOfficeStaffDetail extends SuccessReply {
    @SerializedName("resultObject") private OfficeStaffPojo resultObject;

    public OfficeStaffPojo getResultObject() { return resultObject; }
}
