/*
 * Declares the app's HTTP endpoints as a Retrofit 1 interface. The adapter builds the
 * implementation, and each call sends one request and returns at once. The parsed body arrives
 * later through the given Callback's success or failure method. Requests come in three shapes:
 * JSON bodies serialized by the adapter's converter, form-encoded fields, and one multipart
 * upload. The type argument of each Callback picks the class the response is read into, and
 * several of those classes have matching Gson deserializers in the parser package. Paths are
 * relative and are joined to the adapter's endpoint.
 */
package com.fenmenix.sveafordon.api;

import com.fenmenix.sveafordon.api.response.AddDeviceResponse;
import com.fenmenix.sveafordon.api.response.AddGeoFenceResponse;
import com.fenmenix.sveafordon.api.response.AlarmListResponse;
import com.fenmenix.sveafordon.api.response.BrokenTripResponse;
import com.fenmenix.sveafordon.api.response.DeleteAlarm;
import com.fenmenix.sveafordon.api.response.DeleteAlarmRespose;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;
import com.fenmenix.sveafordon.api.response.DlExportRequest;
import com.fenmenix.sveafordon.api.response.DlExportResponse;
import com.fenmenix.sveafordon.api.response.FixBrokenTripRequest;
import com.fenmenix.sveafordon.api.response.FixBrokenTripResponse;
import com.fenmenix.sveafordon.api.response.ForgotResponse;
import com.fenmenix.sveafordon.api.response.GeoFenceListResponse;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.api.response.GetIccidInfoResponse;
import com.fenmenix.sveafordon.api.response.GetPositionResponse;
import com.fenmenix.sveafordon.api.response.GetTripRequest;
import com.fenmenix.sveafordon.api.response.GetTripResponse;
import com.fenmenix.sveafordon.api.response.HandledTripResponse;
import com.fenmenix.sveafordon.api.response.KvittoResponse;
import com.fenmenix.sveafordon.api.response.ListSignUpData;
import com.fenmenix.sveafordon.api.response.LoginResponse;
import com.fenmenix.sveafordon.api.response.RemoveDeviceResponse;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogRequest;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogResponse;
import com.fenmenix.sveafordon.api.response.RemoveFirebaseTokenRequest;
import com.fenmenix.sveafordon.api.response.RemoveGeoFenceResponse;
import com.fenmenix.sveafordon.api.response.SignUpViaIMEI;
import com.fenmenix.sveafordon.api.response.SignUpViaIMEIResponse;
import com.fenmenix.sveafordon.api.response.SignupResponse;
import com.fenmenix.sveafordon.api.response.SingleDeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.StringMessageResponse;
import com.fenmenix.sveafordon.api.response.SuccessResponse;
import com.fenmenix.sveafordon.api.response.UnhandledTripResponse;
import com.fenmenix.sveafordon.api.response.UpdateDeviceResponse;
import com.fenmenix.sveafordon.api.response.UpdateGeoFenceResponse;
import com.fenmenix.sveafordon.api.response.UpdateMileRequest;
import com.fenmenix.sveafordon.api.response.UpdateMileResponse;
import com.fenmenix.sveafordon.api.response.UpdateTypeRequest;
import com.fenmenix.sveafordon.api.response.UpdateTypeResponse;
import com.fenmenix.sveafordon.struct.api.DeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.GeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.RemoveDeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.RemoveGeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateAccountApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateDeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateFCMTokenApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateGeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateLanguagesUpdateApiStruct;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * Every method returns void and takes a Callback as its last parameter, which is what makes
 * Retrofit 1 run it asynchronously. A method without the Callback would need a return type and
 * would block the caller.
 */
public interface ApiInterface {

    /**
     * The converter writes the ListSignUpData object as the whole request body, so changing how
     * its fields serialize changes what the server receives.
     */
    @Headers("Content-type: application/json")
    @POST("/register")
    void signUpCall(@Body ListSignUpData signUp, Callback<SignupResponse> response);

    @Headers("Content-type: application/json")
    @POST("/easyAddDevice")
    void signUpThroughImeiCall(@Body SignUpViaIMEI signUp, Callback<SignUpViaIMEIResponse> response);

    @FormUrlEncoded
    @POST("/login")
    void login(
            @Field("Username") String email,
            @Field("Password") String password,
            Callback<LoginResponse> response
    );

    @FormUrlEncoded
    @POST("/ForgotPassword")
    void forgotPassword(
            @Field("Email") String email,
            Callback<ForgotResponse> response
    );

    /**
     * FROM and TO are passed through as plain strings, so the caller decides their format.
     * DeviceID is the numeric device key, sent as text in the form.
     */
    @FormUrlEncoded
    @POST("/getPositionHistory")
    void getPositionHistory(
            @Field("DeviceID") int deviceID,
            @Field("FROM") String from,
            @Field("TO") String to,
            Callback<GetPositionResponse> response
    );

    /**
     * The trip operations below post a request object instead of separate fields, so adding a
     * parameter means changing the request class rather than this signature.
     */
    @Headers("Content-type: application/json")
    @POST("/getTrip")
    void getTrip(@Body GetTripRequest request,
                 Callback<GetTripResponse> response
    );

    @Headers("Content-type: application/json")
    @POST("/fixbrokentrip")
    void fixBrokenTrip(@Body FixBrokenTripRequest request,
                       Callback<FixBrokenTripResponse> response
    );

    @Headers("Content-type: application/json")
    @POST("/removeDrivinglog")
    void removeDrivingLog(@Body RemoveDrivingLogRequest request,
                   Callback<RemoveDrivingLogResponse> response
    );

