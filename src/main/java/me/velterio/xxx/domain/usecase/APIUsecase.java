/*
 * Static entry points for network calls, each forwarding its arguments unchanged and in the same
 * order to the APIRepositoryImpl returned by getInstance(). No call does work of its own or
 * returns a value; results reach the caller only through the retrofit2 Callback it passes in,
 * which is handed on as given. Callers never hold a repository reference, and cancelRequest goes
 * through the same getInstance() accessor as the requests it is meant to reach.
 */
package me.velterio.xxx.domain.usecase;

import me.velterio.xxx.api.repository.APIRepositoryImpl;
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
 * Holds no state; every member is static and delegates one call.
 */
public class APIUsecase {
    /**
     * Both store lookups pass only the package name; they differ in which repository method is
     * called.
     */
    public static void getStoreInfoFromAndroidQuery(String packageName, Callback<StoreInfoResponse> callback) {
        APIRepositoryImpl.getInstance().getStoreInfoFromAndroidQuery(packageName, callback);
    }

    public static void getStoreInfoFromCarreto(String packageName, Callback<StoreInfoResponse> callback) {
        APIRepositoryImpl.getInstance().getStoreInfoFromCarreto(packageName, callback);
    }

    /**
     * Passes device token, invite code and API key in that order; since all are Strings, a swap
     * here would still compile.
     */
    public static void getConfigs(String deviceToken, String inviteCode, String apiKey, Callback<AppConfigResponse> callback) {
        APIRepositoryImpl.getInstance().getConfigs(deviceToken, inviteCode, apiKey, callback);
    }

    /**
     * deviceToken, loginId and password are all Strings. The compiler will not catch swapped
     * arguments.
     */
    public static void login(String deviceToken, String loginId, String password, Callback<LoginResponse> callback) {
        APIRepositoryImpl.getInstance().login(deviceToken, loginId, password, callback);
    }

    public static void userVerify(String deviceToken, String apiKey, Callback<UserVerifyResponse> callback) {
        APIRepositoryImpl.getInstance().userVerify(deviceToken, apiKey, callback);
    }

    /**
     * Forwards the token being registered and the API key; unlike most calls here there is no
     * separate device token argument.
     */
    public static void registDeviceToken(String token, String apiKey, Callback<DeviceResponse> callback) {
        APIRepositoryImpl.getInstance().registDeviceToken(token, apiKey, callback);
    }

    /**
     * Order is deviceToken, deviceId, newDeviceToken, all Strings. Keep it matched to the
     * repository signature.
     */
    public static void updateDeviceToken(String deviceToken, String deviceId, String newDeviceToken, Callback<DeviceResponse> callback) {
        APIRepositoryImpl.getInstance().updateDeviceToken(deviceToken, deviceId, newDeviceToken, callback);
    }

    public static void getPopup(String deviceToken, Callback<PopupResponse> callback) {
        APIRepositoryImpl.getInstance().getPopup(deviceToken, callback);
    }

    /**
     * lastLogin is typed to BaseResponse rather than a response type of its own.
     */
    public static void lastLogin(String deviceToken, Callback<BaseResponse> callback) {
        APIRepositoryImpl.getInstance().lastLogin(deviceToken, callback);
    }

    public static void userUpdate(String deviceToken, UserUpdateParams params, Callback<UserResponse> callback) {
        APIRepositoryImpl.getInstance().userUpdate(deviceToken, params, callback);
    }

    /**
     * Creation answers with a LoginResponse, the same type as login.
     */
    public static void userCreate(String deviceToken, UserCreateParams params, Callback<LoginResponse> callback) {
        APIRepositoryImpl.getInstance().userCreate(deviceToken, params, callback);
    }

    /**
     * userRead and userVerify take the same device token and API key pair but answer with
     * different response types.
     */
    public static void userRead(String deviceToken, String apiKey, Callback<UserResponse> callback) {
        APIRepositoryImpl.getInstance().userRead(deviceToken, apiKey, callback);
    }

    /**
     * Password reset and update each take a device token plus their own parameter object, without
     * the API key.
     */
    public static void passwordForgot(String deviceToken, PasswordForgotParams params, Callback<PasswordForgotResponse> callback) {
        APIRepositoryImpl.getInstance().passwordForgot(deviceToken, params, callback);
    }

    public static void passwordUpdate(String deviceToken, PasswordUpdateParams params, Callback<PasswordUpdateResponse> callback) {
        APIRepositoryImpl.getInstance().passwordUpdate(deviceToken, params, callback);
    }

    /**
     * Topics are fetched with the device token and a TopicParams object; the API key is not
     * passed.
     */
    public static void getTopics(String deviceToken, TopicParams params, Callback<TopicResponse> callback) {
        APIRepositoryImpl.getInstance().getTopics(deviceToken, params, callback);
    }

    /**
     * Page selection travels in TopParams, whose page field is a long.
     */
    public static void getTop(String deviceToken, TopParams params, Callback<TopResponse> callback) {
        APIRepositoryImpl.getInstance().getTop(deviceToken, params, callback);
    }

    /**
     * Only this call and changeClipStatus take both the API key and a parameter object.
     */
    public static void getVisitHistories(String deviceToken, String apiKey, VisitHistoryParams params, Callback<VisitHistoryResponse> callback) {
        APIRepositoryImpl.getInstance().getVisitHistories(deviceToken, apiKey, params, callback);
    }

    /**
     * Named getStampList here but forwards to the repository's getStamp, so the two layers use
     * different names for one call.
     */
    public static void getStampList(String deviceToken, String apiKey, Callback<StampResponse> callback) {
        APIRepositoryImpl.getInstance().getStamp(deviceToken, apiKey, callback);
    }

    /**
     * Forwards with no arguments; which pending requests stop is decided inside the repository.
     */
    public static void cancelRequest() {
        APIRepositoryImpl.getInstance().cancelRequest();
    }

    public static void getClips(String deviceToken, String apiKey, Callback<ClipResponse> callback) {
        APIRepositoryImpl.getInstance().getClips(deviceToken, apiKey, callback);
    }

    /**
     * The callback takes one ClipResponse.Clip, not the full ClipResponse that getClips delivers.
     */
    public static void changeClipStatus(String deviceToken, String apiKey, ChangeClipStatusParams params, Callback<ClipResponse.Clip> callback) {
        APIRepositoryImpl.getInstance().changeClipStatus(deviceToken, apiKey, params, callback);
    }
}
