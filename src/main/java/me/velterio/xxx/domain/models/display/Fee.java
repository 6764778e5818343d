package me.velterio.xxx.domain.models.display;

import java.io.Serializable;

/**
 * Display copy of a stored fee, built by LocalRepositoryImpl. The price is a String holding an
 * integer.
 */
public class Fee implements Serializable {

    private int id;
    private String name;
    private String price;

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
