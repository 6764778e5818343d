/*
 * Holds the values of a profile update, together with the api key stored next to them, as plain
 * strings with no checks of their own. Every field starts as null and keeps whatever is set, so a
 * caller has to fill each one, the password included, before the request is built.
 */
package me.velterio.xxx.domain.models.requestparameter;

/**
 * Profile fields for userUpdate. An empty password sends no password part, so it must not be null.
 */
public class UserUpdateParams {
    private String lastName;
    private String lastNameKana;
    private String firstName;
    private String firstNameKana;
    private String gender;
    private String tel;
    private String email;
    /**
     * Leaving this unset keeps it null, which the class comment rules out; set it to the empty
     * string when the password should stay unchanged.
     */
    private String password;
    /**
     * The account test saves a member without a birthday and then expects the stored timestamp to
     * read as the empty string, so an empty value here has to pass through as it is.
     */
    private String birthDateTimestamp;
    private String apiKey;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastNameKana() {
        return lastNameKana;
    }

    public void setLastNameKana(String lastNameKana) {
        this.lastNameKana = lastNameKana;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstNameKana() {
        return firstNameKana;
    }

    public void setFirstNameKana(String firstNameKana) {
        this.firstNameKana = firstNameKana;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthDateTimestamp() {
        return birthDateTimestamp;
    }

    public void setBirthDateTimestamp(String birthDateTimestamp) {
        this.birthDateTimestamp = birthDateTimestamp;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
