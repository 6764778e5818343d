package me.velterio.xxx.api.repository;

import me.velterio.xxx.api.rest.ApiInterface;
import me.velterio.xxx.api.rest.ApiManager;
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
import me.velterio.xxx.domain.repository.APIRepository;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Builds and enqueues Retrofit calls for each API endpoint. Results are delivered asynchronously
 * to the caller's Callback. The last call of each kind is held so it can be cancelled later.
 */
public class APIRepositoryImpl implements APIRepository {

    private static APIRepositoryImpl instance = null;

    /**
     * Each field keeps only the most recently started call of its kind, so cancelRequest can reach
     * it. Starting another request of the same kind overwrites the reference. The earlier call
     * keeps running, and its callback still fires.
     */
    private Call<StoreInfoResponse> storeInfoCall;
    private Call<AppConfigResponse> configCall;
    private Call<LoginResponse> loginCall;
    private Call<UserVerifyResponse> userVerifyCall;
    private Call<DeviceResponse> registDeviceTokenCall;
    private Call<PopupResponse> popupCall;
    private Call<DeviceResponse> updateDeviceTokenCall;
    private Call<BaseResponse> lastLoginCall;
    private Call<LoginResponse> userCreateCall;
    private Call<UserResponse> userUpdateCall;
    private Call<UserResponse> userReadCall;
    private Call<PasswordForgotResponse> passwordForgotCall;
    private Call<PasswordUpdateResponse> passwordUpdateCall;
    private Call<TopicResponse> topicCall;
    private Call<TopResponse> topCall;
    private Call<VisitHistoryResponse> visitHistoryCall;
    private Call<StampResponse> stampCall;
    private Call<ClipResponse> clipCall;
    private Call<ClipResponse.Clip> changeClipStatusCall;

