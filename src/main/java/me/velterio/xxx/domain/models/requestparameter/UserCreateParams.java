/*
 * Holds the text fields of a registration request behind plain getters and setters. Every field
 * starts as null and is stored exactly as set, with no checks or conversion, so the formats named
 * in the class comment are for the caller to keep before the request is built.
 */
package me.velterio.xxx.domain.models.requestparameter;

/**
 * Registration fields, each sent as a text part. gender is the number as a string; the birth date is a string of epoch seconds or empty.
 */
public class UserCreateParams {
    private String tel;
    private String email;
    private String password;
    private String lastName;
    private String firstName;
    private String lastNameKana;
    private String firstNameKana;
    /**
     * No range or format is checked here; whatever text is set is what the request carries.
     */
    private String gender;
    /**
     * A String, so the empty value the class comment allows fits; anything reading it as a number
     * has to handle that empty case first.
     */
    private String birthDateTimestamp;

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

    public String getLastNameKana() {
        return lastNameKana;
    }

    public void setLastNameKana(String lastNameKana) {
        this.lastNameKana = lastNameKana;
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

    public String getBirthDateTimestamp() {
        return birthDateTimestamp;
    }

    public void setBirthDateTimestamp(String birthDateTimestamp) {
        this.birthDateTimestamp = birthDateTimestamp;
    }
}
