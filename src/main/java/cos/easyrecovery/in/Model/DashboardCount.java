/*
 * Four status counts for the dashboard. They are parsed as primitive ints, so a missing key reads
 * as 0, not null.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

public class DashboardCount {
    @SerializedName("pending") private int pending;
    @SerializedName("inYard") private int inYard;
    @SerializedName("released") private int released;
    @SerializedName("hold") private int hold;

    public int getPending() { return pending; }
    public int getInYard() { return inYard; }
    public int getReleased() { return released; }
    public int getHold() { return hold; }
}
