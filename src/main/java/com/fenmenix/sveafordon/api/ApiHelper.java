/*
 * Wraps a Retrofit REST client for the tracking backend, so that screens can start each server
 * call with a single method and get the parsed result through a Retrofit Callback. The constructor
 * sets up Gson with one custom parser per response type, an OkHttp client with long timeouts and a
 * request interceptor that attaches the stored auth token. It then builds the ApiInterface proxy
 * that every public method forwards to. No method blocks: each hands its arguments and callback to
 * the proxy, and the outcome arrives later through the callback's success or failure method. The
 * token is read again on every request, so a token stored after this helper is built applies to
 * later calls without building a new helper.
 */
package com.fenmenix.sveafordon.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenmenix.sveafordon.api.parser.AddDeviceParser;
import com.fenmenix.sveafordon.api.parser.AddGeoFenceParser;
import com.fenmenix.sveafordon.api.parser.AlarmDetailParser;
import com.fenmenix.sveafordon.api.parser.AlarmListParser;
import com.fenmenix.sveafordon.api.parser.BrokenTripParser;
import com.fenmenix.sveafordon.api.parser.DeviceDetailParser;
import com.fenmenix.sveafordon.api.parser.DeviceListParser;
import com.fenmenix.sveafordon.api.parser.DlExportParser;
import com.fenmenix.sveafordon.api.parser.FixBrokenTripParser;
import com.fenmenix.sveafordon.api.parser.GeoFenceListParser;
import com.fenmenix.sveafordon.api.parser.GetAccountParser;
import com.fenmenix.sveafordon.api.parser.GetIccidInfoParser;
import com.fenmenix.sveafordon.api.parser.GetPositionParser;
import com.fenmenix.sveafordon.api.parser.GetTripParser;
import com.fenmenix.sveafordon.api.parser.HandledTripParser;
import com.fenmenix.sveafordon.api.parser.KvittoParser;
import com.fenmenix.sveafordon.api.parser.LoginParser;
import com.fenmenix.sveafordon.api.parser.RemoveDeviceParser;
import com.fenmenix.sveafordon.api.parser.RemoveDrivingLogParser;
import com.fenmenix.sveafordon.api.parser.RemoveGeoFenceParser;
import com.fenmenix.sveafordon.api.parser.SignleDeviceDetailParser;
import com.fenmenix.sveafordon.api.parser.SignupParser;
import com.fenmenix.sveafordon.api.parser.SignupViaIMEIParser;
import com.fenmenix.sveafordon.api.parser.SuccessParser;
import com.fenmenix.sveafordon.api.parser.UnhandledTripParser;
import com.fenmenix.sveafordon.api.parser.UpdateDeviceParser;
import com.fenmenix.sveafordon.api.parser.UpdateGeoFenceParser;
import com.fenmenix.sveafordon.api.parser.UpdateMileParser;
import com.fenmenix.sveafordon.api.parser.UpdateTypeParser;
import com.fenmenix.sveafordon.api.response.AddDeviceResponse;
import com.fenmenix.sveafordon.api.response.AddGeoFenceResponse;
import com.fenmenix.sveafordon.api.response.AlarmDetailResponse;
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
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.struct.api.DeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.GeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.RemoveDeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.RemoveGeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateAccountApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateDeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateFCMTokenApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateGeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateLanguagesUpdateApiStruct;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

public class ApiHelper {

    /**
     * Proxy created at the end of the main constructor. Every public method forwards to it, and
     * both constructors assign it before any call can be made.
     */
    private ApiInterface apiInterface;
    private Context context;

