package me.velterio.xxx.domain.models.requestparameter;

/**
 * Request parameters for passwordUpdate: the token from password-forgot and the new password.
 */
public class PasswordUpdateParams {
    private String passwordToken;
    private String password;

    public String getPasswordToken() {
        return passwordToken;
    }

    public void setPasswordToken(String passwordToken) {
        this.passwordToken = passwordToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
