/*
 * Immutable holder for a full vehicle record, built through a thirty-argument constructor. It is a
 * plain class with no Room or Gson annotations, so instances are filled by hand. Every field is
 * final and set once, so changing a value means building a new instance. clientId, clientDataId,
 * location and isTwoWheeler are stored but have no getters.
 */
package cos.easyrecovery.in.database;

public class VehiclesListData {
    /**
     * Primitive longs, so these two ids can never be null, unlike the String clientDataDetailId.
     */
    private final long clientId, clientDataId;
    private final int statusId;
    /**
     * isTwoWheeler holds text, not a boolean.
     */
    private final String bank, clientDataDetailId, location, agreementNumber, customerName, make, registrationNumber, engineNumber, allocation, model,
            tbr, seasoning, sec17, chasisNumber, emiAmount, pos, bkts, address, confirmBy,
            confirmerPhoneNo, branch, confirmBy2, confirmerPhoneNo2, confirmBy3, confirmerPhoneNo3, statusName, isTwoWheeler;

    /**
     * Twenty-seven of the thirty parameters are Strings, so swapping two of them still compiles.
     * Only the longs, second and third, and the int statusId, twenty-first between address and
     * confirmBy, are guarded by type. Match each argument to its parameter name.
     */
    public VehiclesListData(String bank, long clientId, long clientDataId, String clientDataDetailId, String location,
            String agreementNumber, String customerName, String make, String registrationNumber, String engineNumber,
            String allocation, String model, String tbr, String seasoning, String sec17,
            String chasisNumber, String emiAmount, String pos, String bkts, String address,
            int statusId, String confirmBy, String confirmerPhoneNo, String branch, String confirmBy2,
            String confirmerPhoneNo2, String confirmBy3, String confirmerPhoneNo3, String statusName, String isTwoWheeler) {
        this.bank = bank;
        this.clientId = clientId;
        this.clientDataId = clientDataId;
        this.clientDataDetailId = clientDataDetailId;
        this.location = location;
        this.agreementNumber = agreementNumber;
        this.customerName = customerName;
        this.make = make;
        this.registrationNumber = registrationNumber;
        this.engineNumber = engineNumber;
        this.allocation = allocation;
        this.model = model;
        this.tbr = tbr;
        this.seasoning = seasoning;
        this.sec17 = sec17;
        this.chasisNumber = chasisNumber;
        this.emiAmount = emiAmount;
        this.pos = pos;
        this.bkts = bkts;
        this.address = address;
        this.statusId = statusId;
        this.confirmBy = confirmBy;
        this.confirmerPhoneNo = confirmerPhoneNo;
        this.branch = branch;
        this.confirmBy2 = confirmBy2;
        this.confirmerPhoneNo2 = confirmerPhoneNo2;
        this.confirmBy3 = confirmBy3;
        this.confirmerPhoneNo3 = confirmerPhoneNo3;
        this.statusName = statusName;
        this.isTwoWheeler = isTwoWheeler;
    }

    /**
     * Getters return the stored references with no defaults, so a value is null wherever the
     * constructor received null.
     */
    public String getRegistrationNumber() { return registrationNumber; }
    public String getCustomerName() { return customerName; }
    public String getMake() { return make; }
    public String getPos() { return pos; }
    public String getAddress() { return address; }
    public String getEmiAmount() { return emiAmount; }
    public String getAgreementNumber() { return agreementNumber; }
    public String getBank() { return bank; }
    public String getBranch() { return branch; }
    public String getBkts() { return bkts; }
    public String getEngineNumber() { return engineNumber; }
    public String getAllocation() { return allocation; }
    public String getModel() { return model; }
    /**
     * The field tbr is exposed as getTBR.
     */
    public String getTBR() { return tbr; }
    public String getSeasoning() { return seasoning; }
    public String getSec17() { return sec17; }
    public String getChasisNumber() { return chasisNumber; }
    public String getConfirmBy() { return confirmBy; }
    public String getConfirmerPhoneNo() { return confirmerPhoneNo; }
    public String getConfirmBy2() { return confirmBy2; }
    public String getConfirmerPhoneNo2() { return confirmerPhoneNo2; }
    public String getConfirmBy3() { return confirmBy3; }
    public String getConfirmerPhoneNo3() { return confirmerPhoneNo3; }
    public int getStatusId() { return statusId; }
    public String getStatusName() { return statusName; }
    public String getClientDataDetailId() { return clientDataDetailId; }
}
