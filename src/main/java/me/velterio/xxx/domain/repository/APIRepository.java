/*
 * Declares the network calls the app can make. Each is a void method that hands its result to a
 * retrofit2 Callback typed to the matching response, so outcomes come back asynchronously through
 * onResponse or onFailure rather than as a return value. Most calls take the device token first,
 * and several add the API key or a parameter object after it. The store info lookups take only a
 * package name, and cancelRequest takes nothing.
 */
package me.velterio.xxx.domain.repository;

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
import me.velterio.xxx.domain.models.requestparameter.ChangeClipStatusParams;
import me.velterio.xxx.domain.models.requestparameter.PasswordForgotParams;
import me.velterio.xxx.domain.models.requestparameter.PasswordUpdateParams;
import me.velterio.xxx.domain.models.requestparameter.TopParams;
import me.velterio.xxx.domain.models.requestparameter.TopicParams;
import me.velterio.xxx.domain.models.requestparameter.UserCreateParams;
import me.velterio.xxx.domain.models.requestparameter.UserUpdateParams;
import me.velterio.xxx.domain.models.requestparameter.VisitHistoryParams;

import retrofit2.Callback;

public interface APIRepository {
    /**
     * Has no argument, so which requests it stops is decided by the implementation, not the
     * caller.
     */
    void cancelRequest();

    /**
     * The two store lookups share one signature and response type, differ only in the source
     * named, and are both keyed by an app package name.
     */
    void getStoreInfoFromAndroidQuery(String packageName, Callback<StoreInfoResponse> callback);

    void getStoreInfoFromCarreto(String packageName, Callback<StoreInfoResponse> callback);

    /**
     * The device token comes first and the API key last, with the invite code between. All three
     * are Strings, so a swap compiles without error.
     */
    void getConfigs(String deviceToken, String inviteCode, String apiKey, Callback<AppConfigResponse> callback);

    /**
     * The login id is a phone number or an email. All arguments are Strings, so check the order
     * when calling.
     */
    void login(String deviceToken, String loginId, String password, Callback<LoginResponse> callback);

    void userVerify(String deviceToken, String apiKey, Callback<UserVerifyResponse> callback);

    /**
     * Here the token being registered is the first argument, and the API key follows it.
     */
    void registDeviceToken(String token, String apiKey, Callback<DeviceResponse> callback);

    /**
     * The current device token comes first, the device id next and the new token last. All three
     * are Strings, so mixing them up still compiles.
     */
    void updateDeviceToken(String deviceToken, String deviceId, String newDeviceToken, Callback<DeviceResponse> callback);

    void getPopup(String deviceToken, Callback<PopupResponse> callback);

    void lastLogin(String deviceToken, Callback<BaseResponse> callback);

    /**
     * Account creation answers with a LoginResponse, the same type login uses, rather than a
     * UserResponse.
     */
    void userCreate(String deviceToken, UserCreateParams params, Callback<LoginResponse> callback);

    void userUpdate(String deviceToken, UserUpdateParams params, Callback<UserResponse> callback);

    void userRead(String deviceToken, String apiKey, Callback<UserResponse> callback);

    void passwordForgot(String deviceToken, PasswordForgotParams params, Callback<PasswordForgotResponse> callback);

    void passwordUpdate(String deviceToken, PasswordUpdateParams params, Callback<PasswordUpdateResponse> callback);

    void getTopics(String deviceToken, TopicParams params, Callback<TopicResponse> callback);

    /**
     * Paging for the top listing is carried in TopParams as a long page number.
     */
    void getTop(String deviceToken, TopParams params, Callback<TopResponse> callback);

    void getVisitHistories(String deviceToken, String apiKey, VisitHistoryParams params, Callback<VisitHistoryResponse> callback);

    /**
     * Unlike getVisitHistories, this takes no parameter object, so the request is defined by the
     * device token and API key alone.
     */
    void getStamp(String deviceToken, String apiKey, Callback<StampResponse> callback);

    void getClips(String deviceToken, String apiKey, Callback<ClipResponse> callback);

    /**
     * The callback is typed to a single ClipResponse.Clip, not the ClipResponse that getClips
     * returns, so the reply is read as one clip.
     */
    void changeClipStatus(String deviceToken, String apiKey, ChangeClipStatusParams params, Callback<ClipResponse.Clip> callback);
}
