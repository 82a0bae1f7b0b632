package quareRen.didXL.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = false)
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProfileFilterDTO extends PageDTO {
    private String name;

    public ProfileFilterDTO(String name, Integer page, Integer page_size) {
        super(page, page_size);
        this.name = name;
    }
}
