/*
 * Declares the server endpoints as Retrofit methods, grouped into account, vehicle, notification
 * and location, and staff and agent calls, each path resolved against Api.baseUrl(). Form-encoded
 * POSTs send @Field values as name=value pairs, multipart POSTs send @Part values, and GETs append
 * @Query values to the URL. Retrofit leaves out a query or field whose value is null. Callers get
 * an implementation from a Retrofit instance built by Api and enqueue the returned Call, whose
 * callbacks arrive on the main thread.
 */
package cos.easyrecovery.in;

import cos.easyrecovery.in.Model.AddOfficeStaffPojo;
import cos.easyrecovery.in.Model.DashboardCount;
import cos.easyrecovery.in.Model.ForgotPasswordPojo;
import cos.easyrecovery.in.Model.GetClientDataDetailPojo;
import cos.easyrecovery.in.Model.GetNotifications;
import cos.easyrecovery.in.Model.GetOfficeStaffDetail;
import cos.easyrecovery.in.Model.GetOfficeStaffList;
import cos.easyrecovery.in.Model.GetPendingData;
import cos.easyrecovery.in.Model.GetRegisterDevice;
import cos.easyrecovery.in.Model.GetRepoAgentList;
import cos.easyrecovery.in.Model.OtpVerifyPojo;
import cos.easyrecovery.in.Model.Reply;
import cos.easyrecovery.in.Model.ResponseAgentLogin;
import cos.easyrecovery.in.Model.ResponseDownload;
import cos.easyrecovery.in.Model.ResponseUserProfile;
import cos.easyrecovery.in.Model.VehicleSearchResponsePojo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths carry no leading slash, so Retrofit resolves them under the base URL's path rather than at
 * the host root.
 */
public interface ApiInterface {

    // Account
    @FormUrlEncoded @POST("Account/login")
    Call<ResponseAgentLogin> login(@Field("UserName") String userName, @Field("Password") String password, @Field("DeviceId") String deviceId,
                                   @Field("OsVersion") String osVersion, @Field("MacAddress") String macAddress, @Field("DeviceType") String deviceType,
                                   @Field("PackageName") int packageName);

    /**
     * Logout, ForgotPassword, ChangePassword and AddVehicle all decode their reply into
     * ForgotPasswordPojo, which the ChangePassword fragment reads as a reply code and message.
     */
    @FormUrlEncoded @POST("Account/Logout")
    Call<ForgotPasswordPojo> Logout(@Field("UserId") String userId, @Field("DeviceId") String deviceId);

    /**
     * UserId travels as a query parameter; for example, getProfile with "7" requests
     * Account/getProfile?UserId=7.
     */
    @GET("Account/getProfile")
    Call<ResponseUserProfile> getProfile(@Query("UserId") String userId);

    /**
     * All five device fields are plain strings, and a null one is left out of the form body rather
     * than sent empty.
     */
    @FormUrlEncoded @POST("Account/registerdevice")
    Call<GetRegisterDevice> registerdevice(@Field("UserId") String userId, @Field("DeviceType") String deviceType, @Field("DeviceId") String deviceId,
                                           @Field("MacAddress") String macAddress, @Field("OsVersion") String osVersion);

    /**
     * Text parts are passed as RequestBody so they are sent as given. The int and boolean parts go
     * through the Gson converter instead, so RoleId 2 is sent as the JSON text 2. The two file
     * parts carry their own names and file names inside MultipartBody.Part, which is why their
     * annotations name none.
     */
    @Multipart @POST("Account/Signup")
    Call<ResponseAgentLogin> Signup(@Part("AgencyId") RequestBody agencyId, @Part("RoleId") int roleId, @Part("IsTermsAccepted") boolean termsAccepted,
                                    @Part("AgencyName") RequestBody agencyName, @Part("Email") RequestBody email, @Part("Address") RequestBody address,
                                    @Part("City") RequestBody city, @Part("State") RequestBody state, @Part("PhoneNumber") RequestBody phoneNumber,
                                    @Part("ZipCode") RequestBody zipCode, @Part("Password") RequestBody password, @Part("ConfirmPassword") RequestBody confirmPassword,
                                    @Part("AadharNumber") RequestBody aadharNumber, @Part("DeviceId") RequestBody deviceId, @Part("Plan") int plan,
                                    @Part MultipartBody.Part aadharImg, @Part MultipartBody.Part profileImg);

