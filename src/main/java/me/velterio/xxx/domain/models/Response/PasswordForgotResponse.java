package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Answer of password-forgot; the member carries the token for the following password update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordForgotResponse extends BaseResponse implements Serializable {

    private Member member;

    public Member getMember() {
        return member;
    }
}
