package me.velterio.xxx.domain.models.requestparameter;

/**
 * Identity fields of a password-forgot request, each sent as a text part; the birth date is a string of epoch seconds.
 */
public class PasswordForgotParams {
    private String tel;
    private String lastName;
    private String firstName;
    private String birthDateTimestamp;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getBirthDateTimestamp() {
        return birthDateTimestamp;
    }

    public void setBirthDateTimestamp(String birthDateTimestamp) {
        this.birthDateTimestamp = birthDateTimestamp;
    }
}
