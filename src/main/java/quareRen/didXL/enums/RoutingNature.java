/*
 * Maps routing nature ids 1, 2, 3 and 8 to named constants that hold a display name.
 */
package quareRen.didXL.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum RoutingNature {
    FIXED_NETWORK(1, "Fixed"),
    MOBILE_NETWORK(2, "Mobile"),
    PAY_PHONE(3, "Pay Phone"),
    INTERNATIONAL(8, "International");

    private final Integer id;
    private final String name;

    public static RoutingNature fromId(Integer id) {
        for (RoutingNature routingNature : values()) {
            // Integer.equals(null) is false, so a null id matches nothing and throws with a
            // message ending in null.
            if (routingNature.getId().equals(id)) {
                return routingNature;
            }
        }
        throw new IllegalArgumentException("Unknown id: " + id);
    }
}
