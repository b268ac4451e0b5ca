/*
 * Notification list reply: SuccessReply status fields plus resultObject, which stays null when its
 * key is absent.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNotifications extends SuccessReply {
    @SerializedName("resultObject") private List<GetNotificationsPojo> resultObject;

    public List<GetNotificationsPojo> getResultObject() { return resultObject; }
}
