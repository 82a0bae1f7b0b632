/*
 * Charges the monthly recurring cost that is due on purchased or renewed numbers. For each record,
 * the buyer's committed balance is lowered, the supplier is credited, a committed-balance history
 * row is written and the record's ID is queued so its remaining billing cycles drop by one. doTask
 * first narrows the batch with dataRetrieveCondition and then handles each record in turn,
 * collecting IDs and per-order alert groups in instance fields. The batched cycle decrement and
 * all alerts run only after the whole batch is handled, and each call clears those shared fields
 * before it starts.
 */
package dalveRix.service;

import didNumberHistory.DIDNumberHistoryDTO;

import dalveRix.dao.ClientBalanceDao;
import dalveRix.dao.CommittedBalanceHistoryDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.util.BalanceUpdateStatus;
import dalveRix.util.BalanceUtils;
import dalveRix.util.DateUtils;
import dalveRix.util.HistoryTypeConditionUtil;

import didclient.DIDClientDTO;
import didclient.DIDClientRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CommittedBalanceChecker implements ScheduledTask {
    private final ClientBalanceDao clientBalanceDao;
    private final CommittedBalanceHistoryDao committedBalanceHistoryDao;
    private final DIDNumberHistoryDao didNumberHistoryDao;
    private final AlertSender alertSender;
    /**
     * Records whose buyer deduction succeeded, grouped by order history ID so that one alert
     * covers all numbers of an order.
     */
    private final Map<Long, List<DIDNumberHistoryDTO>> alertForMRCDeduction;
    private final Map<Long, List<DIDNumberHistoryDTO>> alertForSupplierBalanceIncFailure;
    /**
     * History IDs charged in this run, decremented together in one DAO call after the loop.
     */
    private final List<Long> listOfHistoryIDNeedToDecreaseBillingCycleLeft;

    public CommittedBalanceChecker(ClientBalanceDao clientBalanceDao, CommittedBalanceHistoryDao committedBalanceHistoryDao,
                                    DIDNumberHistoryDao didNumberHistoryDao, AlertSender alertSender) {
        this.clientBalanceDao = clientBalanceDao;
        this.committedBalanceHistoryDao = committedBalanceHistoryDao;
        this.didNumberHistoryDao = didNumberHistoryDao;
        this.alertSender = alertSender;
        this.alertForMRCDeduction = new ConcurrentHashMap<>();
        this.alertForSupplierBalanceIncFailure = new ConcurrentHashMap<>();
        this.listOfHistoryIDNeedToDecreaseBillingCycleLeft = new ArrayList<>();
    }

    @Override
    public void doTask(List<DIDNumberHistoryDTO> results) {
        // Clear lists before processing starts
        alertForMRCDeduction.clear();
        // Without these clears, entries left from the previous scheduler pass would be alerted
        // again and have their cycles lowered a second time.
        alertForSupplierBalanceIncFailure.clear();
        listOfHistoryIDNeedToDecreaseBillingCycleLeft.clear();

        // Reassigning rebinds only the parameter, so the caller's list, which the other tasks also
        // receive, stays unfiltered.
        results = results.stream()
                        .filter(this::dataRetrieveCondition)
                        .toList();
        log.debug("Checking commited balance for data size {}", results.size());
        results.forEach(record -> {
            DIDClientDTO buyer = DIDClientRepository.getInstance().getDIDClient(record.getBuyerAccountID());
            DIDClientDTO supplier = DIDClientRepository.getInstance().getDIDClient(record.getSupplierAccountID());

            // A missing client on either side skips the record completely, so nothing is deducted,
            // recorded or decremented for it.
            if(buyer == null || supplier == null) {
                log.warn("Client is not found for buyerAccountID {}, supplierAccountID {}, historyID {}",
                            record.getBuyerAccountID(), record.getSupplierAccountID(), record.getId());
                return;
            }

            double buyerMrc = record.getBuyerMonthlyCost();
            double supplierMrc = record.getSupplierMonthlyCost();

            log.debug("Got MRC {} for buyer {}, Got MRC {} for supplier {}",
                        buyerMrc, record.getBuyerAccountID(),
                        supplierMrc, record.getSupplierAccountID());

            // If MRC is not found, continue to the next record
            if(buyerMrc == -1 || supplierMrc == -1) {
                log.warn("MRC is not found for DIDHistoryID {}", record.getId());
                return;
            }

            // Update commited balance for buyer
            log.debug("Updating buyer commited balance for history ID {}", record.getId());
            // The negated MRC is passed, so an MRC of 5.0 is applied as -5.0. If this update
            // reports failure the record stops here, and the supplier is never credited for a
            // buyer who was not charged.
            if (!clientBalanceDao.updateCommitedBalance(buyer.getAccountID(), -buyerMrc)) {
                return;
            }

            // Increase supplier balance
            log.debug("Increasing supplier balance in commited balance checker for history ID {}", record.getId());
            BalanceUpdateStatus balanceUpdateResult = BalanceUtils.addBalanceToSupplier(record,
                                                                supplier, supplierMrc, clientBalanceDao, log);
            // A failed supplier credit does not abort the record: the buyer was already charged,
            // so it still gets its history row, its cycle decrement and the MRC alert, plus a
            // separate failure alert.
            if(balanceUpdateResult != BalanceUpdateStatus.BALANCE_UPDATE_SUCCESSFUL) {
                log.error("Fail to update supplier balance of account ID {} history ID {} reason {}",
                        supplier.getAccountID(), record.getId(), balanceUpdateResult.getReason());
                // The reason is stored on the record itself, so it travels with the record into
                // the grouped failure alert.
                record.setSupplierBalanceIncFailReason("Committed Balance Checker: "
                        + balanceUpdateResult.getReason()
                        + " Amount " + supplierMrc);
                alertForSupplierBalanceIncFailure.computeIfAbsent(record.getOrderHistoryId(),
                        k -> new ArrayList<>()).add(record);
            }

            alertForMRCDeduction.computeIfAbsent(record.getOrderHistoryId(),
                    k -> new ArrayList<>()).add(record);

            // Insert entry into database
            committedBalanceHistoryDao.insertDidCommittedBalanceHistory(record, buyerMrc);
            listOfHistoryIDNeedToDecreaseBillingCycleLeft.add(record.getId());
        });

        // Decrease billing cycle left by 1 for all processed records
        if(!listOfHistoryIDNeedToDecreaseBillingCycleLeft.isEmpty()) {
            // Runs once per batch, and only when at least one record was charged.
            didNumberHistoryDao.decreaseBillingCycleByOne(listOfHistoryIDNeedToDecreaseBillingCycleLeft);
        }

        // send alert after processing all records
        alertForMRCDeduction.forEach((orderHistoryId, groupedRecords) -> {
            // Days before end is taken from the first record of each group only. Failure alerts
            // below pass 0 instead.
            long daysBeforeEnd = DateUtils.getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
            alertSender.sendAlert(groupedRecords, orderHistoryId, AlertSender.ALERT_FOR_MRC_DEDUCTION, daysBeforeEnd);
        });

        alertForSupplierBalanceIncFailure.forEach((orderHistoryId, groupedRecords) ->
                alertSender.sendAlert(groupedRecords, orderHistoryId, AlertSender.ALERT_FOR_SUPPLIER_BALANCE_INC_FAILURE, 0L)
        );
    }

    @Override
    public boolean dataRetrieveCondition(DIDNumberHistoryDTO record) {
        // This is the number of months already billed. For example, 12 purchased months with 10
        // cycles left gives 2.
        int numOfMonthForMRCDeduction = record.getPurchasedMonth() - record.getBillingCycleLeft();
        // The due time is 30 days per billed month after what getStartingTimeOf returns for
        // cycleStartTime + 1. With 2 months that is 2 × 2,592,000,000 = 5,184,000,000 ms later.
        // The 30L widens the int month count to long before the multiplication. Each successful
        // charge lowers billingCycleLeft, which pushes the next due time 30 days further.
        long mrcDeductionTime = numOfMonthForMRCDeduction * 30L * 24L * 60L * 60L * 1000L
                + DateUtils.getStartingTimeOf(record.getCycleStartTime() + 1);
        return HistoryTypeConditionUtil.isPurchasedOrRenewedType(record) &&
                record.getBillingCycleLeft() > 0 &&
                record.getCycleStartTime() < System.currentTimeMillis() &&
                mrcDeductionTime <= DateUtils.getStartingTimeOfCurrentDate();
    }
}
