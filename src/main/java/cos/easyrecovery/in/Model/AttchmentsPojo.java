/*
 * One attachment of a client record; only its image address is read from the JSON.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class AttchmentsPojo {
    @SerializedName("imageAddress") private String imageAddress;

    public String getImageAddress() { return imageAddress; }
}
