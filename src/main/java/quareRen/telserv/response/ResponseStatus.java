package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The outcome of a call: errorCode "200" on success, otherwise the error and its message.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseStatus {
    private String errorCode;
    private String message;
}
