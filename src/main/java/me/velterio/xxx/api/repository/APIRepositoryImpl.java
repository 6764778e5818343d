/*
 * Sends the app's server requests through the ApiInterface that ApiManager supplies, and hands
 * each answer to a Retrofit Callback that the caller provides. Each public method builds a Call
 * from its arguments, stores it in the field for its endpoint, and enqueues it, so the method
 * returns at once and the result arrives later. On the way, most methods turn an empty device
 * token into null, and convertText wraps string values as text/plain request bodies. Each field
 * holds only the latest Call for its endpoint, and cancelRequest cancels whatever the fields hold
 * at that moment.
 */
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
 * Callers share one object through getInstance, so the Call fields are shared by every caller of
 * the singleton. A request started by one screen can therefore be cancelled by another screen's
 * cancelRequest.
 */
public class APIRepositoryImpl implements APIRepository {

    /**
     * This is created on the first getInstance call, and this class never resets it.
     */
    private static APIRepositoryImpl instance = null;

    /**
     * Both store-info methods write this same field, so a second lookup replaces the reference to
     * the first one, and cancelRequest then reaches only the later call.
     */
    private Call<StoreInfoResponse> storeInfoCall;
    private Call<AppConfigResponse> configCall;
    /**
     * This is kept apart from userCreateCall, which shares its response type, so cancelling covers
     * a login and a sign-up that run at the same time.
     */
    private Call<LoginResponse> loginCall;
    private Call<UserVerifyResponse> userVerifyCall;
    /**
     * This is separate from updateDeviceTokenCall even though both carry DeviceResponse, so
     * registering a token and updating it are tracked apart.
     */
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
    /**
     * Unlike clipCall, this one's answer is parsed as a single ClipResponse.Clip, not as a full
     * ClipResponse.
     */
    private Call<ClipResponse.Clip> changeClipStatusCall;

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static APIRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new APIRepositoryImpl();
        }
        return instance;
    }

    @Override
    public void getStoreInfoFromAndroidQuery(String packageName,
                                             Callback<StoreInfoResponse> callback) {
        // A Retrofit Call can run only once, so every request builds a fresh Call from the
        // interface.
        storeInfoCall = ApiManager.getApiInterface().getStoreInfoFromAndroidQuery(packageName);
        // enqueue runs the request on Retrofit's background executor. The callback's onResponse or
        // onFailure then delivers the outcome, so nothing is returned here.
        storeInfoCall.enqueue(callback);
    }

    @Override
    public void getStoreInfoFromCarreto(String packageName, Callback<StoreInfoResponse> callback) {
        storeInfoCall = ApiManager.getApiInterface().getStoreInfoFromCarreto(packageName);
        storeInfoCall.enqueue(callback);
    }

    @Override
    public void getConfigs(String deviceToken, String inviteCode, String apiKey, Callback<AppConfigResponse> callback) {
        // An empty device token is passed on as null rather than as an empty string. deviceToken
        // itself must not be null, since isEmpty() is called on it. The same rule holds in every
        // method that uses this check.
        configCall = ApiManager.getApiInterface().getConfigs(
                deviceToken.isEmpty() ? null : deviceToken,
                inviteCode,
                apiKey
        );
        configCall.enqueue(callback);
    }

    @Override
    public void login(String deviceToken, String loginId, String password,
                      Callback<LoginResponse> callback) {
        // Login id and password are sent as text bodies. A null value gives a null body.
        loginCall = ApiManager.getApiInterface().login(deviceToken.isEmpty() ? null : deviceToken,
                convertText(loginId),
                convertText(password)
        );
        loginCall.enqueue(callback);
    }

    @Override
    public void userVerify(String deviceToken, String apiKey, Callback<UserVerifyResponse> callback) {
        // apiKey goes as a plain String, not through convertText, so it travels in whatever form
        // the ApiInterface declares for it.
        userVerifyCall = ApiManager.getApiInterface().userVerify(deviceToken.isEmpty() ? null : deviceToken,
                apiKey
        );
        userVerifyCall.enqueue(callback);
    }

    @Override
    public void registDeviceToken(String deviceToken, String apiKey,
                                Callback<DeviceResponse> callback) {
        // The device token goes twice: once as the first argument, and again as a text body in the
        // third. An empty token gives null in both places, because convertText(null) returns null.
        registDeviceTokenCall = ApiManager.getApiInterface().registDeviceToken(
                deviceToken.isEmpty() ? null : deviceToken,
                apiKey,
                convertText(deviceToken.isEmpty() ? null : deviceToken)
        );
        registDeviceTokenCall.enqueue(callback);
    }

    @Override
    public void updateDeviceToken(String deviceToken, String deviceId, String newDeviceToken,
                                  Callback<DeviceResponse> callback) {
        // Unlike registDeviceToken, the new device token here is the one converted to a text body.
        // deviceId is passed as a plain string.
        updateDeviceTokenCall = ApiManager.getApiInterface().updateDeviceToken(
                deviceToken.isEmpty() ? null : deviceToken,
                deviceId,
                convertText(newDeviceToken)
        );
        updateDeviceTokenCall.enqueue(callback);
    }

    @Override
    public void getPopup(String deviceToken, Callback<PopupResponse> callback) {
        // Only the device token is sent. If the token is empty, the request carries null in its
        // place.
        popupCall = ApiManager.getApiInterface().getPopup(deviceToken.isEmpty() ? null : deviceToken);
        popupCall.enqueue(callback);
    }

    @Override
    public void lastLogin(String deviceToken, Callback<BaseResponse> callback) {
        // Same shape as getPopup, but the reply is read as a bare BaseResponse.
        lastLoginCall = ApiManager.getApiInterface().lastLogin(deviceToken.isEmpty() ? null : deviceToken);
        lastLoginCall.enqueue(callback);
    }

    @Override
    public void userCreate(String deviceToken, UserCreateParams createParams,
                           Callback<LoginResponse> callback) {
        // Here the device token is passed unchanged, with no empty-to-null check, so an empty
        // token reaches the ApiInterface as an empty string.
        userCreateCall = ApiManager.getApiInterface().userCreate(
                deviceToken,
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
    public void userUpdate(String deviceToken, UserUpdateParams updateParams,
                           Callback<UserResponse> callback) {
        // getPassword() must not be null, because isEmpty() is called on it. An empty password
        // picks the ten-value overload, so no password part is sent and the stored password stays
        // out of the request. For example, "" takes this branch, while "abc" takes the else branch
        // and appends the password as an eleventh text body.
        if (updateParams.getPassword().isEmpty()) {
            userUpdateCall = ApiManager.getApiInterface().userUpdate(
                    deviceToken.isEmpty() ? null : deviceToken,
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
            // These are the same fields in the same order as the branch above, with
            // convertText(password) added at the end.
            userUpdateCall = ApiManager.getApiInterface().userUpdate(
                    deviceToken.isEmpty() ? null : deviceToken,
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
        // Both branches store into the same field, so cancelRequest reaches the update whichever
        // overload was used.
        userUpdateCall.enqueue(callback);
    }

    @Override
    public void userRead(String deviceToken, String apiKey,
                         Callback<UserResponse> callback) {
        userReadCall = ApiManager.getApiInterface()
                .userRead(
                        deviceToken.isEmpty() ? null : deviceToken,
                        apiKey
                );
        userReadCall.enqueue(callback);
    }

    @Override
    public void passwordForgot(String deviceToken, PasswordForgotParams forgotParams,
                               Callback<PasswordForgotResponse> callback) {
        // Phone, last name, first name and birth timestamp each become a text body. A null field
        // gives a null part rather than an empty one.
        passwordForgotCall = ApiManager.getApiInterface().passwordForgot(
                deviceToken.isEmpty() ? null : deviceToken,
                convertText(forgotParams.getTel()),
                convertText(forgotParams.getLastName()),
                convertText(forgotParams.getFirstName()),
                convertText(forgotParams.getBirthDateTimestamp())
        );
        passwordForgotCall.enqueue(callback);
    }

    @Override
    public void passwordUpdate(String deviceToken, PasswordUpdateParams updateParams,
                               Callback<PasswordUpdateResponse> callback) {
        // The password token and the new password are both sent as text bodies.
        passwordUpdateCall = ApiManager.getApiInterface().passwordUpdate(
                deviceToken.isEmpty() ? null : deviceToken,
                convertText(updateParams.getPasswordToken()),
                convertText(updateParams.getPassword())
        );
        passwordUpdateCall.enqueue(callback);
    }

    @Override
    public void getTopics(String deviceToken, TopicParams params, Callback<TopicResponse> callback) {
        // limit and page go as they are, while type and keyword are wrapped by convertText. A
        // search with a null keyword therefore sends no keyword body at all.
        topicCall = ApiManager.getApiInterface().getTopics(
                deviceToken.isEmpty() ? null : deviceToken,
                params.getLimit(),
                params.getPage(),
                convertText(params.getType()),
                convertText(params.getKeyword())
        );
        topicCall.enqueue(callback);
    }

    @Override
    public void getTop(String deviceToken, TopParams params, Callback<TopResponse> callback) {
        // Only the page number is sent with the device token. Unlike getTopics, there is no limit.
        topCall = ApiManager.getApiInterface().getTop(
                deviceToken.isEmpty() ? null : deviceToken,
                params.getPage()
        );
        topCall.enqueue(callback);
    }

    @Override
    public void getVisitHistories(String deviceToken, String apiKey, VisitHistoryParams params,
                                  Callback<VisitHistoryResponse> callback) {
        // apiKey, limit and page all go as they are. Only the device token gets the empty-to-null
        // rule.
        visitHistoryCall = ApiManager.getApiInterface().getVisitHistories(
                deviceToken.isEmpty() ? null : deviceToken,
                apiKey,
                params.getLimit(),
                params.getPage()
        );
        visitHistoryCall.enqueue(callback);
    }

    @Override
    public void getStamp(String deviceToken, String apiKey,
                         Callback<StampResponse> callback) {

        // This sends the same two values as userRead, with the answer read as a StampResponse.
        stampCall = ApiManager.getApiInterface().getStamp(
                deviceToken.isEmpty() ? null : deviceToken,
                apiKey
        );
        stampCall.enqueue(callback);
    }

    @Override
    public void getClips(String deviceToken, String apiKey, Callback<ClipResponse> callback) {
        // The device token is passed unchanged, as in userCreate, with no empty-to-null check.
        clipCall = ApiManager.getApiInterface().getClips(
                deviceToken,
                apiKey
        );
        // enqueue keeps the reference in clipCall, so cancelRequest can still stop a clip listing
        // that is in flight.
        clipCall.enqueue(callback);
    }

    @Override
    public void changeClipStatus(String deviceToken, String apiKey, ChangeClipStatusParams params,
                                 Callback<ClipResponse.Clip> callback) {
        // The device token is passed unchanged, and the params values go as they are, not through
        // convertText.
        changeClipStatusCall = ApiManager.getApiInterface().changeClipStatus(
                deviceToken,
                apiKey,
                params.getContentType(),
                params.getContentId(),
                params.getAction()
        );
        // The answer describes one clip, as the callback type shows.
        changeClipStatusCall.enqueue(callback);
    }

    @Override
    public void cancelRequest() {

        // Each field is null until its method first runs, so the check skips endpoints that were
        // never used. After cancel, a call still in flight ends through its callback's onFailure
        // in Retrofit. The fields are not cleared, so calling this again cancels the same calls
        // again.
        if (storeInfoCall != null) {
            storeInfoCall.cancel();
        }

        // Only the last getConfigs call is held, so an earlier one that was replaced keeps
        // running.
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

        // Cancelling here can leave it unknown whether the server already created the account,
        // since the request may have been sent.
        if (userCreateCall != null) {
            userCreateCall.cancel();
        }

        // This covers whichever userUpdate overload ran last.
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

        // Each check stands alone, so the order of these blocks does not change the result.
        if (changeClipStatusCall != null) {
            changeClipStatusCall.cancel();
        }
    }

    /**
     * A null input gives a null body, which Retrofit leaves out of the request. Any non-null
     * string, even an empty one, gives a real body. For example, "abc" becomes a three-byte
     * text/plain body, while "" becomes a body of length zero.
     */
    private RequestBody convertText(String string) {
        RequestBody requestBody = null;
        if (string != null) {
            // The media type names no charset, so OkHttp encodes the string as UTF-8 and adds that
            // charset to the content type.
            requestBody = RequestBody.create(MediaType.parse("text/plain"), string);
        }
        // The result is either null or a new body for this one request part. Nothing is cached
        // between calls.
        return requestBody;
    }
}
