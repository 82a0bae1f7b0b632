package didaddressregistration.enums;

import lombok.Getter;

/**
 * How close to the number the registration's address must lie.
 */
@Getter
public enum AddressAreaLevel {
    WORLDWIDE(0, "WorldWide"),
    COUNTRY(1, "Country"),
    AREA(2, "Area"),
    CITY(3, "City");

    private final int value;
    private final String name;

    AddressAreaLevel(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Matches the level's name ignoring case; anything else is WORLDWIDE.
     */
    public static AddressAreaLevel fromString(String text) {
        for (AddressAreaLevel level : values()) {
            if (level.name.equalsIgnoreCase(text)) {
                return level;
            }
        }
        return WORLDWIDE;
    }
}
