/*
 * Compares the installed version name with the minimum held in the force_update_version string.
 * When the installed one is lower, it passes the app's store page address to a listener. Callers
 * chain with, onUpdateNeeded and check, and check does nothing without a listener or when the
 * package lookup fails.
 */
package cos.easyrecovery.in.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cos.easyrecovery.in.R;

public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private OnUpdateNeededListener listener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (listener != null && installed != null && compare(installed, context.getString(R.string.force_update_version)) < 0) {
            listener.onUpdateNeeded("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    /**
     * Compares dot-separated parts as numbers and treats missing parts as 0: 1.2 against 1.10
     * compares 2 with 10 and returns -1, while 1.2 equals 1.2.0.
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Non-digits are stripped, so 3-beta reads as 3 and an all-letter part as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
