package didNumber.enums;

/**
 * Inventory kinds of a DID number (didNumber.dnInventoryType); TEST numbers are never put on hold.
 */
public enum DIDNumberInventoryType {
    TEST(1);

    public final int value;

    DIDNumberInventoryType(int value) {
        this.value = value;
    }
}
