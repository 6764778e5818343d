/*
 * Holds the member exactly as decoded from JSON, with unknown keys dropped. No setters exist, so
 * the fields are fixed once decoding is done. An absent key leaves a String null and an int at 0.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The member as the API sends it. status is a string here, so this is not a BaseResponse.
 * passwordToken is only sent by the password-forgot answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Member implements Serializable {

    private int id;
    private String tel;
    private String status;
    /**
     * Both birth fields stay as the server's strings. Nothing here parses them or checks that they
     * agree.
     */
    private String birthdateTimestamp;
    private String birthday;
    private String name;
    private String nameKana;
    private String firstName;
    private String firstNameKana;
    private String lastName;
    private String lastNameKana;
    private String email;
    /**
     * gender is an int code. An absent key reads as 0, which cannot be told apart from a 0 the
     * server sent.
     */
    private int gender;
    private String passwordToken;

    public int getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public String getStatus() {
        return status;
    }

    public String getBirthdateTimestamp() {
        return birthdateTimestamp;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getNameKana() {
        return nameKana;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameKana() {
        return firstNameKana;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameKana() {
        return lastNameKana;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getPasswordToken() {
        return passwordToken;
    }
}