    @Headers("Content-type: application/json")
    @POST("/updateMile")
    void updateMile(@Body UpdateMileRequest request,
                 Callback<UpdateMileResponse> response
    );
    @Headers("Content-type: application/json")
    @POST("/updateTypePurpose")
    void updateTypePurpose(@Body UpdateTypeRequest request,
                    Callback<UpdateTypeResponse> response
    );
    @Headers("Content-type: application/json")
    @POST("/dlExport")
    void dlExport(@Body DlExportRequest request,
                    Callback<DlExportResponse> response
    );

    /**
     * getDevice and getSingleDevice post the same path with the same DeviceID field. Only the
     * Callback type differs, and that alone decides whether the reply is read as
     * DeviceDetailResponse or SingleDeviceDetailResponse.
     */
    @FormUrlEncoded
    @POST("/getDevice")
    void getDevice (
            @Field("DeviceID") int deviceId,
            Callback<DeviceDetailResponse> response
    );

    /**
     * This field is spelled DeviceId while getDevice uses DeviceID. Form names are sent verbatim,
     * so each spelling must match its own endpoint.
     */
    @FormUrlEncoded
    @POST("/updateIcon")
    void updateIcon (

            @Field("DeviceId") int deviceId,
            @Field("Icon") String icon,
            Callback<SuccessResponse> response
    );

    @Headers("Content-type: application/json")
    @POST("/removeAlarm")
    void removeAlarmApi (
            @Body DeleteAlarm removeAlarm,
            Callback<DeleteAlarmRespose> response
    );
    @FormUrlEncoded
    @POST("/getDevice")
    void getSingleDevice (
            @Field("DeviceID") int deviceId,
            Callback<SingleDeviceDetailResponse> response
    );

    /**
     * The GET methods take only the Callback, so they send no query parameters and no body.
     */
    @GET("/getDevices")
    void getDevices (
            Callback<DeviceListResponse> response
    );

    @GET("/larm")
    void getAlarm (
            Callback<AlarmListResponse> response
    );

    @GET("/geticcidinfo")
    void geticcidinfo (
            Callback<GetIccidInfoResponse> response
    );
    @GET("/getAccountSettings")
    void getAccountSettings (
            Callback<GetAccountResponse> response
    );

    @GET("/getUnhandledTrips")
    void getUnhandledTrips (
            Callback<UnhandledTripResponse> response
    );

    @GET("/getBrokenTrips")
    void getBrokenTrips (
            Callback<BrokenTripResponse> response
    );

    /**
     * Private and business trips come back in the same HandledTripResponse type, so one handler
     * can serve both lists. Only the path separates them.
     */
    @GET("/getPrivateTrips")
    void getPrivateTrips (
            Callback<HandledTripResponse> response
    );

    @GET("/getBusinessTrips")
    void getBusinessTrips (
            Callback<HandledTripResponse> response
    );

    @GET("/kvitto")
    void kvitto (
            Callback<KvittoResponse> response
    );

    @POST("/updateAccountSettings")
    void updateAccountSettings (@Body UpdateAccountApiStruct updateAccountApiStruct,
                                Callback<GetAccountResponse> response
    );

    @POST("/languagesUpdate")
    void sendLangUpdate (@Body UpdateLanguagesUpdateApiStruct update,
                          Callback<SuccessResponse> response
    );

    @POST("/NotificationDeviceKey")
    void sendPhoneToken (@Body UpdateFCMTokenApiStruct update,
                         Callback<SuccessResponse> response
    );

    /**
     * Unlike sendPhoneToken, removal replies with a StringMessageResponse rather than a
     * SuccessResponse, so its callback reads a different shape.
     */
    @Headers("Content-type: application/json")
    @POST("/NotificationDeviceKeyRemove")
    void removeFireBaseToken (@Body RemoveFirebaseTokenRequest firebaseTokenRequest,
            Callback<StringMessageResponse> response
    );

    @Multipart
    @POST("/uploadPhotos")
    void uploadDeviceImage (

            @Part("Image") TypedFile image,
            @Part("DeviceID") int deviceId,
            Callback<SuccessResponse> response
    );

    /**
     * The device and geofence add, update and remove calls each post one struct as the body, and
     * each gets a response type of its own.
     */
    @POST("/updateDevice")
    void updateDevice (@Body UpdateDeviceApiStruct updateDeviceApiStruct,
                       Callback<UpdateDeviceResponse> response
    );

    @POST("/addDevice")
    void addDevice (@Body DeviceApiStruct deviceApiStruct,
                    Callback<AddDeviceResponse> response
    );

    @POST("/removeDevice")
    void removeDevice (@Body RemoveDeviceApiStruct removeDeviceApiStruct,
                       Callback<RemoveDeviceResponse> response
    );

    @POST("/addGeoFence")
    void addGeoFence (@Body GeoFenceApiStruct addGeoFenceApiStruct,
                      Callback<AddGeoFenceResponse> response
    );

    @POST("/removeGeoFence")
    void removeGeoFence (@Body RemoveGeoFenceApiStruct removeGeoFenceApiStruct,
                         Callback<RemoveGeoFenceResponse> response
    );

    @GET("/getGeoFences")
    void getGeoFences (
            Callback<GeoFenceListResponse> response
    );

    @POST("/updateGeoFence")
    void updateGeoFence (@Body UpdateGeoFenceApiStruct updateGeoFenceApiStruct,
                         Callback<UpdateGeoFenceResponse> response
    );

}
