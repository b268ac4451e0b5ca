/*
 * The shared status screen with the hold layout, sending status id "3".
 */
package cos.easyrecovery.in.Activity;

import cos.easyrecovery.in.R;

public class HoldStatus extends StatusScreen {
    public HoldStatus() {
        super(R.layout.activity_hold_status, "3");
    }
}
