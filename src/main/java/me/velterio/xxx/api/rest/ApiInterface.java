/*
 * Declares the server's HTTP endpoints for Retrofit, which generates the implementation from the
 * annotations; ApiManager creates it against one base URL. Each method returns a Call that the
 * caller must execute or enqueue before any request is sent. Relative paths are resolved against
 * the base URL, and absolute URLs in an annotation replace it. All endpoints except the two
 * store-info lookups send the deviceToken header, and endpoints for a logged-in user also send the
 * apikey header. Multipart endpoints send each field as its own part.
 */
package me.velterio.xxx.api.rest;

import me.velterio.xxx.domain.models.Response.BaseResponse;
import me.velterio.xxx.domain.models.Response.ClipResponse;
import me.velterio.xxx.domain.models.Response.DeviceResponse;
import me.velterio.xxx.domain.models.Response.LoginResponse;
import me.velterio.xxx.domain.models.Response.PasswordForgotResponse;
import me.velterio.xxx.domain.models.Response.PasswordUpdateResponse;
import me.velterio.xxx.domain.models.Response.PopupResponse;
import me.velterio.xxx.domain.models.Response.StoreInfoResponse;
import me.velterio.xxx.domain.models.Response.TopResponse;
import me.velterio.xxx.domain.models.Response.TopicResponse;
import me.velterio.xxx.domain.models.Response.UserResponse;
import me.velterio.xxx.domain.models.Response.UserVerifyResponse;
import me.velterio.xxx.domain.models.Response.VisitHistoryResponse;
import me.velterio.xxx.domain.models.Response.configuration.AppConfigResponse;
import me.velterio.xxx.domain.models.Response.stamp.StampResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Get instances through ApiManager.getApiInterface rather than building a separate Retrofit, so
 * every request shares one client setup.
 */
public interface ApiInterface {
    /**
     * Sign-up returns the same LoginResponse type as login, so both flows can handle the result
     * the same way. Each argument becomes a separate form part.
     */
    @Multipart
    @POST("api/v1/customer/user/create")
    Call<LoginResponse> userCreate(@Header("deviceToken") String deviceToken, @Part("tel") RequestBody tel, @Part("email") RequestBody email, @Part("password") RequestBody password, @Part("last_name") RequestBody lastName, @Part("last_name_kana") RequestBody lastNameKana, @Part("first_name") RequestBody first_name, @Part("first_name_kana") RequestBody first_name_kana, @Part("gender") RequestBody gender, @Part("birthdatetimestamp") RequestBody birthDatetimestamp);

    /**
     * A GET with no body; the device token and API key travel only as headers.
     */
    @GET("api/v1/customer/user/verify")
    Call<UserVerifyResponse> userVerify(@Header("deviceToken") String deviceToken, @Header("apikey") String apikey);

    @Multipart
    @POST("api/v1/customer/user/auth")
    Call<LoginResponse> login(@Header("deviceToken") String deviceToken, @Part("login_id") RequestBody loginId, @Part("password") RequestBody password);

    /**
     * Every input is a header and there are no parts. The path "api" is resolved against the base
     * URL.
     */
    @POST("api")
    Call<AppConfigResponse> getConfigs(@Header("deviceToken") String deviceToken, @Header("inviteCode") String inviteCode, @Header("apikey") String apikey);

    @Multipart
    @POST("api/v1/customer/password/forgot")
    Call<PasswordForgotResponse> passwordForgot(@Header("deviceToken") String deviceToken, @Part("tel") RequestBody tel, @Part("last_name") RequestBody lastName, @Part("first_name") RequestBody firstName, @Part("birthdatetimestamp") RequestBody birthdatetimestamp);

    @Multipart
    @POST("api/v1/customer/password/update")
    Call<PasswordUpdateResponse> passwordUpdate(@Header("deviceToken") String deviceToken, @Part("passwordToken") RequestBody passwordToken, @Part("password") RequestBody password);

    @GET("api/v1/customer/user/read")
    Call<UserResponse> userRead(@Header("deviceToken") String deviceToken, @Header("apikey") String apikey);

    @GET("api/v1/clip/read")
    Call<ClipResponse> getClips(@Header("deviceToken") String deviceToken, @Header("apikey") String apiKey);

