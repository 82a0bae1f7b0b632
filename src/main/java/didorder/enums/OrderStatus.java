/*
 * Order states, each with the label shown for it.
 */
package didorder.enums;

public enum OrderStatus {
    Pending("Pending"),
    Completed("Completed");

    public final String displayStr;

    OrderStatus(String displayStr) {
        this.displayStr = displayStr;
    }
}
