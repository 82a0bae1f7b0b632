package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The page fields of a paged list: the total count and the link to the next page (null on the last
 * page).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {
    private int count;
    private String next;
}