    /**
     * Lazily creates the single shared instance on first use. Later calls return that same object,
     * so the held calls are shared by every caller.
     */
    public static APIRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new APIRepositoryImpl();
        }
        return instance;
    }

    @Override
    public void getStoreInfoFromAndroidQuery(String androidQuery,
                                             Callback<StoreInfoResponse> callback) {
        storeInfoCall = ApiManager.getApiInterface().getStoreInfoFromAndroidQuery(androidQuery);
        storeInfoCall.enqueue(callback);
    }

    @Override
    public void getStoreInfoFromCarreto(String id, Callback<StoreInfoResponse> callback) {
        storeInfoCall = ApiManager.getApiInterface().getStoreInfoFromCarreto(id);
        storeInfoCall.enqueue(callback);
    }

    @Override
    public void getConfigs(String apiKey, String os, String appVersion, Callback<AppConfigResponse> callback) {
        // An empty key is passed on as null rather than as an empty string. apiKey itself must not
        // be null, since isEmpty() is called on it. The same rule holds in every method that uses
        // this check.
        configCall = ApiManager.getApiInterface().getConfigs(
                apiKey.isEmpty() ? null : apiKey,
                os,
                appVersion
        );
        configCall.enqueue(callback);
    }

    @Override
    public void login(String apiKey, String tel, String password,
                      Callback<LoginResponse> callback) {
        // Phone number and password are sent as text bodies. A null value gives a null body.
        loginCall = ApiManager.getApiInterface().login(apiKey.isEmpty() ? null : apiKey,
                convertText(tel),
                convertText(password)
        );
        loginCall.enqueue(callback);
    }

    @Override
    public void userVerify(String apiKey, String token, Callback<UserVerifyResponse> callback) {
        userVerifyCall = ApiManager.getApiInterface().userVerify(apiKey.isEmpty() ? null : apiKey,
                token
        );
        userVerifyCall.enqueue(callback);
    }

    @Override
    public void registDeviceToken(String apiKey, String deviceToken,
                                Callback<DeviceResponse> callback) {
        // The key goes twice: once as the first argument, and again as a text body in the third.
        // An empty key gives null in both places, because convertText(null) returns null.
        registDeviceTokenCall = ApiManager.getApiInterface().registDeviceToken(
                apiKey.isEmpty() ? null : apiKey,
                deviceToken,
                convertText(apiKey.isEmpty() ? null : apiKey)
        );
        registDeviceTokenCall.enqueue(callback);
    }

    @Override
    public void updateDeviceToken(String apiKey, String deviceId, String deviceToken,
                                  Callback<DeviceResponse> callback) {
        // Unlike registDeviceToken, the device token here is the one converted to a text body.
        // deviceId is passed as a plain string.
        updateDeviceTokenCall = ApiManager.getApiInterface().updateDeviceToken(
                apiKey.isEmpty() ? null : apiKey,
                deviceId,
                convertText(deviceToken)
        );
        updateDeviceTokenCall.enqueue(callback);
    }

    @Override
    public void getPopup(String apiKey, Callback<PopupResponse> callback) {
        popupCall = ApiManager.getApiInterface().getPopup(apiKey.isEmpty() ? null : apiKey);
        popupCall.enqueue(callback);
    }

    @Override
    public void lastLogin(String apiKey, Callback<BaseResponse> callback) {
        lastLoginCall = ApiManager.getApiInterface().lastLogin(apiKey.isEmpty() ? null : apiKey);
        lastLoginCall.enqueue(callback);
    }

    @Override
    public void userCreate(String apiKey, UserCreateParams createParams,
                           Callback<LoginResponse> callback) {
        // Here the key is passed unchanged, with no empty-to-null check, so an empty key reaches
        // the ApiInterface as an empty string.
        userCreateCall = ApiManager.getApiInterface().userCreate(
                apiKey,
                convertText(createParams.getTel()),
                convertText(createParams.getEmail()),
                convertText(createParams.getPassword()),
                convertText(createParams.getLastName()),
                convertText(createParams.getLastNameKana()),
                convertText(createParams.getFirstName()),
                convertText(createParams.getFirstNameKana()),
                convertText(createParams.getGender()),
                convertText(createParams.getBirthDateTimestamp())
        );
        userCreateCall.enqueue(callback);
    }

    @Override
    public void userUpdate(String apiKey, UserUpdateParams updateParams,
                           Callback<UserResponse> callback) {
        // An empty password picks the overload with no password argument, so only the profile
        // fields are sent. A non-empty one is sent as the last field. getPassword() must not be
        // null, or isEmpty() throws.
        if (updateParams.getPassword().isEmpty()) {
            userUpdateCall = ApiManager.getApiInterface().userUpdate(
                    apiKey.isEmpty() ? null : apiKey,
                    updateParams.getApiKey(),
                    convertText(updateParams.getLastName()),
                    convertText(updateParams.getLastNameKana()),
                    convertText(updateParams.getFirstName()),
                    convertText(updateParams.getFirstNameKana()),
                    convertText(updateParams.getGender()),
                    convertText(updateParams.getTel()),
                    convertText(updateParams.getEmail()),
                    convertText(updateParams.getBirthDateTimestamp())
            );
        } else {
            userUpdateCall = ApiManager.getApiInterface().userUpdate(
                    apiKey.isEmpty() ? null : apiKey,
                    updateParams.getApiKey(),
                    convertText(updateParams.getLastName()),
                    convertText(updateParams.getLastNameKana()),
                    convertText(updateParams.getFirstName()),
                    convertText(updateParams.getFirstNameKana()),
                    convertText(updateParams.getGender()),
                    convertText(updateParams.getTel()),
                    convertText(updateParams.getEmail()),
                    convertText(updateParams.getBirthDateTimestamp()),
                    convertText(updateParams.getPassword())
            );
        }
        userUpdateCall.enqueue(callback);
    }

    @Override
    public void userRead(String apiKey, String id,
                         Callback<UserResponse> callback) {
        userReadCall = ApiManager.getApiInterface()
                .userRead(
                        apiKey.isEmpty() ? null : apiKey,
                        id
                );
        userReadCall.enqueue(callback);
    }

    @Override
    public void passwordForgot(String apiKey, PasswordForgotParams forgotParams,
                               Callback<PasswordForgotResponse> callback) {
        // All four identity fields, including the birth date timestamp, are sent as text bodies.
        passwordForgotCall = ApiManager.getApiInterface().passwordForgot(
                apiKey.isEmpty() ? null : apiKey,
                convertText(forgotParams.getTel()),
                convertText(forgotParams.getLastName()),
                convertText(forgotParams.getFirstName()),
                convertText(forgotParams.getBirthDateTimestamp())
        );
        passwordForgotCall.enqueue(callback);
    }

    @Override
    public void passwordUpdate(String apiKey, PasswordUpdateParams updateParams,
                               Callback<PasswordUpdateResponse> callback) {
        passwordUpdateCall = ApiManager.getApiInterface().passwordUpdate(
                apiKey.isEmpty() ? null : apiKey,
                convertText(updateParams.getPasswordToken()),
                convertText(updateParams.getPassword())
        );
        passwordUpdateCall.enqueue(callback);
    }

    @Override
    public void getTopics(String apiKey, TopicParams params, Callback<TopicResponse> callback) {
        // Limit and page are passed as they are. Type and keyword become text bodies, and either
        // may be null.
        topicCall = ApiManager.getApiInterface().getTopics(
                apiKey.isEmpty() ? null : apiKey,
                params.getLimit(),
                params.getPage(),
                convertText(params.getType()),
                convertText(params.getKeyword())
        );
        topicCall.enqueue(callback);
    }

    @Override
    public void getTop(String apiKey, TopParams params, Callback<TopResponse> callback) {
        topCall = ApiManager.getApiInterface().getTop(
                apiKey.isEmpty() ? null : apiKey,
                params.getPage()
        );
        topCall.enqueue(callback);
    }

    @Override
    public void getVisitHistories(String apiKey, String shopId, VisitHistoryParams params,
                                  Callback<VisitHistoryResponse> callback) {
        visitHistoryCall = ApiManager.getApiInterface().getVisitHistories(
                apiKey.isEmpty() ? null : apiKey,
                shopId,
                params.getLimit(),
                params.getPage()
        );
        visitHistoryCall.enqueue(callback);
    }

    @Override
    public void getStamp(String apiKey, String shopId,
                         Callback<StampResponse> callback) {

        stampCall = ApiManager.getApiInterface().getStamp(
                apiKey.isEmpty() ? null : apiKey,
                shopId
        );
        stampCall.enqueue(callback);
    }

    @Override
    public void getClips(String apiKey, String shopId, Callback<ClipResponse> callback) {
        // The key is passed unchanged, as in userCreate, with no empty-to-null check.
        clipCall = ApiManager.getApiInterface().getClips(
                apiKey,
                shopId
        );
        clipCall.enqueue(callback);
    }

    @Override
    public void changeClipStatus(String apiKey, String clipId, ChangeClipStatusParams params,
                                 Callback<ClipResponse.Clip> callback) {
        // The key is passed unchanged, and the params values go as they are, not through
        // convertText.
        changeClipStatusCall = ApiManager.getApiInterface().changeClipStatus(
                apiKey,
                clipId,
                params.getContentType(),
                params.getContentId(),
                params.getAction()
        );
        changeClipStatusCall.enqueue(callback);
    }

    /**
     * Cancels the last call of each kind that has been started. A field stays null until its
     * request is first made, hence the null checks. In Retrofit, a cancelled call reports to its
     * callback's onFailure, so callers should expect that path after this method runs.
     */
    @Override
    public void cancelRequest() {

        if (storeInfoCall != null) {
            storeInfoCall.cancel();
        }

        if (configCall != null) {
            configCall.cancel();
        }

        if (loginCall != null) {
            loginCall.cancel();
        }

        if (userVerifyCall != null) {
            userVerifyCall.cancel();
        }

        if (registDeviceTokenCall != null) {
            registDeviceTokenCall.cancel();
        }

        if (popupCall != null) {
            popupCall.cancel();
        }

        if (updateDeviceTokenCall != null) {
            updateDeviceTokenCall.cancel();
        }

        if (lastLoginCall != null) {
            lastLoginCall.cancel();
        }

        if (userCreateCall != null) {
            userCreateCall.cancel();
        }

        if (userUpdateCall != null) {
            userUpdateCall.cancel();
        }

        if (userReadCall != null) {
            userReadCall.cancel();
        }

        if (passwordForgotCall != null) {
            passwordForgotCall.cancel();
        }

        if (passwordUpdateCall != null) {
            passwordUpdateCall.cancel();
        }

        if (topicCall != null) {
            topicCall.cancel();
        }

        if (topCall != null) {
            topCall.cancel();
        }

        if (visitHistoryCall != null) {
            visitHistoryCall.cancel();
        }

        if (stampCall != null) {
            stampCall.cancel();
        }

        if (clipCall != null) {
            clipCall.cancel();
        }

        if (changeClipStatusCall != null) {
            changeClipStatusCall.cancel();
        }
    }

    /**
     * Wraps a string as a "text/plain" request body. A null string gives a null body, never an
     * empty one, so optional fields reach the ApiInterface method as null.
     */
    private RequestBody convertText(String string) {
        RequestBody requestBody = null;
        if (string != null) {
            requestBody = RequestBody.create(MediaType.parse("text/plain"), string);
        }
        return requestBody;
    }
}
