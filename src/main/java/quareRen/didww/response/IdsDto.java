/*
 * Carries an array of id strings, with Lombok generating its accessors, equals, hashCode and
 * toString.
 */
package quareRen.didww.response;

import lombok.Data;

@Data
public class IdsDto {
    private String[] ids;
}
