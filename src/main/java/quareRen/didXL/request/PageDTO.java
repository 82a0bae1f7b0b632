package quareRen.didXL.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The Class PageDTO.
 */
@ToString
@EqualsAndHashCode
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PageDTO {

    /** The page. */
    private Integer page;

    /** The page size. */
    private Integer page_size;

    /**
     * Instantiates a new page DTO.
     *
     * @param page
     *            the page
     * @param page_size
     *            the page size
     */
    public PageDTO(Integer page,
                   Integer page_size) {
        // Either value may be null. Because of NON_NULL, a null page or page_size is left out of
        // the serialized JSON.
        this.page = page;
        this.page_size = page_size;
    }
}
