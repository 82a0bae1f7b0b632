/*
 * Kinds of event in a DID number's history, each with its int value.
 */
package didNumberHistory.enums;

public enum DIDNumberHistoryType {
    PURCHASED(1),
    RENEWED(2),
    HOLD(3),
    CLOSED(4);

    public final int value;

    DIDNumberHistoryType(int value) {
        this.value = value;
    }
}
