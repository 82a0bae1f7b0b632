/*
 * Lists outcomes of a supplier balance increase, each with a numeric code from 0 to 3 and a reason
 * text exposed through Lombok getters.
 */
package dalveRix.util;

import lombok.Getter;

@Getter
public enum BalanceUpdateStatus {
    BALANCE_UPDATE_SUCCESSFUL(0, "Balance update successful"),
    BALANCE_UPDATE_MYSQL_FAIL(1, "Balance update failed for MySQL"),
    BALANCE_UPDATE_REDIS_FAIL(2, "Balance update failed for Redis"),
    BALANCE_REVERT_MYSQL_FAIL(3, "Balance revert failed for MySQL")
    ;
    private final int code;
    private final String reason;

    BalanceUpdateStatus(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }


}
