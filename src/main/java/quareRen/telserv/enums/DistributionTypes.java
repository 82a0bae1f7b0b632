/*
 * Names distribution strategies with integer codes and descriptions and looks a strategy up by
 * code through a linear scan.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum DistributionTypes {
    DEFAULT(1, "Default"),
    FAILOVER(1, "FailOver"),
    ROUND_ROBIN(2, "RoundRobin");

    private final int code;
    private final String description;

    DistributionTypes(int code, String description) {
        this.code = code;
        this.description = description;
    }

    // Method to get enum by code
    public static DistributionTypes getByCode(int code) {
        // DEFAULT and FAILOVER both use code 1, so getByCode(1) returns DEFAULT as the first match
        // in declaration order; unmatched codes yield null.
        for (DistributionTypes type : DistributionTypes.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
