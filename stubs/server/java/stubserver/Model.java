// Stand-in for the app's server (repo-service): the records it keeps, as loaded from stubs/server/seed.json.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Model {
    static class Seed {
        List<Agency> agencies = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Vehicle> vehicles = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        List<Note> notifications = new ArrayList<>();
    }

    static class Agency {
        int Id, PackageType;
        String Name, DefaultMonthlyCharges, PremiumPlanAmount, StandardPlanAmonut, PaymentProvider, MerchantId;
        boolean TakesSignups, AwaitingApproval;
        Integer EndsInDays;
        long SubscriptionEnd;
    }

    static class User {
        String Id, UserName, ContactPerson, Email, PhoneNumber, Address, City, State, ZipCode, Password, DeviceId = "";
        String AadharNumber, ProfileImg, AadharImg, Latitude, Longitude, LocationAt;
        int AgencyId, RoleId, PhoneNumberConfirmed;
        Integer RepoAgentId;
        boolean AllowOffline, FullOffline, IsActive = true;
        List<String> RestrictedClientDataIds = new ArrayList<>();
    }

    static class Vehicle {
        String ClientDataDetailId;
        long ClientId, ClientDataId;
        int AgencyId;
        String Bank, Branch, Location, AgreementNumber, CustomerName, Make, Model, RegistrationNumber, EngineNumber, ChasisNumber,
                Allocation, TBR, Seasoning, Sec17, EmiAmount, Pos, Bkts, Address;
        int StatusId;
        String StatusName, ConfirmBy, ConfirmerPhoneNo, ConfirmBy2, ConfirmerPhoneNo2, ConfirmBy3, ConfirmerPhoneNo3,
                ConfirmBy4, ConfirmerPhoneNo4, ConfirmBy5, ConfirmerPhoneNo5, Zone, Region, AreaOffice;
        int IsTwoWheeler;
        List<String> Attachments = new ArrayList<>();
    }

    static class Payment {
        int RepoAgentId, AgencyId;
        String OrderId, ExternalTxnId, MerchantId, TransactionId, PayTmInternalTransactionId, PaymentProvider, Mode,
                CustomerName, CustomerEmail, CustomerPhone;
        Integer FromDay, ToDay;
        Date FromDate, ToDate;
        Double PaidAmount, ConfiguredAmount;
        Boolean IsPaid;
    }

    static class Note {
        String UserId, Title, Message, CreatedDate;
        Integer DaysAgo;
    }
}
