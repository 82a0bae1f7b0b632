/*
 * A country as Jackson reads it from JSON, skipping any property the class does not declare.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * prefix is the country calling code.
 */
@NoArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    private Integer id;
    private String name;
    private String prefix;
}
