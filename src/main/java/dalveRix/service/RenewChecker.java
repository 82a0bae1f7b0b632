/*
 * Renews auto-renew numbers whose cycle ends within thirty days. For each eligible record it looks
 * up buyer and supplier and gets both MRC amounts. It then leases the buyer's MRC, asks the
 * supplier's API provider to extend the billing cycle when the supplier supports an API, debits
 * the buyer and credits the supplier. A buyer whose lease is refused gets a failure alert and has
 * auto-renew reset. Outcomes collect in fields, cleared each run, and after the loop come the
 * RENEWED inserts, auto-renew resets, one alert per order and outcome, and last the decision-taken
 * update.
 */
package dalveRix.service;

import com.nimbusds.jose.util.Pair;

import didNumberHistory.DIDNumberHistoryDTO;
import didNumberHistory.enums.DIDNumberHistoryType;

import dalveRix.dao.ClientBalanceDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProvider;
import dalveRix.service.apiProvider.APIProviderFactory;
import dalveRix.service.apiProvider.APIrequestInfo;
import dalveRix.util.BalanceUpdateStatus;
import dalveRix.util.BalanceUtils;
import dalveRix.util.DateUtils;
import dalveRix.util.HistoryTypeConditionUtil;
import dalveRix.util.QueryFileWriter;

import didclient.DIDClientDTO;
import didclient.DIDClientRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.balanceManager.BalanceAndRechargeManager;

public class RenewChecker implements ScheduledTask {
  private final Logger logger = LoggerFactory.getLogger(RenewChecker.class);
  private final DIDNumberHistoryDao didHistoryDao;
  private final AlertSender alertSender;
  private final ClientBalanceDao clientBalanceDao;
  private final APIProviderFactory apiProviderFactory;
  /**
   * Each map groups records by order history ID, so every order gets at most one alert per
   * outcome.
   */
  private final Map<Long, List<DIDNumberHistoryDTO>> alertForFailRenew;
  private final Map<Long, List<DIDNumberHistoryDTO>> apiFailureAlert;
  private final Map<Long, List<DIDNumberHistoryDTO>> alertForSuccessfulRenew;
  private final Map<Long, List<DIDNumberHistoryDTO>> alertForNotGettingMRCBuyer;
  private final Map<Long, List<DIDNumberHistoryDTO>> alertForNotGettingMRCSupplier;
  private final Map<Long, List<DIDNumberHistoryDTO>> alertForSupplierBalanceIncFailure;
  /**
   * History record ID paired with the RENEWED type value, inserted in one batch after the loop.
   */
  private final List<Pair<Long, Integer>> listOfNumberHistoryToInsert;
  /**
   * IDs passed to updateIsDecisionTaken at the end of a run; the filter only takes records whose
   * isDecisionTaken is false.
   */
  private final List<Long> updateAsDecisionTakenList;
  /**
   * Records whose buyer lease was refused; they go to resetAutoRenew after the loop.
   */
  private final List<Long> resetAutoRenewHistoryList;


  public RenewChecker(
      DIDNumberHistoryDao didHistoryDao,
      AlertSender alertSender,
      ClientBalanceDao clientBalanceDao,
    APIProviderFactory apiProviderFactory
  ) {
    this.didHistoryDao = didHistoryDao;
    this.alertSender = alertSender;
    this.clientBalanceDao = clientBalanceDao;
    this.apiProviderFactory = apiProviderFactory;

    this.listOfNumberHistoryToInsert = new ArrayList<> ();
    this.alertForFailRenew = new ConcurrentHashMap<> ();
    this.apiFailureAlert = new ConcurrentHashMap<> ();
    this.alertForSuccessfulRenew = new ConcurrentHashMap<> ();
    this.alertForNotGettingMRCBuyer = new ConcurrentHashMap<> ();
    this.alertForNotGettingMRCSupplier = new ConcurrentHashMap<> ();
    this.alertForSupplierBalanceIncFailure = new ConcurrentHashMap<> ();
    this.updateAsDecisionTakenList = new ArrayList<> ();
    this.resetAutoRenewHistoryList = new ArrayList<> ();
  }

