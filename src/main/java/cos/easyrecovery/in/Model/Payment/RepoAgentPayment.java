/*
 * Mutable record of one repo agent payment: agent and agency ids, the covered date range, the
 * amounts and paid flag, provider and transaction references, and the payer's contact details. The
 * boxed Double and Boolean fields can be null, unlike the int ids.
 */
package cos.easyrecovery.in.Model.Payment;

import java.util.Date;

public class RepoAgentPayment {
    public int RepoAgentId;
    public int AgencyId;
    public String OrderId;
    public String ExternalTxnId;
    public Date FromDate;
    public Date ToDate;
    public String MerchantId;
    public Double PaidAmount;
    public Boolean IsPaid;
    public String TransactionId;
    public Double ConfiguredAmount;
    public String PayTmInternalTransactionId;
    public String PaymentProvider;
    public String Mode;
    public String CustomerName;
    public String CustomerEmail;
    public String CustomerPhone;
}
