/*
 * Jackson-bound response type that adds nothing to BaseResponse; unknown JSON keys are skipped
 * instead of failing the parse.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordUpdateResponse extends BaseResponse implements Serializable {

}
