/*
 * Mutable holder for the stored member, with the same fields as the Response Member except
 * passwordToken. Each field has a plain getter and setter, so the object can be filled, edited and
 * handed back. There is no equals or hashCode, so two copies with equal values are still unequal
 * under equals.
 */
package me.velterio.xxx.domain.models.display;

import java.io.Serializable;

/**
 * Display copy of the stored member, read and written back by LocalRepositoryImpl.
 */
public class Member implements Serializable {

    /**
     * id is 0 until setId runs, and an unset id cannot be told from a real 0.
     */
    private int id;
    /**
     * The two birth fields are set separately, and nothing keeps birthdateTimestamp and birthday
     * in step. Changing one leaves the other as it was.
     */
    private String birthdateTimestamp;
    private String birthday;
    private String email;
    /**
     * The split name fields and the combined name and nameKana are also independent: setFirstName
     * or setLastName does not rebuild name.
     */
    private String firstName;
    private String lastName;
    private String firstNameKana;
    private String lastNameKana;
    private String name;
    private String nameKana;
    private String status;
    private String tel;
    /**
     * gender is an int code kept as given, and it is 0 until set.
     */
    private int gender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBirthdateTimestamp() {
        return birthdateTimestamp;
    }

    public void setBirthdateTimestamp(String birthdateTimestamp) {
        this.birthdateTimestamp = birthdateTimestamp;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstNameKana() {
        return firstNameKana;
    }

    public void setFirstNameKana(String firstNameKana) {
        this.firstNameKana = firstNameKana;
    }

    public String getLastNameKana() {
        return lastNameKana;
    }

    public void setLastNameKana(String lastNameKana) {
        this.lastNameKana = lastNameKana;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameKana() {
        return nameKana;
    }

    public void setNameKana(String nameKana) {
        this.nameKana = nameKana;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
