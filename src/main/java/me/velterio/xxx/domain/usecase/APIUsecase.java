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
 * Static entry point for network calls. Each method forwards its arguments unchanged to the shared
 * instance from APIRepositoryImpl.getInstance(). Nothing is checked here, so null or empty
 * arguments reach the repository as passed.
 */
public class APIUsecase {
    public static void getStoreInfoFromAndroidQuery(String query, Callback<StoreInfoResponse> callback) {
        APIRepositoryImpl.getInstance().getStoreInfoFromAndroidQuery(query, callback);
    }

    public static void getStoreInfoFromCarreto(String url, Callback<StoreInfoResponse> callback) {
        APIRepositoryImpl.getInstance().getStoreInfoFromCarreto(url, callback);
    }

    public static void getConfigs(String os, String apiKey, String version, Callback<AppConfigResponse> callback) {
        APIRepositoryImpl.getInstance().getConfigs(os, apiKey, version, callback);
    }

    /**
     * email, password and apiKey are all Strings, and apiKey is last here. The compiler will not
     * catch swapped arguments.
     */
    public static void login(String email, String password, String apiKey, Callback<LoginResponse> callback) {
        APIRepositoryImpl.getInstance().login(email, password, apiKey, callback);
    }

    public static void userVerify(String code, String apiKey, Callback<UserVerifyResponse> callback) {
        APIRepositoryImpl.getInstance().userVerify(code, apiKey, callback);
    }

    public static void registDeviceToken(String token, String apiKey, Callback<DeviceResponse> callback) {
        APIRepositoryImpl.getInstance().registDeviceToken(token, apiKey, callback);
    }

    /**
     * Order is id, token, apiKey, all Strings. Keep it matched to the repository signature.
     */
    public static void updateDeviceToken(String id, String token, String apiKey, Callback<DeviceResponse> callback) {
        APIRepositoryImpl.getInstance().updateDeviceToken(id, token, apiKey, callback);
    }

    public static void getPopup(String apiKey, Callback<PopupResponse> callback) {
        APIRepositoryImpl.getInstance().getPopup(apiKey, callback);
    }

    public static void lastLogin(String apiKey, Callback<BaseResponse> callback) {
        APIRepositoryImpl.getInstance().lastLogin(apiKey, callback);
    }

    /**
     * userUpdate answers with a UserResponse, while userCreate below answers with a LoginResponse.
     */
    public static void userUpdate(String apiKey, UserUpdateParams params, Callback<UserResponse> callback) {
        APIRepositoryImpl.getInstance().userUpdate(apiKey, params, callback);
    }

    public static void userCreate(String apiKey, UserCreateParams params, Callback<LoginResponse> callback) {
        APIRepositoryImpl.getInstance().userCreate(apiKey, params, callback);
    }

    /**
     * userId is a String, but PreferenceUseCase.getUserID returns an int, so convert it before
     * calling.
     */
    public static void userRead(String apiKey, String userId, Callback<UserResponse> callback) {
        APIRepositoryImpl.getInstance().userRead(apiKey, userId, callback);
    }

    public static void passwordForgot(String apiKey, PasswordForgotParams params, Callback<PasswordForgotResponse> callback) {
        APIRepositoryImpl.getInstance().passwordForgot(apiKey, params, callback);
    }

    public static void passwordUpdate(String apiKey, PasswordUpdateParams params, Callback<PasswordUpdateResponse> callback) {
        APIRepositoryImpl.getInstance().passwordUpdate(apiKey, params, callback);
    }

    public static void getTopics(String apiKey, TopicParams params, Callback<TopicResponse> callback) {
        APIRepositoryImpl.getInstance().getTopics(apiKey, params, callback);
    }

    public static void getTop(String apiKey, TopParams params, Callback<TopResponse> callback) {
        APIRepositoryImpl.getInstance().getTop(apiKey, params, callback);
    }

    public static void getVisitHistories(String apiKey, String userId, VisitHistoryParams params, Callback<VisitHistoryResponse> callback) {
        APIRepositoryImpl.getInstance().getVisitHistories(apiKey, userId, params, callback);
    }

    /**
     * Named getStampList but calls the repository's getStamp, so renaming either side must keep
     * the two in step.
     */
    public static void getStampList(String apiKey, String userId, Callback<StampResponse> callback) {
        APIRepositoryImpl.getInstance().getStamp(apiKey, userId, callback);
    }

    /**
     * Runs on the same shared instance every other method here uses, so its effect is not limited
     * to one caller's request.
     */
    public static void cancelRequest() {
        APIRepositoryImpl.getInstance().cancelRequest();
    }

    public static void getClips(String apiKey, String userId, Callback<ClipResponse> callback) {
        APIRepositoryImpl.getInstance().getClips(apiKey, userId, callback);
    }

    /**
     * The callback gets a single ClipResponse.Clip rather than the whole ClipResponse.
     */
    public static void changeClipStatus(String apiKey, String userId, ChangeClipStatusParams params, Callback<ClipResponse.Clip> callback) {
        APIRepositoryImpl.getInstance().changeClipStatus(apiKey, userId, params, callback);
    }
}
