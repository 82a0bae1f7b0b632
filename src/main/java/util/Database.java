package util;

/**
 * Tables whose changes are stamped in the sequencer table.
 */
public enum Database {
    DID_NUMBER("didNumber"),
    DID_BUYING_INFO("didBuyingInfo");

    public final String tableName;

    Database(String tableName) {
        this.tableName = tableName;
    }
}
