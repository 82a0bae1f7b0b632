/*
 * Request body that creates a profile with the given name.
 */
package quareRen.didXL.request;

import lombok.Data;

@Data
public class ProfileCreateDTO {
    private String name;
}