    /**
     * Main constructor. Every relative path declared in ApiInterface is resolved against endPoint
     * as the base URL.
     */
    public ApiHelper(Context context, String endPoint) {
        this.context = context;

        // Each registerTypeAdapter binds a response class to its own parser, so Gson uses that
        // parser whenever Retrofit converts a body into that class. A response type with no entry
        // here, such as ForgotResponse, DeleteAlarmRespose or StringMessageResponse, is mapped by
        // Gson's default field-by-field reflection instead. A new response type that needs custom
        // parsing must be registered here too.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LoginResponse.class, new LoginParser())
                .registerTypeAdapter(AddDeviceResponse.class, new AddDeviceParser())
                .registerTypeAdapter(AddGeoFenceResponse.class, new AddGeoFenceParser())
                .registerTypeAdapter(DeviceDetailResponse.class, new DeviceDetailParser())
                .registerTypeAdapter(SingleDeviceDetailResponse.class, new SignleDeviceDetailParser())
                .registerTypeAdapter(DeviceListResponse.class, new DeviceListParser())
                .registerTypeAdapter(GeoFenceListResponse.class, new GeoFenceListParser())
                .registerTypeAdapter(GetAccountResponse.class, new GetAccountParser())
                .registerTypeAdapter(GetPositionResponse.class, new GetPositionParser())
                .registerTypeAdapter(RemoveDeviceResponse.class, new RemoveDeviceParser())
                .registerTypeAdapter(RemoveGeoFenceResponse.class, new RemoveGeoFenceParser())
                .registerTypeAdapter(SignupResponse.class, new SignupParser())
                .registerTypeAdapter(SignUpViaIMEIResponse.class, new SignupViaIMEIParser())
                .registerTypeAdapter(UpdateDeviceResponse.class, new UpdateDeviceParser())
                .registerTypeAdapter(UpdateGeoFenceResponse.class, new UpdateGeoFenceParser())
                .registerTypeAdapter(SuccessResponse.class, new SuccessParser())
                .registerTypeAdapter(AlarmDetailResponse.class, new AlarmDetailParser())
                .registerTypeAdapter(AlarmListResponse.class, new AlarmListParser())
                .registerTypeAdapter(UnhandledTripResponse.class, new UnhandledTripParser())
                .registerTypeAdapter(HandledTripResponse.class, new HandledTripParser())
                .registerTypeAdapter(UpdateTypeResponse.class, new UpdateTypeParser())
                .registerTypeAdapter(RemoveDrivingLogResponse.class, new RemoveDrivingLogParser())
                .registerTypeAdapter(GetTripResponse.class, new GetTripParser())
                .registerTypeAdapter(GetIccidInfoResponse.class, new GetIccidInfoParser())
                .registerTypeAdapter(KvittoResponse.class, new KvittoParser())
                .registerTypeAdapter(UpdateMileResponse.class, new UpdateMileParser())
                .registerTypeAdapter(BrokenTripResponse.class, new BrokenTripParser())
                .registerTypeAdapter(FixBrokenTripResponse.class, new FixBrokenTripParser())
                .registerTypeAdapter(DlExportResponse.class, new DlExportParser())
                .create();
        // Connect and read timeouts are each five minutes, so a stalled server can keep a call
        // pending that long before the callback's failure method runs. The OkHttp read timeout
        // limits each wait between reads, not the whole response.
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        httpClient.setReadTimeout(5, TimeUnit.MINUTES);
        // Request logging stays off: headers and bodies carry the auth token and login credentials
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endPoint)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(interceptor)
                .setClient(new OkClient(httpClient))
                .setConverter(new GsonConverter(gson))
                .build();
         // The interceptor field is already set here, though it is declared further down, because
         // Java runs instance field initializers before the constructor body. The proxy from
         // create turns each ApiInterface method into an HTTP call using the adapter settings
         // above.
         apiInterface = restAdapter.create(ApiInterface.class);
    }

    /**
     * Uses the built-in endpoint, unless the system property sveafordon.api.url names another.
     * The two-argument constructor takes any other base URL with the same setup.
     */
    public ApiHelper(Context context){
        // Delegating with this(...) still runs the field initializers before the two-argument
        // constructor's body, so both constructors end up with the same interceptor and client
        // setup.
        this(context,
                System.getProperty("sveafordon.api.url", "https://www.tracking-service.example/api")
        );
    }

    // Adds the stored auth token to every request when one is present
    private RequestInterceptor interceptor = new RequestInterceptor() {
        // Runs for every request while Retrofit builds it, so the token is read fresh each time
        // rather than captured at construction.
        @Override
        public void intercept(RequestFacade requestFacade) {
            // Requires the application instance and its userinfo to be non-null whenever any
            // request is made through this helper.
            String token = SweTruckApplication.getInstance().userinfo.getAuthToken();
            // TextUtils.isEmpty treats null and an empty string alike, so while no token is
            // stored, requests go out with no Authorization header at all rather than an empty
            // one.
            if(!TextUtils.isEmpty(token)) {
                // The stored token is the entire header value; no scheme prefix is added here.
                requestFacade.addHeader("Authorization", token);
            }
        }
    };

    /**
     * Username and password are passed on as given. LoginParser builds the LoginResponse handed to
     * the callback, and nothing here stores a returned token for the interceptor to use.
     */
    public void login(String username, String password, Callback<LoginResponse> responseCallback){
        apiInterface.login(username,password,responseCallback);
    }

    /**
     * ForgotResponse has no registered parser, so Gson's default mapping fills it from the reply.
     */
    public void forgotPassword(String strEmail, Callback<ForgotResponse> responseCallback) {
        apiInterface.forgotPassword(strEmail,responseCallback);
    }

    /**
     * SuccessParser handles the reply, the same parser used for the language update, image upload
     * and icon update.
     */
    public void sendPhoneToken(UpdateFCMTokenApiStruct info, Callback<SuccessResponse> callback){
        apiInterface.sendPhoneToken(info,callback);
    }

    public void sendLangUpdate(UpdateLanguagesUpdateApiStruct info, Callback<SuccessResponse> callback){
        apiInterface.sendLangUpdate(info,callback);
    }

    /**
     * The reply is built by SignupParser into a SignupResponse.
     */
    public void signUpCall(ListSignUpData request, Callback<SignupResponse> responseCallback) {
        apiInterface.signUpCall(request,responseCallback);
    }

    /**
     * Uses its own request type and SignupViaIMEIParser, separate from the ordinary signup path.
     */
    public void signUpThroughImeiCall(SignUpViaIMEI request, Callback<SignUpViaIMEIResponse> responseCallback) {
        apiInterface.signUpThroughImeiCall(request,responseCallback);
    }

    /**
     * Like getSingleDevice, this takes a device id, but its reply goes through DeviceDetailParser
     * into DeviceDetailResponse, while getSingleDevice uses SignleDeviceDetailParser and
     * SingleDeviceDetailResponse.
     */
    public void getDevice(int deviceid, Callback<DeviceDetailResponse> callback){
        apiInterface.getDevice(deviceid,callback);
    }

    public void getSingleDevice(int deviceid, Callback<SingleDeviceDetailResponse> callback){
        apiInterface.getSingleDevice(deviceid,callback);
    }

    /**
     * Takes no arguments here; DeviceListParser builds the result.
     */
    public void getDevices(Callback<DeviceListResponse> callback){
        apiInterface.getDevices(callback);
    }

    public void getGeoFences(Callback<GeoFenceListResponse> callback){
        apiInterface.getGeoFences(callback);
    }

    /**
     * Adding, updating and removing a geofence each use their own request struct, parser and
     * response class, so a change to one does not affect the other two.
     */
    public void addGeoFence(GeoFenceApiStruct geoFence,Callback<AddGeoFenceResponse> callback){
        apiInterface.addGeoFence(geoFence,callback);
    }

    public void updateGeoFence(UpdateGeoFenceApiStruct geoFence,Callback<UpdateGeoFenceResponse> callback){
        apiInterface.updateGeoFence(geoFence,callback);
    }

    public void removeGeoFence(RemoveGeoFenceApiStruct geoFence,Callback<RemoveGeoFenceResponse> callback){
        apiInterface.removeGeoFence(geoFence,callback);
    }

    /**
     * Device add, update and remove follow the same pattern, with AddDeviceParser,
     * UpdateDeviceParser and RemoveDeviceParser.
     */
    public void addDevice(DeviceApiStruct newDevice,Callback<AddDeviceResponse> callback){
        apiInterface.addDevice(newDevice,callback);
    }

    public void updateDevice(UpdateDeviceApiStruct newDevice,Callback<UpdateDeviceResponse> callback){
        apiInterface.updateDevice(newDevice,callback);
    }

    public void removeDevice(RemoveDeviceApiStruct newDevice,Callback<RemoveDeviceResponse> callback){
        apiInterface.removeDevice(newDevice,callback);
    }

    /**
     * locfrom and locto are passed through as strings without any checking here, so any date or
     * time format they need is enforced only by the server.
     */
    public void getPositionHistory(int deviceid, String locfrom, String locto, Callback<GetPositionResponse> callback){
        apiInterface.getPositionHistory(deviceid,locfrom,locto,callback);
    }

    public void getAccountSettings(Callback<GetAccountResponse> callback){
        apiInterface.getAccountSettings(callback);
    }

    /**
     * Replies with the same GetAccountResponse type as getAccountSettings, so GetAccountParser
     * handles the result of both the read and the update.
     */
    public void updateAccountSettings(UpdateAccountApiStruct newAccount,Callback<GetAccountResponse> callback){
        apiInterface.updateAccountSettings(newAccount,callback);
    }

    /**
     * The deviceId argument is sent as the device id for the uploaded image.
     */
    public void uploadDeviceimage(TypedFile file, int deviceId, Callback<SuccessResponse> callback){
        // The TypedFile supplies the file body together with its MIME type, and deviceId goes with
        // it as a separate argument to the interface call.
        apiInterface.uploadDeviceImage(file,deviceId,callback);
    }

    public void updateIcon(int deviceid, String icon, Callback<SuccessResponse> responseCallback) {
        apiInterface.updateIcon(deviceid,icon,responseCallback);
    }

    /**
     * DeleteAlarmRespose has no registered parser and is filled by Gson's default mapping.
     */
    public void removeAlarmApi(DeleteAlarm deleteAlarm, Callback<DeleteAlarmRespose> responseCallback) {
        apiInterface.removeAlarmApi(deleteAlarm,responseCallback);
    }

    /**
     * AlarmListParser builds the alarm list.
     */
    public void getAlarm(Callback<AlarmListResponse> callback){
        apiInterface.getAlarm(callback);
    }

    /**
     * StringMessageResponse has no registered parser and is filled by Gson's default mapping.
     */
    public void removeFireBaseToken(RemoveFirebaseTokenRequest request, Callback<StringMessageResponse> callback) {
        apiInterface.removeFireBaseToken(request,callback);
    }

    /**
     * UnhandledTripParser builds the result.
     */
    public void getUnhandledTrips(Callback<UnhandledTripResponse> callback){
        apiInterface.getUnhandledTrips(callback);
    }

    /**
     * Private and business trips share HandledTripResponse and HandledTripParser; only the
     * ApiInterface method called differs.
     */
    public void getPrivateTrips(Callback<HandledTripResponse> callback){
        apiInterface.getPrivateTrips(callback);
    }

    public void getBusinessTrips(Callback<HandledTripResponse> callback){
        apiInterface.getBusinessTrips(callback);
    }

    /**
     * UpdateTypeParser builds the reply.
     */
    public void updateTypePurpose(UpdateTypeRequest request, Callback<UpdateTypeResponse> callback){
        apiInterface.updateTypePurpose(request,callback);
    }

    /**
     * RemoveDrivingLogParser builds the reply.
     */
    public void removeDrivingLog(RemoveDrivingLogRequest request, Callback<RemoveDrivingLogResponse> callback){
        apiInterface.removeDrivingLog(request,callback);
    }

    /**
     * Takes a request object rather than a bare id; GetTripParser builds the result.
     */
    public void getTrip(GetTripRequest request, Callback<GetTripResponse> callback){
        apiInterface.getTrip(request,callback);
    }

    /**
     * GetIccidInfoParser builds the result.
     */
    public void geticcidinfo(Callback<GetIccidInfoResponse> callback){
        apiInterface.geticcidinfo(callback);
    }

    /**
     * KvittoParser builds the result.
     */
    public void kvitto(Callback<KvittoResponse> callback){
        apiInterface.kvitto(callback);
    }

    /**
     * UpdateMileParser builds the reply.
     */
    public void updateMile(UpdateMileRequest request,Callback<UpdateMileResponse> callback){
        apiInterface.updateMile(request,callback);
    }

    /**
     * BrokenTripParser builds the result.
     */
    public void getBrokenTrips(Callback<BrokenTripResponse> callback){
        apiInterface.getBrokenTrips(callback);
    }

    /**
     * FixBrokenTripParser builds the reply.
     */
    public void fixBrokenTrip(FixBrokenTripRequest request, Callback<FixBrokenTripResponse> callback){
        apiInterface.fixBrokenTrip(request,callback);
    }

    /**
     * DlExportParser builds the reply. Like every other call here, it waits up to the five-minute
     * timeouts before the failure callback runs.
     */
    public void dlExport(DlExportRequest request, Callback<DlExportResponse> callback){
        apiInterface.dlExport(request,callback);
    }
}
