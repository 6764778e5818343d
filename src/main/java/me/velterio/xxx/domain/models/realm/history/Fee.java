package me.velterio.xxx.domain.models.realm.history;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "Fee" schema of the migration in
 * NorenApplication.
 */
public class Fee extends RealmObject implements Serializable {

    @PrimaryKey
    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
