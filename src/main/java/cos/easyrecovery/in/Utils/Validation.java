/*
 * Input checks: an email must match Android's EMAIL_ADDRESS pattern, a password needs at least 6
 * characters, and null fails both.
 */
package cos.easyrecovery.in.Utils;

import android.util.Patterns;

public class Validation {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6;
    }
}
