/*
 * Closes out purchased or renewed numbers whose cycle has ended and whose decision has been taken,
 * either placing each one on hold or releasing it. doTask keeps the list that
 * didHistoryDao.filterLatestHistory returns and applies dataRetrieveCondition. For each record it
 * optionally calls the supplier's cancel API and then chooses HOLD or CLOSED. Decisions collect in
 * instance lists and maps during the loop, and the history inserts, number updates, deletions and
 * grouped alerts are all issued afterwards. Each call clears that shared state first, so no entry
 * carries over between scheduler passes.
 */
package dalveRix.service;

import com.nimbusds.jose.util.Pair;

import didNumber.DIDNumberDTO;
import didNumber.DIDNumberRepository;
import didNumber.enums.DIDNumberInventoryType;

import didNumberHistory.DIDNumberHistoryDTO;
import didNumberHistory.enums.DIDNumberHistoryType;

import dalveRix.dao.DIDNumberDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProvider;
import dalveRix.service.apiProvider.APIProviderFactory;
import dalveRix.service.apiProvider.APIrequestInfo;
import dalveRix.util.DateUtils;
import dalveRix.util.HistoryTypeConditionUtil;

import didclient.DIDClientDTO;
import didclient.DIDClientRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HoldOrReleaseHandler implements ScheduledTask {
    private final Logger logger = LoggerFactory.getLogger(HoldOrReleaseHandler.class);
    private final DIDNumberHistoryDao didHistoryDao;
    private final AlertSender alertSender;
    private final APIProviderFactory apiProviderFactory;
    private final DIDNumberDao didNumberDao;
    /**
     * Alert groups keyed by order history ID, giving one alert per order and alert type.
     */
    private final Map<Long, List<DIDNumberHistoryDTO>> apiFailureAlert, alertForHold, alertForRelease;
    /**
     * Pairs of a history ID and the history type value (HOLD or CLOSED) to insert for it.
     */
    private final List<Pair<Long, Integer>> listOfNumberHistoryToInsert;
    /**
     * IDs of released numbers: those from non-API suppliers are reset to ready, and those from API
     * suppliers are deleted.
     */
    private final List<Long> needToUpdateAsReady, needToDelete;

    public HoldOrReleaseHandler(DIDNumberHistoryDao didHistoryDao, AlertSender alertSender,
                                APIProviderFactory apiProviderFactory, DIDNumberDao didNumberDao) {
        this.didHistoryDao = didHistoryDao;
        this.alertSender = alertSender;
        this.apiProviderFactory = apiProviderFactory;
        this.didNumberDao = didNumberDao;
        this.listOfNumberHistoryToInsert = new ArrayList<>();
        this.apiFailureAlert = new ConcurrentHashMap<>();
        this.alertForHold = new ConcurrentHashMap<>();
        this.alertForRelease = new ConcurrentHashMap<>();
        this.needToUpdateAsReady = new ArrayList<>();
        this.needToDelete = new ArrayList<>();
    }

    @Override
    public void doTask(List<DIDNumberHistoryDTO> results) {
        // Clear lists before processing starts
        apiFailureAlert.clear();
        alertForHold.clear();
        alertForRelease.clear();
        listOfNumberHistoryToInsert.clear();
        needToUpdateAsReady.clear();
        needToDelete.clear();

        results = didHistoryDao.filterLatestHistory(results);

        logger.debug("After filter only latest history size {}", results.size());

        results = results.stream()
                        .filter(this::dataRetrieveCondition)
                        .toList();
        logger.debug("Hold Or Release processing on data size {}", results.size());

        results.forEach(record -> {
            DIDClientDTO supplier = DIDClientRepository.getInstance().getDIDClient(record.getSupplierAccountID());
            if(supplier == null) {
                logger.warn("No supplier client found for DIDHistoryID {}", record.getId());
                return;
            }
            // Only an apiSupport value of exactly 1 counts as API-backed. Any other value handles
            // the record without a remote call.
            boolean isApiSupported = supplier.getApiSupport() == 1;
            logger.debug("Api supported {} for supplier account ID {}", isApiSupported, supplier.getAccountID());
            APIProvider apiProviderSupplier = null;
            if(isApiSupported) {
                // If the provider cannot be obtained, the record is skipped with no alert and no
                // history change.
                try {
                    apiProviderSupplier = apiProviderFactory.getAPIProvider(supplier.getApiProviderID());
                } catch (Exception e) {
                    logger.error("Got exception in renew checker for history ID {}", record.getId(), e);
                    return;
                }
            }

            logger.debug("Processing for DIDHistoryID {} is hold support by supplier {}",
                        record.getId(), supplier.isHoldSupport());

            // Non-API suppliers default to success and go straight to the hold-or-release choice.
            // The provider is dereferenced only on the API path, where it was set.
            boolean isSuccessFull = true;
            if(isApiSupported) {
                isSuccessFull = apiProviderSupplier.cancel(new APIrequestInfo(record));
            }

            if(!isSuccessFull) {
                logger.debug("API call (Cancel) is not successful for DIDHistoryID {}", record.getId());
                apiFailureAlert.computeIfAbsent(record.getOrderHistoryId(),k -> new ArrayList<>()).add(record);
                // These setters run after the record joins the alert group. This still works
                // because the group holds the same object and alerts are sent only after the loop.
                record.setApiProviderNameForFailure(apiProviderSupplier.getClass().getSimpleName());
                record.setApiNameForFailure("Cancel API");
                return;
            }

            DIDNumberDTO didNumberDTO = DIDNumberRepository.getInstance().getDIDNumber(record.getNumberId());

            // Hold is chosen only when the supplier supports holding and the number is not TEST
            // inventory. For example, a TEST number from a hold-capable supplier is released
            // instead.
            if(supplier.isHoldSupport() && didNumberDTO.getInventoryType() != DIDNumberInventoryType.TEST.value) {
                listOfNumberHistoryToInsert.add(Pair.of(record.getId(), DIDNumberHistoryType.HOLD.value));
                alertForHold.computeIfAbsent(record.getOrderHistoryId(), k -> new ArrayList<>()).add(record);
            } else {
                listOfNumberHistoryToInsert.add(Pair.of(record.getId(), DIDNumberHistoryType.CLOSED.value));
                alertForRelease.computeIfAbsent(record.getOrderHistoryId(), k -> new ArrayList<>()).add(record);

                // A released number from an API supplier, already cancelled remotely, is deleted.
                // A non-API supplier's number goes back to the ready state.
                if(isApiSupported) {
                    needToDelete.add(record.getNumberId());
                } else {
                    needToUpdateAsReady.add(record.getNumberId());
                }
            }
        });

        // Insert history into database
        if(!listOfNumberHistoryToInsert.isEmpty()) {
            // Writes happen only after the loop and only for non-empty lists, so a batch with
            // nothing to do makes no database calls.
            didHistoryDao.insertIntoDIDNumberHistory(listOfNumberHistoryToInsert);
        }

        if(!needToUpdateAsReady.isEmpty())
            didNumberDao.updateDIDNumberStateToReadyToUse(needToUpdateAsReady);

        if(!needToDelete.isEmpty())
            didNumberDao.deleteNumbers(needToDelete);

        // send alert after processing all records
        apiFailureAlert.forEach((orderHistoryId, groupedRecords) -> {
            // Days before end comes from the first record of each group only.
            long daysBeforeEnd = DateUtils.getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
            alertSender.sendAlert(groupedRecords, orderHistoryId, AlertSender.API_FAILURE_ALERT, daysBeforeEnd);
        });

        alertForHold.forEach((orderHistoryId, groupedRecords) -> {
            long daysBeforeEnd = DateUtils.getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
            alertSender.sendAlert(groupedRecords, orderHistoryId, AlertSender.ALERT_FOR_HOLD, daysBeforeEnd);
        });

        alertForRelease.forEach((orderHistoryId, groupedRecords) -> {
            long daysBeforeEnd = DateUtils.getDaysBeforeEnd(groupedRecords.getFirst().getCycleEndTime());
            alertSender.sendAlert(groupedRecords, orderHistoryId, AlertSender.ALERT_FOR_RELEASE, daysBeforeEnd);
        });
    }

    @Override
    public boolean dataRetrieveCondition(DIDNumberHistoryDTO record) {
        // Qualifies only purchase or renewal records with a decision taken, once what
        // getStartingTimeOf returns for one millisecond past the cycle end is no later than
        // getStartingTimeOfCurrentDate().
        return HistoryTypeConditionUtil.isPurchasedOrRenewedType(record)
                && record.isDecisionTaken() &&
                DateUtils.getStartingTimeOf(record.getCycleEndTime() + 1) <= DateUtils.getStartingTimeOfCurrentDate();
    }
}