    /**
     * Only the code is sent; no user or device id goes with it.
     */
    @FormUrlEncoded @POST("Account/VerifyOTP")
    Call<OtpVerifyPojo> VerifyOTP(@Field("Otp") String otp);

    @FormUrlEncoded @POST("Account/ForgotPassword")
    Call<ForgotPasswordPojo> ForgotPassword(@Field("UserName") String userName);

    /**
     * Returns the same ResponseUserProfile model as getProfile.
     */
    @FormUrlEncoded @POST("Account/UpdateProfile")
    Call<ResponseUserProfile> UpdateProfile(@Field("UserId") String userId, @Field("ContactPerson") String contactPerson, @Field("Email") String email,
                                            @Field("PhoneNumber") String phoneNumber, @Field("Address") String address);

    /**
     * The ChangePassword fragment fills UserId from the "agencyid" preference.
     */
    @FormUrlEncoded @POST("Account/ChangePassword")
    Call<ForgotPasswordPojo> ChangePassword(@Field("UserId") String userId, @Field("OldPassword") String oldPassword, @Field("NewPassword") String newPassword);

    // Vehicles
    @GET("Vehicle/getCount")
    Call<DashboardCount> getCount(@Query("UserId") String userId);

    /**
     * pending and GetVehiclesByStatus share the GetPendingData model, and page numbers are passed
     * as strings, for example PageNo "1".
     */
    @GET("Vehicle/pending")
    Call<GetPendingData> pending(@Query("UserId") String userId, @Query("PageNo") String pageNo);

    @GET("Vehicle/GetVehiclesByStatus")
    Call<GetPendingData> GetVehiclesByStatus(@Query("UserId") String userId, @Query("Label") String label, @Query("PageNo") String pageNo);

    @GET("Vehicle/getAllVehicle_Info")
    Call<VehicleSearchResponsePojo> getAllVehicle_Info(@Query("UserId") String userId, @Query("PageNo") String pageNo, @Query("PageSize") String pageSize);

    @GET("Vehicle/SearchVehicle")
    Call<VehicleSearchResponsePojo> SearchVehicle(@Query("UserId") String userId, @Query("SearchTerm") String searchTerm, @Query("IsChassisNumber") boolean isChassisNumber);

    /**
     * The id here is the one PendingAdapter stores and passes to SearchDetail as
     * "clientDataDetailId".
     */
    @GET("Vehicle/GetClientDataDetail")
    Call<GetClientDataDetailPojo> GetClientDataDetail(@Query("ClientDataDetailId") String clientDataDetailId, @Query("UserId") String userId);

    /**
     * Returns the shared Reply model, as do DeleteVehicle, UpdateAttachment and serverLog.
     */
    @FormUrlEncoded @POST("Vehicle/UpdateVehicle")
    Call<Reply> UpdateVehicle(@Field("UserId") String userId, @Field("ClientDataDetailId") String clientDataDetailId, @Field("StatusId") String statusId);

    /**
     * UpdateVehicle and DeleteVehicle both take the ClientDataDetailId, but in a different
     * parameter position, so positional arguments must follow each signature.
     */
    @FormUrlEncoded @POST("Vehicle/DeleteVehicle")
    Call<Reply> DeleteVehicle(@Field("ClientDataDetailId") String clientDataDetailId, @Field("UserId") String userId);

    /**
     * Each element of the attachments array becomes its own part of the one request; an empty
     * array sends only the two id parts.
     */
    @Multipart @POST("Vehicle/UpdateAttachment")
    Call<Reply> UpdateAttachment(@Part("ClientDataDetailId") RequestBody clientDataDetailId, @Part("UserId") RequestBody userId,
                                 @Part MultipartBody.Part[] attachments);

