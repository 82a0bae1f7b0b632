/*
 * Adds a typed results array to the fields inherited from BaseResponse, ignoring unknown JSON
 * keys.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericResponse<T> extends BaseResponse {
    private T[] results;
}
