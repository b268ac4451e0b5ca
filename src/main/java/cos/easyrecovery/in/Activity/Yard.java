/*
 * Screen that only configures StatusScreen, passing it the activity_yard layout and the argument
 * "2".
 */
package cos.easyrecovery.in.Activity;

import cos.easyrecovery.in.R;

public class Yard extends StatusScreen {
    public Yard() {
        super(R.layout.activity_yard, "2");
    }
}
