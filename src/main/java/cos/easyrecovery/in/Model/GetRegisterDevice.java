/*
 * Device registration reply; its status and error fields all come from SuccessReply.
 */
package cos.easyrecovery.in.Model;

public class GetRegisterDevice extends SuccessReply {
}
