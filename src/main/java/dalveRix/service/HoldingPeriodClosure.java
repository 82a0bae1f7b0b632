/*
 * Closes numbers whose holding period has ended: HOLD records whose cycle end day has passed are
 * cancelled through the supplier's API provider when the supplier supports it, or counted as
 * closed without a call when it does not. Each success gets a CLOSED history row, and its number
 * is either deleted (API supplier) or set back to ready-to-use (no API), in batch DAO calls after
 * the loop. Work lists are fields, cleared at the start of each doTask, and alerts go out last,
 * one per order history ID and outcome.
 */
package dalveRix.service;

import com.nimbusds.jose.util.Pair;

import didNumberHistory.DIDNumberHistoryDTO;
import didNumberHistory.enums.DIDNumberHistoryType;

import dalveRix.dao.DIDNumberDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProvider;
import dalveRix.service.apiProvider.APIProviderFactory;
import dalveRix.service.apiProvider.APIrequestInfo;
import dalveRix.util.DateUtils;

import didclient.DIDClientDTO;
import didclient.DIDClientRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class HoldingPeriodClosure implements ScheduledTask {
  private final AlertSender alertSender;
  private final DIDNumberHistoryDao didHistoryDao;
  private final DIDNumberDao didNumberDao;
  private final APIProviderFactory apiProviderFactory;
  /**
   * Records grouped by order history ID, so each order gets one success alert and one failure
   * alert covering all its numbers.
   */
  private final Map<Long, List<DIDNumberHistoryDTO>> needToSendAlert;
  private final Map<Long, List<DIDNumberHistoryDTO>> needToSendAlertFail;
  /**
   * Number IDs split by outcome: without API support the number returns to ready-to-use, with it
   * the number is deleted.
   */
  private final List<Long> needToUpdateAsReady;
  private final List<Long> needToDelete;
  private final List<Pair<Long, Integer>> listOfNumberHistoryToInsert;

  public HoldingPeriodClosure(
    DIDNumberHistoryDao didNumberHistoryDao,
      AlertSender alertSender, DIDNumberDao didNumberDao,
      APIProviderFactory apiProviderFactory
  ) {
    this.alertSender = alertSender;
    this.didHistoryDao = didNumberHistoryDao;
    this.didNumberDao = didNumberDao;
    this.apiProviderFactory = apiProviderFactory;
    this.needToSendAlert = new ConcurrentHashMap<> ();
    this.needToSendAlertFail = new ConcurrentHashMap<> ();
    this.needToUpdateAsReady = new ArrayList<> ();
    this.needToDelete = new ArrayList<> ();
    this.listOfNumberHistoryToInsert = new ArrayList<> ();
  }

  @Override
  public void doTask(List<DIDNumberHistoryDTO> results) {
    // The same instance serves every run and each collection is only added to during a run, so all
    // are emptied first.
    needToSendAlert.clear();
    needToSendAlertFail.clear();
    needToUpdateAsReady.clear();
    needToDelete.clear();
    listOfNumberHistoryToInsert.clear();
    // filterLatestHistory runs before the HOLD and date check, so that check only sees the records
    // the DAO returns.
    results = didHistoryDao.filterLatestHistory(results);
    results = results.stream()
      .filter(this::dataRetrieveCondition)
      .toList();
    log.debug("Processing Holding period closure for data size {}", results.size());
    results
      .forEach(
        record -> {
          DIDClientDTO supplier = DIDClientRepository.getInstance()
            .getDIDClient(record.getSupplierAccountID());
          // A missing supplier skips the record: no history row, number change or alert for it,
          // while the other records go ahead.
          if (supplier == null) {
            log.warn(
              "Client is not found for buyerAccountID {}, historyID {}",
              record.getBuyerAccountID(),
              record.getId()
            );
            return;
          }
          boolean isApiSupported = supplier.getApiSupport() == 1;
          log.debug(
            "API call supported {} for supplier account ID {}",
            isApiSupported, supplier.getAccountID()
          );
          APIProvider apiProviderSupplier = null;
          if (isApiSupported) {
            try {
              apiProviderSupplier = apiProviderFactory
                .getAPIProvider(supplier.getApiProviderID());
            } catch (Exception e) {
              log.error(
                "Got exception in renew checker for history ID {}",
                record.getId(),
                e
              );
              return;
            }
          }
          // Short-circuit: without API support closeHoldPeriod is never called and the closure
          // counts as successful, so apiProviderSupplier is only dereferenced when it was set.
          boolean isSuccessFull = !isApiSupported || apiProviderSupplier
            .closeHoldPeriod(new APIrequestInfo(record));
          if (!isSuccessFull) {
            needToSendAlertFail.computeIfAbsent(
              record.getOrderHistoryId(),
              k -> new ArrayList<> ()
            ).add(record);
            // Failure is only possible on the API path, so the provider is non-null here; its
            // class name and the fixed API name go into the failure alert.
            record
              .setApiProviderNameForFailure(
                apiProviderSupplier.getClass().getSimpleName()
              );
            record.setApiNameForFailure("Cancel API");
            log.error(
              "API call for closure is not successful for history ID {}",
              record.getOrderHistoryId()
            );
            return;
          }
          listOfNumberHistoryToInsert.add(
            Pair.of(record.getId(), DIDNumberHistoryType.CLOSED.value)
          );
          needToSendAlert
            .computeIfAbsent(
              record.getOrderHistoryId(),
              k -> new ArrayList<> ()
            ).add(record);
          if (isApiSupported) {
            needToDelete.add(record.getNumberId());
          } else {
            needToUpdateAsReady.add(record.getNumberId());
          }
        }
      );
    // Batch writes start only after every record is processed; an empty list skips its DAO call.
    if (!listOfNumberHistoryToInsert.isEmpty()) {
      didHistoryDao
        .insertIntoDIDNumberHistory(listOfNumberHistoryToInsert);
    }

    if (!needToUpdateAsReady.isEmpty()) {
      didNumberDao.updateDIDNumberStateToReadyToUse(needToUpdateAsReady);
    }
    if (!needToDelete.isEmpty()) {
      didNumberDao.deleteNumbers(needToDelete);
    }
    needToSendAlert.forEach((orderHistoryId, groupedRecords) -> {
      // Records in a group share an order history ID; the days-to-end figure comes from the first
      // record's cycle end.
      long daysBeforeEnd = DateUtils
        .getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
      alertSender.sendAlert(
        groupedRecords,
        orderHistoryId,
        AlertSender.HOLDING_PERIOD_SUCCESSFUL,
        daysBeforeEnd
      );
    });
    needToSendAlertFail.forEach((orderHistoryId, groupedRecords) -> {
      long daysBeforeEnd = DateUtils
        .getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
      alertSender.sendAlert(
        groupedRecords,
        orderHistoryId,
        AlertSender.API_FAILURE_ALERT,
        daysBeforeEnd
      );
    });
  }

  @Override
  public boolean dataRetrieveCondition(DIDNumberHistoryDTO record) {
    return (
      record
        .getHistoryType() == DIDNumberHistoryType.HOLD.value &&
        (
          DateUtils
            .getStartingTimeOf(
              record.getCycleEndTime() + 1
            ) <=
            DateUtils.getStartingTimeOfCurrentDate()
        )
    );
  }
}
