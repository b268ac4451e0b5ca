/*
 * Download reply: an integer-coded ResponseReply plus the file URL string, null if absent.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class ResponseDownload {
    @SerializedName("reply") private ResponseReply reply;
    @SerializedName("fileUrl") private String fileUrl;

    public ResponseReply getReply() { return reply; }
    public String getFileUrl() { return fileUrl; }
}
