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

/**
 * Contract for network calls. Every method returns void, so results and failures reach the caller
 * only through the Retrofit Callback passed in.
 */
public interface APIRepository {
    /**
     * Takes no arguments, so it cannot single out one request; it acts on whatever the
     * implementation is tracking.
     */
    void cancelRequest();

    void getStoreInfoFromAndroidQuery(String query, Callback<StoreInfoResponse> callback);

    void getStoreInfoFromCarreto(String url, Callback<StoreInfoResponse> callback);

    /**
     * Argument order is os, apiKey, version. All three are Strings, so a swap compiles without
     * error.
     */
    void getConfigs(String os, String apiKey, String version, Callback<AppConfigResponse> callback);

    /**
     * Here apiKey comes last, while most methods below take it first. All arguments are Strings,
     * so check the order when calling.
     */
    void login(String email, String password, String apiKey, Callback<LoginResponse> callback);

    void userVerify(String code, String apiKey, Callback<UserVerifyResponse> callback);

    void registDeviceToken(String token, String apiKey, Callback<DeviceResponse> callback);

    /**
     * id comes before token and apiKey is last. All three are Strings, so mixing them up still
     * compiles.
     */
    void updateDeviceToken(String id, String token, String apiKey, Callback<DeviceResponse> callback);

    void getPopup(String apiKey, Callback<PopupResponse> callback);

    void lastLogin(String apiKey, Callback<BaseResponse> callback);

    void userCreate(String apiKey, UserCreateParams params, Callback<LoginResponse> callback);

    void userUpdate(String apiKey, UserUpdateParams params, Callback<UserResponse> callback);

    /**
     * userId is a String here, while PreferenceRepository stores the user id as an int, so callers
     * must convert it.
     */
    void userRead(String apiKey, String userId, Callback<UserResponse> callback);

    void passwordForgot(String apiKey, PasswordForgotParams params, Callback<PasswordForgotResponse> callback);

    void passwordUpdate(String apiKey, PasswordUpdateParams params, Callback<PasswordUpdateResponse> callback);

    void getTopics(String apiKey, TopicParams params, Callback<TopicResponse> callback);

    void getTop(String apiKey, TopParams params, Callback<TopResponse> callback);

    void getVisitHistories(String apiKey, String userId, VisitHistoryParams params, Callback<VisitHistoryResponse> callback);

    /**
     * Exposed by APIUsecase under the name getStampList.
     */
    void getStamp(String apiKey, String userId, Callback<StampResponse> callback);

    void getClips(String apiKey, String userId, Callback<ClipResponse> callback);

    /**
     * The callback receives a single ClipResponse.Clip, not the full ClipResponse list.
     */
    void changeClipStatus(String apiKey, String userId, ChangeClipStatusParams params, Callback<ClipResponse.Clip> callback);
}
