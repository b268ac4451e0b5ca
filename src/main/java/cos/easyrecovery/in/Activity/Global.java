/*
 * Holds one flag in a static field, so every Global instance reads and writes the same value.
 */
package cos.easyrecovery.in.Activity;

public class Global {
    private static boolean global_isMainActivity;

    public boolean isGlobal_isMainActivity() {
        return global_isMainActivity;
    }

    public void setGlobal_isMainActivity(boolean value) {
        global_isMainActivity = value;
    }
}
