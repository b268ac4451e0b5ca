/*
 * Empty reply for adding office staff; every field is inherited from SuccessReply.
 */
package cos.easyrecovery.in.Model;

public class AddOfficeStaffPojo extends SuccessReply {
}
