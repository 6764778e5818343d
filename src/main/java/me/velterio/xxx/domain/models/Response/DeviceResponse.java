package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Answer of device registration and update; carries the server's id for this device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceResponse extends BaseResponse implements Serializable {

    private Device device;

    public Device getDevice() {
        return device;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Device implements Serializable {

        private String id;

        public String getId() {
            return id;
        }
    }
}
