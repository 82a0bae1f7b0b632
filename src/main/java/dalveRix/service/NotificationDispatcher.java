/*
 * Sends reminder alerts for purchased or renewed numbers with no decision taken yet, in three
 * windows before the cycle ends. Matching records are grouped by order history ID, one alert is
 * sent per group, and then the group's alert counts are updated through the DAO.
 */
package dalveRix.service;

import didNumberHistory.DIDNumberHistoryDTO;

import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.alert.AlertSender;
import dalveRix.util.DateUtils;
import dalveRix.util.HistoryTypeConditionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationDispatcher implements ScheduledTask {
  private final Logger logger = LoggerFactory.getLogger(NotificationDispatcher.class);
  private final DIDNumberHistoryDao didHistoryDao;
  private final AlertSender alertSender;
  /**
   * Rebuilt on each doTask: cleared, then filled with that run's matching records keyed by order
   * history ID.
   */
  private final Map<Long, List<DIDNumberHistoryDTO>> mapOfNumberHistoryGroup;

  public NotificationDispatcher(
      DIDNumberHistoryDao didHistoryDao, AlertSender alertSender
  ) {
    this.didHistoryDao = didHistoryDao;
    this.alertSender = alertSender;
    this.mapOfNumberHistoryGroup = new ConcurrentHashMap<> ();
  }

  @Override
  public void doTask(List<DIDNumberHistoryDTO> results) {
    mapOfNumberHistoryGroup.clear();
    results = results.stream()
        .filter(this::dataRetrieveCondition)
        .toList();
    logger.debug(
        "Processing notification of data size {}",
        results.size()
    );
    results.forEach(
        record -> mapOfNumberHistoryGroup
            .computeIfAbsent(
                record.getOrderHistoryId(),
                k -> new ArrayList<> ()
            ).add(record)
    );
    mapOfNumberHistoryGroup.forEach(
        (orderHistoryId, groupedRecords) -> {
          if (!groupedRecords.isEmpty()) {
            DIDNumberHistoryDTO record = groupedRecords.getFirst();
            long daysBeforeEnd = DateUtils.getDaysBeforeEnd(record.getCycleEndTime());
            // The alert number is one more than the first record's current count, so a count of 1
            // sends alert 2.
            alertSender.sendAlert(
                groupedRecords, orderHistoryId,
                record.getAlertCount() + 1,
                daysBeforeEnd
            );
            // Runs after the send; the filter below picks a window by alert count, so this count
            // decides which alert a record can get next.
            didHistoryDao.updateAlertCount(groupedRecords);
          }
        }
    );
  }

  @Override
  public boolean dataRetrieveCondition(DIDNumberHistoryDTO record) {
    int alertCount = record.getAlertCount();
    long daysBeforeEnd = DateUtils.getDaysBeforeEnd(record.getCycleEndTime() + 1);
    // Each alert count has its own days-before-end window: 0 matches 38 to 45 days, 1 matches 34
    // to 37, and 2 matches 31 to 33. A record with count 1 at 35 days matches, but at 38 days it
    // does not, and a count of 3 or more never matches.
    return HistoryTypeConditionUtil.isPurchasedOrRenewedType(record)
        && !record.isDecisionTaken()
        &&
        (
            (alertCount == 0
                && daysBeforeEnd <= 45
                && daysBeforeEnd > 37
            )
                || (alertCount == 1
                && daysBeforeEnd <= 37
                && daysBeforeEnd > 33
            )
                || (alertCount == 2
                && daysBeforeEnd <= 33
                && daysBeforeEnd > 30
            )
        );
  }
}
