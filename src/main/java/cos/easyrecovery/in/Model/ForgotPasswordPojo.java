/*
 * Forgot-password reply that carries only ResponseReply's integer code and message.
 */
package cos.easyrecovery.in.Model;

public class ForgotPasswordPojo extends ResponseReply {
}
