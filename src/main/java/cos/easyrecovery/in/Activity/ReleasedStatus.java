/*
 * The shared status screen with the released layout, sending status id "4".
 */
package cos.easyrecovery.in.Activity;

import cos.easyrecovery.in.R;

public class ReleasedStatus extends StatusScreen {
    public ReleasedStatus() {
        super(R.layout.activity_released_status, "4");
    }
}
