package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Answer of login and user creation: the API key, the logged-in user and the device id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse extends BaseResponse implements Serializable {

    private String apiKey;
    private Member user;
    private String deviceId;

    public String getApiKey() {
        return apiKey;
    }

    public Member getUser() {
        return user;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
