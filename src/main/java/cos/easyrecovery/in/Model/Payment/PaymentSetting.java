/*
 * Plain holder for an agency's payment settings, with every amount kept as a string.
 */
package cos.easyrecovery.in.Model.Payment;

public class PaymentSetting {
    public String DefaultMonthlyCharges;
    public String PremiumPlanAmount;
    public String PaymentProvider;
    public String StandardPlanAmonut;
}
