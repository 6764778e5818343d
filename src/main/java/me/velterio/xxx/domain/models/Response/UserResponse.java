package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Answer of user read and update: the member as stored on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse extends BaseResponse implements Serializable {

    private Member member;

    public Member getMember() {
        return member;
    }
}
