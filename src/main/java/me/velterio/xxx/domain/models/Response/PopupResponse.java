package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The popup to show at start, or none when popup is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PopupResponse extends BaseResponse implements Serializable {

    private Popup popup;

    public Popup getPopup() {
        return popup;
    }

    /**
     * click is a ";"-separated list of actions, e.g. "tab(2);web('x')".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Popup implements Serializable {

        private String title;
        private String detail;
        private String image;
        private String click;

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getImage() {
            return image;
        }

        public String getClick() {
            return click;
        }
    }
}
