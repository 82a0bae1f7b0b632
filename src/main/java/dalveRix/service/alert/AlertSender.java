/*
 * Routes a DID alert request to SystemAlertGenerator. sendAlert maps the alertType code to a
 * template number and a placeholder map built by ReplaceableMap, then generates an admin copy, a
 * customer copy, or both, addressed to the buyer account of the first history record. Releases
 * also send a copy to the supplier account. The generator's boolean results are only logged, so
 * callers learn nothing of success. The class holds no state besides its logger, and an empty list
 * returns before anything is built.
 */
package dalveRix.service.alert;

import didNumberHistory.DIDNumberHistoryDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import systemalert.SystemAlertGenerator;

public class AlertSender {

    private final Logger logger = LoggerFactory.getLogger(AlertSender.class);

    /**
     * Codes accepted as sendAlert's alertType; the switch matches them by value, so they must stay
     * distinct and are separate from the template numbers passed inside each case.
     */
    public static final int FIRST_RENEW_ALERT = 1;
    public static final int SECOND_RENEW_ALERT = 2;
    public static final int THIRD_RENEW_ALERT = 3;
    public static final int ALERT_FOR_FAIL_RENEW = 4;
    public static final int ALERT_FOR_SUCCESSFUL_RENEW = 5;
    public static final int ALERT_FOR_MRC_DEDUCTION = 6;
    public static final int ALERT_FOR_MRC_DEDUCTION_FAILURE = 7;

    public static final int HOLDING_PERIOD_SUCCESSFUL = 8;
    public static final int HOLDING_PERIOD_FAIL = 9;

    public static final int ALERT_FOR_HOLD = 10;
    public static final int ALERT_FOR_RELEASE = 11;
    public static final int API_FAILURE_ALERT = 12;
    public static final int MRC_FAILURE_ALERT = 13;
    public static final int ALERT_FOR_SUPPLIER_BALANCE_INC_FAILURE = 14;

    /**
     * orderHistoryID is only written to the log. extraParam is logged and otherwise reaches only
     * the MRC-failure and supplier-balance builders.
     */
    public void sendAlert(List<DIDNumberHistoryDTO> numberHistoryDTOs, long orderHistoryID, int alertType, long extraParam) {
        logger.info("Sending alert for OrderHistoryID: {}, alertType: {}, extra param: {}", orderHistoryID, alertType, extraParam);
        logger.debug("Sending alert for history IDs : {}", numberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getId).toList());
        // Returning here keeps get(0) below, and every ReplaceableMap builder that also reads the
        // first element, from failing on an empty list; the debug line above has already run and
        // logs an empty ID list.
        if (numberHistoryDTOs.isEmpty()) {
            return;
        }

        // Both flags start false so that a case sending one copy, or none, still logs a definite
        // value for each.
        boolean adminAlert = false;
        boolean customerAlert = false;

        // The first record alone supplies the recipient account IDs and, for the renew cases, all
        // placeholder data; list-based builders receive the whole list so they can name every
        // number.
        DIDNumberHistoryDTO didNumberHistoryDTO = numberHistoryDTOs.get(0);

        // Alert category 3 is used for all DID alerts; the third argument selects the alert template
        switch (alertType) {
            // The three renew reminders differ only in template (342, 343 or 344) and go to the
            // customer alone, built from the first record by getForRenewAlert.
            case FIRST_RENEW_ALERT:
                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        342,
                        ReplaceableMap.getForRenewAlert(didNumberHistoryDTO),
                        null, null, null, "", false

                );

                break;
            case SECOND_RENEW_ALERT:
                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        343,
                        ReplaceableMap.getForRenewAlert(didNumberHistoryDTO),
                        null, null, null, "", false

                );

                break;
            case THIRD_RENEW_ALERT:
                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        344,
                        ReplaceableMap.getForRenewAlert(didNumberHistoryDTO),
                        null, null, null, "", false
                );
                break;

            // Failed and successful renewals send the same kind of map to admin first and customer
            // second; the map is rebuilt for each call, so repository and balance lookups run
            // twice.
            case ALERT_FOR_FAIL_RENEW:
                // A final argument of true is stored in adminAlert and false in customerAlert
                // throughout the switch.
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        341,
                        ReplaceableMap.getForSuccessfulRenew(didNumberHistoryDTO),
                        null, null, null, "", true
                );

                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        341,
                        ReplaceableMap.getForSuccessfulRenew(didNumberHistoryDTO),
                        null, null, null, "", false
                );
                break;

            case ALERT_FOR_SUCCESSFUL_RENEW:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        340,
                        ReplaceableMap.getForSuccessfulRenew(didNumberHistoryDTO),
                        null, null, null, "", true
                );

                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        340,
                        ReplaceableMap.getForSuccessfulRenew(didNumberHistoryDTO),
                        null, null, null, "", false
                );
                break;

            // The whole list is passed here, so the committed balance in the map scales with how
            // many records are sent.
            case ALERT_FOR_MRC_DEDUCTION:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        345,
                        ReplaceableMap.getForMRCDeduction(numberHistoryDTOs),
                        null, null, null, "", true
                );

                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        345,
                        ReplaceableMap.getForMRCDeduction(numberHistoryDTOs),
                        null, null, null, "", false
                );
                break;

            case ALERT_FOR_HOLD:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        333,
                        ReplaceableMap.getForHold(numberHistoryDTOs),
                        null, null, null, "", true
                );

                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        333,
                        ReplaceableMap.getForHold(numberHistoryDTOs),
                        null, null, null, "", false
                );

                break;

            // Release sends three copies: admin and buyer under template 334, then the supplier
            // account of the same first record under 335, each with a map from getForRelease.
            case ALERT_FOR_RELEASE:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        334,
                        ReplaceableMap.getForRelease(numberHistoryDTOs),
                        null, null, null, "", true
                );

                customerAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        334,
                        ReplaceableMap.getForRelease(numberHistoryDTOs),
                        null, null, null, "", false
                );

                // The non-short-circuit & generates the supplier alert under template 335 even
                // when the buyer alert returns false.
                customerAlert = customerAlert & SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getSupplierAccountID(),
                        335,
                        ReplaceableMap.getForRelease(numberHistoryDTOs),
                        null, null, null, "", false
                );

                break;

            // This and the two failure alerts that follow are admin-only, so customerAlert stays
            // false for them.
            case API_FAILURE_ALERT:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        346,
                        ReplaceableMap.getForAPIFailure(numberHistoryDTOs),
                        null, null, null, "", true
                );
                break;
            // extraParam is forwarded so getForMRCFailure can label the failed charge by its sign.
            case MRC_FAILURE_ALERT:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        347,
                        ReplaceableMap.getForMRCFailure(numberHistoryDTOs, extraParam),
                        null, null, null, "", true
                );
                break;
            // The failure reason placed in the map comes from the first record's stored reason.
            case ALERT_FOR_SUPPLIER_BALANCE_INC_FAILURE:
                adminAlert = SystemAlertGenerator.generateAlert(
                        3,
                        didNumberHistoryDTO.getBuyerAccountID(),
                        348,
                        ReplaceableMap.getForSupplierBalanceUpdateFailure(numberHistoryDTOs, extraParam),
                        null, null, null, "", true
                );
                break;
            // Any type without a case above generates nothing, so both flags stay false and only
            // the log lines record the call.
            default:
                break;

        }

        // Results are only logged; sendAlert returns nothing, so a false from the generator never
        // reaches the caller.
        logger.debug("alert generated for admin {}, customer {}", adminAlert, customerAlert);


    }
}
