/*
 * One notification's title, message and creation date, all kept as the strings the JSON gives,
 * with no date parsing.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class GetNotificationsPojo {
    @SerializedName("title") private String title;
    @SerializedName("message") private String message;
    @SerializedName("createdDate") private String createdDate;

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getCreatedDate() { return createdDate; }
}
