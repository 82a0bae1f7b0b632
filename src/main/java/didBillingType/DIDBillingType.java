package didBillingType;

/**
 * Billing of a DID: flat rate or metered (the values of DidwwApiConstants.FLAT_RATE and
 * METERED_RATE).
 */
public enum DIDBillingType {
    FLAT(1),
    METERED(2);

    public final int value;

    DIDBillingType(int value) {
        this.value = value;
    }
}
