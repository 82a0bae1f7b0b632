/*
 * One DID history record: setDataToDto copies each dnh column of the current ResultSet row into a
 * DTO and then looks up the number's text through DIDNumberRepository. The two string getters
 * format the stored type and cycle end for display.
 */
package didNumberHistory;

import dalveRix.util.DateUtils;

import didNumber.DIDNumberDTO;
import didNumber.DIDNumberRepository;

import didNumberType.enums.DIDNumberType;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Data;

/**
 * One didNumberHistory row. The DID number text is looked up from didNumber when the row is read.
 */
@Data
public class DIDNumberHistoryDTO {
    private long id;
    private long numberId;
    private int numberType;
    private long buyerAccountID;
    private long orderHistoryId;
    private int historyType;
    private double buyerMonthlyCost;
    private long supplierAccountID;
    private double supplierMonthlyCost;
    private int purchasedMonth;
    private int billingCycleLeft;
    private long cycleStartTime;
    private long cycleEndTime;
    private boolean autoRenew;
    private int alertCount;
    private boolean decisionTaken;
    private String didNumber;
    /**
     * The three transient fields are never filled from the row; they carry failure details
     * alongside the record and are skipped by Java serialization.
     */
    private transient String apiNameForFailure;
    private transient String apiProviderNameForFailure;
    private transient String supplierBalanceIncFailReason;

    /**
     * Reads the row the cursor is already on, so the caller must have moved it with next() first;
     * each call also runs a second query to fetch the number text.
     */
    public static void setDataToDto(DIDNumberHistoryDTO dto, ResultSet rs) throws SQLException {
        dto.id = rs.getLong("dnhID");
        dto.numberId = rs.getLong("dnhDIDNumberID");
        dto.numberType = rs.getInt("dnhNumberType");
        dto.buyerAccountID = rs.getLong("dnhBuyerAccountID");
        dto.orderHistoryId = rs.getLong("dnhOrderHistoryID");
        dto.historyType = rs.getInt("dnhHistoryType");
        dto.buyerMonthlyCost = rs.getDouble("dnhBuyerMonthlyCost");
        dto.supplierAccountID = rs.getLong("dnhSupplierAccountID");
        dto.supplierMonthlyCost = rs.getDouble("dnhSupplierMonthlyCost");
        dto.purchasedMonth = rs.getInt("dnhPurchasedMonth");
        dto.billingCycleLeft = rs.getInt("dnhBillingCycleLeft");
        dto.cycleStartTime = rs.getLong("dnhCycleStartTime");
        dto.cycleEndTime = rs.getLong("dnhCycleEndTime");
        dto.autoRenew = rs.getBoolean("dnhAutoRenew");
        dto.alertCount = rs.getInt("dnhAlertCount");
        dto.decisionTaken = rs.getBoolean("dnhIsDecisionTaken");
        DIDNumberDTO didNumberDTO = DIDNumberRepository.getInstance().getDIDNumber(dto.numberId);
        // An unknown number id leaves didNumber null instead of failing the whole row.
        dto.didNumber = didNumberDTO == null ? null : didNumberDTO.getDidNumber();
    }

    public String getNumberTypeStr() {
        // An unexpected stored type does not throw: fromValue falls back to UNKNOWN, which shows
        // as "Unknown".
        return DIDNumberType.fromValue(numberType).displayStr;
    }

    public String getCycleEndTimeStr() {
        return DateUtils.dateFromMillis(cycleEndTime);
    }
}
