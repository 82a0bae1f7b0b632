package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The page fields of a paged list: the total count and the links to the next and previous pages
 * (null on the last and first page).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {
    private int count;
    private String next;
    private String previous;
}
