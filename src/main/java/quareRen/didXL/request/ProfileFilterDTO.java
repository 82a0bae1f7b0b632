/*
 * Paged profile list request filtered by name.
 */
package quareRen.didXL.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProfileFilterDTO extends PageDTO {
    private String name;

    /**
     * page and page_size go to PageDTO's constructor; name may be null and is then left out of the
     * JSON.
     */
    public ProfileFilterDTO(String name, Integer page, Integer page_size) {
        super(page, page_size);
        this.name = name;
    }
}
