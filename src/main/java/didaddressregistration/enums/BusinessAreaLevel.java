package didaddressregistration.enums;

/**
 * How close to the number the registration's business must lie, on the same scale as
 * AddressAreaLevel.
 */
public final class BusinessAreaLevel {
    public static final AddressAreaLevel WORLDWIDE = AddressAreaLevel.WORLDWIDE;

    private BusinessAreaLevel() {
    }

    /**
     * Matches the level's name ignoring case; anything else is WORLDWIDE.
     */
    public static AddressAreaLevel fromString(String text) {
        return AddressAreaLevel.fromString(text);
    }
}
