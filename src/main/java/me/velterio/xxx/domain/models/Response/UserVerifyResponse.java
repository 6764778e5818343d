/*
 * Jackson-bound response type with no fields beyond BaseResponse; JSON keys it does not know are
 * skipped rather than failing.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserVerifyResponse extends BaseResponse implements Serializable {

}