    /**
     * The three path values fill the placeholders in order. For example, contentType "x",
     * contentId 12 and action "y" give "api/v1/clip/x/12/y". The result is a single Clip, not the
     * list wrapper that getClips returns.
     */
    @POST("api/v1/clip/{content_type}/{content_id}/{action}")
    Call<ClipResponse.Clip> changeClipStatus(@Header("deviceToken") String deviceToken, @Header("apikey") String apiKey, @Path("content_type") String contentType, @Path("content_id") int contentId, @Path("action") String action);

    /**
     * Overloaded by the version further down, which posts to the same path with an extra password
     * part.
     */
    @Multipart
    @POST("api/v1/customer/user/update")
    Call<UserResponse> userUpdate(@Header("deviceToken") String deviceToken, @Header("apikey") String apikey, @Part("last_name") RequestBody lastName, @Part("last_name_kana") RequestBody last_name_kana, @Part("first_name") RequestBody first_name, @Part("first_name_kana") RequestBody first_name_kana, @Part("gender") RequestBody gender, @Part("tel") RequestBody tel, @Part("email") RequestBody email, @Part("birthdatetimestamp") RequestBody birthDatetimestamp);

    /**
     * Only the device token identifies the caller here.
     */
    @GET("api/lastlogin")
    Call<BaseResponse> lastLogin(@Header("deviceToken") String deviceToken);

    /**
     * The absolute URL replaces the base URL, no deviceToken header is sent, and the package name
     * goes in the query string.
     */
    @GET("http://carreto.pt/tools/android-store-version/")
    Call<StoreInfoResponse> getStoreInfoFromCarreto(@Query("package") String packageName);

    @GET("https://androidquery.appspot.com/api/market")
    Call<StoreInfoResponse> getStoreInfoFromAndroidQuery(@Query("app") String packageName);


    /**
     * limit and page are not RequestBody values, so Retrofit turns them into parts through the
     * Jackson converter set in ApiManager.
     */
    @Multipart
    @POST("api/v1/customer/publication/read")
    Call<TopicResponse> getTopics(@Header("deviceToken") String deviceToken, @Part("limit") int limit, @Part("page") long page, @Part("type") RequestBody type, @Part("keyword") RequestBody keyword);

    /**
     * Used when the password changes together with the profile fields.
     */
    @Multipart
    @POST("api/v1/customer/user/update")
    Call<UserResponse> userUpdate(@Header("deviceToken") String deviceToken, @Header("apikey") String apiKey, @Part("last_name") RequestBody lastName, @Part("last_name_kana") RequestBody last_name_kana, @Part("first_name") RequestBody first_name, @Part("first_name_kana") RequestBody first_name_kana, @Part("gender") RequestBody gender, @Part("tel") RequestBody tel, @Part("email") RequestBody email, @Part("birthdatetimestamp") RequestBody birthDatetimestamp, @Part("password") RequestBody password);

    /**
     * A POST with headers only and no parts.
     */
    @POST("api/v1/customer/stamp")
    Call<StampResponse> getStamp(@Header("deviceToken") String deviceToken, @Header("apikey") String apiKey);

    @GET("api/v1/customer/popup/read")
    Call<PopupResponse> getPopup(@Header("deviceToken") String deviceToken);

    /**
     * Pages through visit history by limit and page number, like getTopics, but requires the
     * apikey header.
     */
    @Multipart
    @POST("api/v1/customer/histories/read")
    Call<VisitHistoryResponse> getVisitHistories(@Header("deviceToken") String deviceToken, @Header("apikey") String apiKey, @Part("limit") int limit, @Part("page") long page);

    @Multipart
    @POST("api/v1/top/read")
    Call<TopResponse> getTop(@Header("deviceToken") String deviceToken, @Part("page") long page);

    /**
     * The deviceToken header and the deviceToken part are separate values: the header identifies
     * the caller, and the part carries the registration id to store.
     */
    @Multipart
    @POST("api/v1/device/create")
    Call<DeviceResponse> registDeviceToken(@Header("deviceToken") String deviceToken, @Header("apikey") String apiKey, @Part("deviceToken") RequestBody registrationId);

    /**
     * The device id goes in the path, and no apikey header is sent.
     */
    @Multipart
    @POST("api/v1/device/update/{device}")
    Call<DeviceResponse> updateDeviceToken(@Header("deviceToken") String deviceToken, @Path("device") String deviceId, @Part("deviceToken") RequestBody registrationId);
}