  @Override
  public void doTask(List<DIDNumberHistoryDTO> results) {
    // The instance is reused across runs, so every collection is emptied before this run's records
    // are added.
    this.listOfNumberHistoryToInsert.clear();
    this.alertForFailRenew.clear();
    this.apiFailureAlert.clear();
    this.alertForSuccessfulRenew.clear();
    this.alertForNotGettingMRCBuyer.clear();
    this.alertForNotGettingMRCSupplier.clear();
    this.alertForSupplierBalanceIncFailure.clear();
    this.updateAsDecisionTakenList.clear();
    this.resetAutoRenewHistoryList.clear();
    results = results.stream()
      .filter(this::dataRetrieveCondition)
      .toList();
    logger.debug("Renew processing on data size {}", results.size());
    results.forEach(
      record -> {
        DIDClientDTO buyer = DIDClientRepository.getInstance()
          .getDIDClient(record.getBuyerAccountID());
        DIDClientDTO supplier = DIDClientRepository.getInstance()
          .getDIDClient(record.getSupplierAccountID());
        // Any early return before the last step, except a failed buyer debit, leaves the record
        // not decision-taken. It still matches the filter, so it is retried on the next run.
        if (buyer == null || supplier == null) {
          logger.warn("No client found for DIDHistoryID {}", record.getId());
          return;
        }
        // An apiSupport value of 1 selects the API path; any other value renews without a provider
        // call.
        boolean isApiSupported = supplier.getApiSupport() == 1;
        logger.debug(
          "Api supported {} for supplier account ID {}",
          isApiSupported, supplier.getAccountID()
        );
        double buyerMrc = BalanceUtils
          .getMRC(
            buyer.getBuyerInboundRPID(),
            record.getNumberId()
          );
        logger.debug(
          "Got MRC {} for buyer account ID {}",
          buyerMrc, buyer.getAccountID()
        );
        // -1.0 is treated as "no MRC found": the record is skipped and reported under the buyer
        // MRC alert.
        if (buyerMrc == -1.0) {
          logger.warn(
            "MRC is not found for DIDHistoryID {}",
            record.getId()
          );
          alertForNotGettingMRCBuyer
            .computeIfAbsent(
              record.getOrderHistoryId(),
              k -> new ArrayList<> ()
            ).add(record);
          return;
        }
        double supplierMrc = BalanceUtils
          .getMRC(
            supplier.getSupplierInboundRPID(),
            record.getNumberId()
          );
        logger.debug(
          "Got MRC {} for supplier account ID {}",
          supplierMrc, supplier.getAccountID()
        );
        // Same check for the supplier's MRC, which is what gets credited to the supplier later.
        if (supplierMrc == -1.0) {
          logger.warn("MRC is not found for DIDHistoryID {}", record.getId());
          alertForNotGettingMRCSupplier
            .computeIfAbsent(
              record.getOrderHistoryId(),
              k -> new ArrayList<> ()
            ).add(record);
          return;
        }
        // Stays null without API support; the short-circuit at the renewal call keeps it from
        // being used then.
        APIProvider apiProviderSupplier = null;
        if (isApiSupported){
          try {
            apiProviderSupplier = apiProviderFactory.
              getAPIProvider(supplier.getApiProviderID());
          } catch (Exception e) {
            logger.error("Got exception in renew checker for history ID {}",
              record.getId(),
              e
            );
            return;
          }
        }
        // The buyer's MRC is leased before any supplier call, so a buyer without enough balance
        // never triggers a renewal.
        boolean isLeaseAcquired = BalanceAndRechargeManager.getInstance()
          .isLeaseAcquired(record.getBuyerAccountID(), buyerMrc);
        if (isLeaseAcquired) {
          logger.debug(
            "Got lease amount {} for accountID {} DIDHistoryID {}",
            buyerMrc, buyer.getAccountID(), record.getId()
          );
          // Without API support the renewal counts as successful with no call.
          boolean isRenewalSuccessful = !isApiSupported || apiProviderSupplier
            .extendBillingCycle(
              new APIrequestInfo(record)
            );
          if (!isRenewalSuccessful) {
            logger.debug(
              "API call (Renew) is not successful for DIDHistoryID {}",
              record.getId()
            );
            apiFailureAlert
              .computeIfAbsent(
                record.getOrderHistoryId(),
                k -> new ArrayList<> ()
              ).add(record);
            // Reached only on the API path, so the provider is non-null; the lease is then revoked
            // because the buyer is not charged.
            record
              .setApiProviderNameForFailure(apiProviderSupplier.getClass().getSimpleName());
            record.setApiNameForFailure("Renew API");
            BalanceAndRechargeManager.getInstance()
              .revokeLease(record.getBuyerAccountID(), buyerMrc);
            return;
          }
          // The MRC is passed as a negative amount to debit the buyer. On failure the query is
          // written to a file, and the record is marked decision-taken, so the supplier renewal
          // already made is not repeated on the next run.
          if (!clientBalanceDao.updateBalance(
            buyer.getAccountID(), -buyerMrc
          )) {
            BalanceAndRechargeManager.getInstance()
              .revokeLease(record.getBuyerAccountID(), buyerMrc);
            QueryFileWriter.writeQueryToFile(
              buyer.getAccountID(),
              -buyerMrc,
              record.getId(),
              "While updating balance of buyer from Renew Checker."
            );
            updateAsDecisionTakenList.add(record.getId());
            return;
          }
          logger.debug(
            "Increasing supplier balance in renew process for history ID {}",
            record.getId()
          );
          // A failed supplier credit does not stop the renewal: the record is still marked RENEWED
          // and decision-taken, and a separate alert carries a reason such as "Renew Checker: "
          // plus the status reason plus " Amount 12.5".
          BalanceUpdateStatus balanceUpdateResult = BalanceUtils
            .addBalanceToSupplier(record, supplier, supplierMrc,
              clientBalanceDao, logger
            );
          if (balanceUpdateResult != BalanceUpdateStatus.BALANCE_UPDATE_SUCCESSFUL) {
            logger.error(
              "Fail to update supplier balance of account ID {} history ID {} reason {}",
              buyer.getAccountID(),
              record.getId(),
              balanceUpdateResult.getReason()
            );
            record
              .setSupplierBalanceIncFailReason(
                "Renew Checker: "
                  + balanceUpdateResult.getReason()
                  + " Amount "
                  + supplierMrc
              );
            alertForSupplierBalanceIncFailure
              .computeIfAbsent(
                record.getOrderHistoryId(),
                k -> new ArrayList<> ()
              ).add(record);
          }
          listOfNumberHistoryToInsert.add(
            Pair.of(record.getId(), DIDNumberHistoryType.RENEWED.value)
          );
          alertForSuccessfulRenew
            .computeIfAbsent(
              record.getOrderHistoryId(),
              k -> new ArrayList<> ()
            ).add(record);
        } else {
          // Lease refused: the record gets a failed-renew alert, its auto-renew is reset, and it
          // still falls through to be marked decision-taken.
          logger.error(
            "No sufficient balance for accountID {} DIDHistoryID {} is hold support by supplier {}",
            buyer.getAccountID(),
            record.getId(),
            supplier.isHoldSupport()
          );
          alertForFailRenew
            .computeIfAbsent(
              record.getOrderHistoryId(),
              k -> new ArrayList<> ()
            ).add(record);
          resetAutoRenewHistoryList.add(record.getId());
        }
        // Reached by a completed renewal, including one whose supplier credit failed, and by a
        // refused lease.
        updateAsDecisionTakenList.add(record.getId());
      }
    );
    // Batch order: history rows first, then auto-renew resets, then alerts, with the
    // decision-taken update last.
    if (!listOfNumberHistoryToInsert.isEmpty()) {
      didHistoryDao.insertIntoDIDNumberHistory(listOfNumberHistoryToInsert);
    }
    if (!resetAutoRenewHistoryList.isEmpty()) {
      didHistoryDao.resetAutoRenew(resetAutoRenewHistoryList);
    }
    alertForFailRenew.forEach(
      (orderHistoryId, groupedRecords) -> {
        long daysBeforeEnd = DateUtils
          .getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
        alertSender.sendAlert(
          groupedRecords,
          orderHistoryId,
          AlertSender.ALERT_FOR_FAIL_RENEW,
          daysBeforeEnd
        );
      }
    );
    apiFailureAlert.forEach(
      (orderHistoryId, groupedRecords) -> {
        long daysBeforeEnd = DateUtils
          .getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
        alertSender.sendAlert(
          groupedRecords,
          orderHistoryId,
          AlertSender.API_FAILURE_ALERT,
          daysBeforeEnd
        );
      }
    );
    alertForSuccessfulRenew.forEach(
      (orderHistoryId, groupedRecords) -> {
        long daysBeforeEnd = DateUtils
          .getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
        alertSender.sendAlert(
          groupedRecords,
          orderHistoryId,
          AlertSender.ALERT_FOR_SUCCESSFUL_RENEW,
          daysBeforeEnd
        );
      }
    );

    // The last argument is 0 here and 1 in the supplier case; it takes the place of
    // days-before-end and is the only thing that separates the two MRC_FAILURE_ALERT sends.
    alertForNotGettingMRCBuyer.forEach(
      (orderHistoryId, groupedRecords) -> {
        alertSender.sendAlert(
          groupedRecords,
          orderHistoryId,
          AlertSender.MRC_FAILURE_ALERT,
          0L
        );
      }
    );

    alertForNotGettingMRCSupplier.forEach(
      (orderHistoryId, groupedRecords) -> {
        alertSender.sendAlert(
          groupedRecords,
          orderHistoryId,
          AlertSender.MRC_FAILURE_ALERT,
          1L
        );
      }
    );
    alertForSupplierBalanceIncFailure.forEach(
      (orderHistoryId, groupedRecords) -> {
        alertSender.sendAlert(
          groupedRecords,
          orderHistoryId,
          AlertSender.ALERT_FOR_SUPPLIER_BALANCE_INC_FAILURE,
          0L
        );
      }
    );
    // Runs last, so a throw from an earlier batch call or alert send would leave this run's
    // records unmarked.
    if (!this.updateAsDecisionTakenList.isEmpty()) {
      didHistoryDao.updateIsDecisionTaken(this.updateAsDecisionTakenList);
    }
  }

  @Override
  public boolean dataRetrieveCondition(DIDNumberHistoryDTO record) {
    // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, above the int maximum of 2,147,483,647; the long
    // literal makes the last multiply long, so the result does not overflow.
    long thirtyDaysInMillis = 30 * 24 * 60 * 60 * 1000L;
    // Eligible when the day after the cycle end starts no later than thirty days from today. A
    // cycle ending 10 days from now matches, and so does one already past that is still not
    // decision-taken. One ending 31 days out does not.
    return HistoryTypeConditionUtil
      .isPurchasedOrRenewedType(record)
      && !record.isDecisionTaken() && record.isAutoRenew()
     &&
      (
        DateUtils.getStartingTimeOf(record.getCycleEndTime() + 1)
          <= DateUtils.getStartingTimeOfCurrentDate() + thirtyDaysInMillis
      );
  }
}
