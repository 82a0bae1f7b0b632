/*
 * The two kinds of address registration, each with its int value and display label.
 */
package didaddressregistration.enums;

public enum RegistrationType {
    Personal(1, "Personal"),
    Business(2, "Business");

    public final int value;
    public final String displayStr;

    RegistrationType(int value, String displayStr) {
        this.value = value;
        this.displayStr = displayStr;
    }
}
