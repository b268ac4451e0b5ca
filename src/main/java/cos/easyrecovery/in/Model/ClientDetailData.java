/*
 * Gson target for the full record of one client vehicle, returned inside GetClientDataDetailPojo.
 * Each field takes the JSON key named in its annotation, and every scalar except the status id
 * arrives as a String, amounts included, so callers parse numbers themselves. Up to five confirmer
 * name and number pairs sit in numbered fields rather than a list, and attachments come as a list
 * of AttchmentsPojo.
 */
package cos.easyrecovery.in.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientDetailData {
    @SerializedName("clientDataDetailId") private String clientDataDetailId;
    /**
     * Boxed, so a missing status stays null instead of reading as 0.
     */
    @SerializedName("clientDetailStatusId") private Integer clientDetailStatusId;
    @SerializedName("registrationNumber") private String registrationNumber;
    @SerializedName("chasisNumber") private String chasisNumber;
    @SerializedName("engineNumber") private String engineNumber;
    @SerializedName("customerName") private String customerName;
    @SerializedName("make") private String make;
    @SerializedName("model") private String model;
    @SerializedName("bank") private String bank;
    @SerializedName("branch") private String branch;
    @SerializedName("agreementNumber") private String agreementNumber;
    @SerializedName("address") private String address;
    @SerializedName("pos") private String pos;
    @SerializedName("emiAmount") private String emiAmount;
    @SerializedName("bkts") private String bkts;
    @SerializedName("allocation") private String allocation;
    @SerializedName("zone") private String zone;
    @SerializedName("region") private String region;
    @SerializedName("areaOffice") private String areaOffice;
    /**
     * The first confirmer pair has no suffix and the later ones use suffixes 2 to 5; a sixth pair
     * has no field, and Gson ignores keys it cannot map.
     */
    @SerializedName("confirmBy") private String confirmBy;
    @SerializedName("confirmerNo") private String confirmerNo;
    @SerializedName("confirmBy2") private String confirmBy2;
    @SerializedName("confirmerNo2") private String confirmerNo2;
    @SerializedName("confirmBy3") private String confirmBy3;
    @SerializedName("confirmerNo3") private String confirmerNo3;
    @SerializedName("confirmBy4") private String confirmBy4;
    @SerializedName("confirmerNo4") private String confirmerNo4;
    @SerializedName("confirmBy5") private String confirmBy5;
    @SerializedName("confirmerNo5") private String confirmerNo5;
    /**
     * Left null when the key is absent; nothing here substitutes an empty list.
     */
    @SerializedName("attachments") private List<AttchmentsPojo> attachments;

    /**
     * Getters hand back the parsed values unchanged, with no defaults, so any of them can be null.
     */
    public String getClientDataDetailId() { return clientDataDetailId; }
    public Integer getClientDetailStatusId() { return clientDetailStatusId; }
    public String getRegistrationNumber() { return registrationNumber; }
    public String getChasisNumber() { return chasisNumber; }
    public String getEngineNumber() { return engineNumber; }
    public String getCustomerName() { return customerName; }
    public String getMake() { return make; }
    public String getModel() { return model; }
    public String getBank() { return bank; }
    public String getBranch() { return branch; }
    public String getAgreementNumber() { return agreementNumber; }
    public String getAddress() { return address; }
    public String getPos() { return pos; }
    public String getEmiAmount() { return emiAmount; }
    public String getBkts() { return bkts; }
    public String getAllocation() { return allocation; }
    public String getZone() { return zone; }
    public String getRegion() { return region; }
    public String getAreaOffice() { return areaOffice; }
    public String getConfirmBy() { return confirmBy; }
    public String getConfirmerNo() { return confirmerNo; }
    public String getConfirmBy2() { return confirmBy2; }
    public String getConfirmerNo2() { return confirmerNo2; }
    public String getConfirmBy3() { return confirmBy3; }
    public String getConfirmerNo3() { return confirmerNo3; }
    public String getConfirmBy4() { return confirmBy4; }
    public String getConfirmerNo4() { return confirmerNo4; }
    public String getConfirmBy5() { return confirmBy5; }
    public String getConfirmerNo5() { return confirmerNo5; }
    /**
     * The getter name does not match the field name, so callers must use getAttchments; the
     * returned list is the field itself.
     */
    public List<AttchmentsPojo> getAttchments() { return attachments; }
}
