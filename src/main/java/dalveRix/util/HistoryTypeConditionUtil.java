/*
 * Tells whether a history record is a purchase or renewal by comparing its integer type with the
 * two enum values.
 */
package dalveRix.util;

import didNumberHistory.DIDNumberHistoryDTO;
import didNumberHistory.enums.DIDNumberHistoryType;

public class HistoryTypeConditionUtil {
    public static boolean isPurchasedOrRenewedType(DIDNumberHistoryDTO record) {
        int type = record.getHistoryType();
        return type == DIDNumberHistoryType.PURCHASED.value || type == DIDNumberHistoryType.RENEWED.value;
    }
}
