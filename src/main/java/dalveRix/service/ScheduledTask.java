package dalveRix.service;

import didNumberHistory.DIDNumberHistoryDTO;

import java.util.List;

/**
 * Each task filters its own input through dataRetrieveCondition inside doTask and keeps per-run
 * state in fields.
 */
public interface ScheduledTask {
  /**
   * Performs the task operation on the provided list of DID number history records.
   *
   * @param results the list of DID number history records to be processed by the task
   */
  void doTask(List<DIDNumberHistoryDTO> results);

  /**
   * Determines whether the provided DID number history record meets the conditions.
   *
   * @param record the DID number history record to be evaluated
   * @return true if the record meets the condition, false otherwise
   */
  boolean dataRetrieveCondition(DIDNumberHistoryDTO record);
}
