/*
 * Realm model of a member's profile. The name is stored both whole (name, nameKana) and split into
 * first and last parts, and the birth date both as birthday and as birthdateTimestamp; each is a
 * separate column that its own setter fills. Because the class extends RealmObject, getters and
 * setters on a managed instance read and write the database, and setters need an open write
 * transaction.
 */
package me.velterio.xxx.domain.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "Member" schema of the migration in
 * NorenApplication.
 */
public class Member extends RealmObject implements Serializable {

    /**
     * id is the primary key, so a Realm holds at most one Member per id. Any field change here has
     * to be mirrored in the migration, or Realm reports that a migration is needed when it opens.
     */
    @PrimaryKey
    private int id;
    private int appId;
    private String name;
    private String nameKana;
    private String birthday;
    private String tel;
    private String email;
    /**
     * gender is a plain int that reads 0 when never set; nothing in this class limits its range.
     */
    private int gender;
    private String birthdateTimestamp;
    private String firstName;
    private String firstNameKana;
    private String lastName;
    private String lastNameKana;
    /**
     * status is a String here, whereas News keeps its status as an int.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(int appId) {
        this.appId = appId;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthdateTimestamp() {
        return birthdateTimestamp;
    }

    public void setBirthdateTimestamp(String birthdateTimestamp) {
        this.birthdateTimestamp = birthdateTimestamp;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