    /**
     * The reply is decoded into ForgotPasswordPojo rather than Reply.
     */
    @FormUrlEncoded @POST("Vehicle/AddVehicle")
    Call<ForgotPasswordPojo> AddVehicle(@Field("UserId") String userId, @Field("RegistrationNumber") String registrationNumber,
                                        @Field("ChasisNumber") String chasisNumber, @Field("EngineNumber") String engineNumber, @Field("Make") String make,
                                        @Field("CustomerName") String customerName, @Field("Bank") String bank);

    @GET("Vehicle/GetOfflineDB")
    Call<ResponseDownload> GetOfflineDB(@Query("UserId") String userId);

    // Notifications and location
    @GET("Notification/GetNotificationsForUser")
    Call<GetNotifications> GetNotificationsForUser(@Query("UserId") String userId, @Query("PageSize") String pageSize, @Query("PageNo") String pageNo);

    /**
     * Latitude and Longitude are strings, so callers format the coordinates before sending.
     */
    @FormUrlEncoded @POST("Notification/HelpNotification")
    Call<GetNotifications> HelpNotification(@Field("UserId") String userId, @Field("Latitude") String latitude, @Field("Longitude") String longitude);

    /**
     * Reuses the GetNotifications model for its reply, as HelpNotification does.
     */
    @FormUrlEncoded @POST("RepoAgent/SaveRepoAgentLocation")
    Call<GetNotifications> SaveRepoAgentLocation(@Field("UserId") String userId, @Field("DeviceId") String deviceId,
                                                 @Field("Latitude") String latitude, @Field("Longitude") String longitude);

    // Office staff and repo agents
    @GET("OfficeStaff/GetOfficeStaffList")
    Call<GetOfficeStaffList> GetOfficeStaffList(@Query("UserId") String userId);

    @GET("OfficeStaff/GetOfficeStaff")
    Call<GetOfficeStaffDetail> GetOfficeStaff(@Query("Id") String id);

    @FormUrlEncoded @POST("OfficeStaff/EditOfficeStaff")
    Call<GetOfficeStaffDetail> EditOfficeStaff(@Field("Id") String id, @Field("ContactPerson") String contactPerson, @Field("Address") String address,
                                               @Field("State") String state, @Field("City") String city, @Field("ZipCode") String zipCode,
                                               @Field("Email") String email, @Field("PhoneNumber") String phoneNumber);

    /**
     * RoleId is a string form field here but an int part in Signup.
     */
    @FormUrlEncoded @POST("OfficeStaff/AddOfficeStaff")
    Call<AddOfficeStaffPojo> AddOfficeStaff(@Field("ContactPerson") String contactPerson, @Field("Email") String email, @Field("PhoneNumber") String phoneNumber,
                                            @Field("RoleId") String roleId, @Field("UserId") String userId);

    /**
     * RepoAgentManagement passes the "agencyid" preference as UserId.
     */
    @GET("RepoAgent/GetRepoAgentList")
    Call<GetRepoAgentList> GetRepoAgentList(@Query("UserId") String userId);

    @FormUrlEncoded @POST("RepoAgent/addRepoAgent")
    Call<AddOfficeStaffPojo> addRepoAgent(@Field("UserId") String userId, @Field("RoleId") String roleId, @Field("ContactPerson") String contactPerson,
                                          @Field("PhoneNumber") String phoneNumber, @Field("Email") String email, @Field("Address") String address,
                                          @Field("City") String city, @Field("State") String state, @Field("ZipCode") String zipCode,
                                          @Field("Password") String password, @Field("ConfirmPassword") String confirmPassword);

    /**
     * Sends a message and a method name as form fields and expects a Reply.
     */
    @FormUrlEncoded @POST("Log/serverLog")
    Call<Reply> serverLog(@Field("Message") String message, @Field("Method") String method);
}
