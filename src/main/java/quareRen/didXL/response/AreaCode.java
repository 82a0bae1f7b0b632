/*
 * An area code entry that keeps only its id; any other JSON field is skipped.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AreaCode {
    private Integer id;
}
