package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One fee line of a visit history. The price is kept as the server's string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fee implements Serializable {

    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
