/*
 * Builds the placeholder maps that AlertSender hands to SystemAlertGenerator, one static builder
 * per alert kind. Each builder starts from AlertUtil's basic map for the first record's buyer
 * account and then adds its own keys. List builders join every record's DID number with ", ",
 * while the remaining fields come from the first record. Renew builders also look up the buyer's
 * DID client and client info, load the wallet balance, and add MRC and balance keys. Nothing is
 * kept between calls, so each invocation queries the repositories again.
 */
package dalveRix.service.alert;

import clientinfo.ClientInfoDTO;
import clientinfo.ClientInfoRepository;

import didNumberHistory.DIDNumberHistoryDTO;

import dalveRix.util.BalanceUtils;
import dalveRix.util.DateUtils;

import didclient.DIDClientDTO;
import didclient.DIDClientRepository;

import didorder.DIDOrderDTO;
import didorder.DIDOrderRepository;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import util.alertUtil.AlertUtil;

@Slf4j
public class ReplaceableMap {

    /**
     * Used for all three renew reminders; both date keys come from cycleEndTime, with the decision
     * date a fixed 30 days earlier.
     */
    public static HashMap<String, String> getForRenewAlert(DIDNumberHistoryDTO didNumberHistoryDTO) {
        DIDClientDTO didClientDTO = DIDClientRepository.getInstance().getDIDClient(didNumberHistoryDTO.getBuyerAccountID());

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());
        // The offset is 1000*60*60*24*30 = 2,592,000,000 ms, which exceeds Integer.MAX_VALUE, so
        // the 1000L literal keeps the product in long arithmetic; a cycle ending at 5,000,000,000
        // ms gives a decision date at 2,408,000,000 ms.
        replaceMap.put("RENEWAL_DECISION_DATE", DateUtils.dateFromMillis(didNumberHistoryDTO.getCycleEndTime() - (1000L * 60 * 60 * 24 * 30)));
        replaceMap.put("RENEWAL_DATE", DateUtils.dateFromMillis(didNumberHistoryDTO.getCycleEndTime()));
        // The MRC amount comes from BalanceUtils using the buyer client's getBuyerInboundRPID
        // value and the record's number ID.
        replaceMap.put("REQUIRED_MRC_AMOUNT", String.valueOf(BalanceUtils.getMRC(didClientDTO.getBuyerInboundRPID(), didNumberHistoryDTO.getNumberId())));

        // Client info is fetched by the DID client's own account ID; when none exists, the wallet
        // balance key is left out of the map.
        ClientInfoDTO clientInfoDTO = ClientInfoRepository.getInstance().getClientInfoByAccountID(didClientDTO.getAccountID());
        if(clientInfoDTO != null) {
            // The balance is loaded onto the DTO before getBalance reads it.
            clientInfoDTO.loadBalance();
            replaceMap.put("CUSTOMER_WALLET_BALANCE", String.valueOf(clientInfoDTO.getBalance()));
        }



        return replaceMap;
    }

    /**
     * Shared by the successful and failed renew alerts; it adds ORDER_ID and a BALANCE key on top
     * of the renew-reminder keys.
     */
    public static HashMap<String, String> getForSuccessfulRenew(DIDNumberHistoryDTO didNumberHistoryDTO) {
        // A null order only drops ORDER_ID; the other keys are still filled.
        DIDOrderDTO orderDTO = DIDOrderRepository.getInstance().getDIDOrderHistoryByID(didNumberHistoryDTO.getOrderHistoryId());

        DIDClientDTO didClientDTO = DIDClientRepository.getInstance().getDIDClient(didNumberHistoryDTO.getBuyerAccountID());
        ClientInfoDTO clientInfoDTO = ClientInfoRepository.getInstance().getClientInfoByAccountID(didClientDTO.getAccountID());

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());
        replaceMap.put("RENEWAL_DECISION_DATE", DateUtils.dateFromMillis(didNumberHistoryDTO.getCycleEndTime() - (1000L * 60 * 60 * 24 * 30)));
        replaceMap.put("RENEWAL_DATE", DateUtils.dateFromMillis(didNumberHistoryDTO.getCycleEndTime()));
        replaceMap.put("REQUIRED_MRC_AMOUNT", String.valueOf(BalanceUtils.getMRC(didClientDTO.getBuyerInboundRPID(), didNumberHistoryDTO.getNumberId())));


        if (orderDTO != null) {
                replaceMap.put("ORDER_ID", String.valueOf(orderDTO.getMasterOrderID()));
        }

        // Missing client info is logged, and the map is returned without either balance key
        // instead of failing the alert.
        if (clientInfoDTO == null) {
            log.error("No client info found for {}", didNumberHistoryDTO.getBuyerAccountID());
            return replaceMap;
        }
        clientInfoDTO.loadBalance();
        replaceMap.put("CUSTOMER_WALLET_BALANCE", String.valueOf(clientInfoDTO.getBalance()));
        // BALANCE carries the same value as CUSTOMER_WALLET_BALANCE, so templates may use either
        // name.
        replaceMap.put("BALANCE", String.valueOf(clientInfoDTO.getBalance()));

        return replaceMap;
    }

    /**
     * Hold data lists every record's number, but the type, start date and computed end date come
     * from the first record only.
     */
    public static HashMap<String, String> getForHold(List<DIDNumberHistoryDTO> didNumberHistoryDTOs) {
        DIDNumberHistoryDTO didNumberHistoryDTO = didNumberHistoryDTOs.get(0);

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());
        replaceMap.put("DID_NUMBERS", didNumberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getDidNumber).collect(Collectors.joining(", ")));
        replaceMap.put("NUMBER_TYPE", didNumberHistoryDTO.getNumberTypeStr());
        replaceMap.put("START_DATE", didNumberHistoryDTO.getCycleEndTimeStr());

        // supplier's client dto
        DIDClientDTO didClientDTO = DIDClientRepository.getInstance().getDIDClient(didNumberHistoryDTO.getSupplierAccountID());
        // 15 days if holding not supported
        long holdingPeriods = 15;
        // The supplier's hold period is used only when the client exists and reports hold support;
        // otherwise the 15-day default stands.
        if (didClientDTO != null && didClientDTO.isHoldSupport()) {
            holdingPeriods = didClientDTO.getHoldPeriodInDays();
        }
        // holdingPeriods is a long, so the product is computed in long arithmetic: 15 days adds 15
        // * 86,400,000 = 1,296,000,000 ms to cycleEndTime. END_DATE and DATE carry the same value.
        replaceMap.put("END_DATE", DateUtils.dateFromMillis(didNumberHistoryDTO.getCycleEndTime() + holdingPeriods * 24 * 60 * 60 * 1000));
        replaceMap.put("DATE", DateUtils.dateFromMillis(didNumberHistoryDTO.getCycleEndTime() + holdingPeriods * 24 * 60 * 60 * 1000));

        return replaceMap;
    }

    /**
     * Release data mirrors the hold map but has no end-date arithmetic; DATE is the first record's
     * getCycleEndTimeStr value.
     */
    public static HashMap<String, String> getForRelease(List<DIDNumberHistoryDTO> didNumberHistoryDTOs) {
        DIDNumberHistoryDTO didNumberHistoryDTO = didNumberHistoryDTOs.get(0);

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());
        replaceMap.put("DID_NUMBERS", didNumberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getDidNumber).collect(Collectors.joining(", ")));
        replaceMap.put("NUMBER_TYPE", didNumberHistoryDTO.getNumberTypeStr());

        replaceMap.put("DATE", didNumberHistoryDTO.getCycleEndTimeStr());
        return replaceMap;
    }

    /**
     * DEDUCTED_AMOUNT is the first record's buyer monthly cost for a single number, while the
     * committed balance below is multiplied by the list size.
     */
    public static HashMap<String, String> getForMRCDeduction(List<DIDNumberHistoryDTO> didNumberHistoryDTOs) {
        DIDNumberHistoryDTO didNumberHistoryDTO = didNumberHistoryDTOs.get(0);

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());
        DIDClientRepository.getInstance().getDIDClient(didNumberHistoryDTO.getBuyerAccountID());
        replaceMap.put("DID_NUMBERS", didNumberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getDidNumber).collect(Collectors.joining(", ")));
        replaceMap.put("NUMBER_TYPE", didNumberHistoryDTO.getNumberTypeStr());
        replaceMap.put("DATE", didNumberHistoryDTO.getCycleEndTimeStr());
        double mrc = didNumberHistoryDTO.getBuyerMonthlyCost();
        replaceMap.put("DEDUCTED_AMOUNT", String.valueOf(mrc));

        // The current cycle is excluded: 4 cycles left, MRC 2.5 and 3 numbers gives (4 - 1) * 2.5
        // * 3 = 22.5, and one cycle left gives 0. Every record is priced at the first record's
        // cost.
        double remainingCommitedBalance = (didNumberHistoryDTO.getBillingCycleLeft() - 1) * mrc * didNumberHistoryDTOs.size();
        replaceMap.put("REMAINING_COMMITTED_BALANCE", String.valueOf(remainingCommitedBalance));

        return replaceMap;
    }
    /**
     * API-failure data names the failed API and its provider from the first record only.
     */
    public static HashMap<String, String> getForAPIFailure(List<DIDNumberHistoryDTO> didNumberHistoryDTOs) {
        DIDNumberHistoryDTO didNumberHistoryDTO = didNumberHistoryDTOs.get(0);

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());

        replaceMap.put("DID_NUMBERS", didNumberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getDidNumber).collect(Collectors.joining(", ")));
        replaceMap.put("NUMBER_TYPE", didNumberHistoryDTO.getNumberTypeStr());
        replaceMap.put("API_NAME", didNumberHistoryDTO.getApiNameForFailure());
        replaceMap.put("PROVIDER_NAME", didNumberHistoryDTO.getApiProviderNameForFailure());

        return replaceMap;
    }

    public static HashMap<String, String> getForMRCFailure(List<DIDNumberHistoryDTO> didNumberHistoryDTOs, long extraParam) {

        DIDNumberHistoryDTO didNumberHistoryDTO = didNumberHistoryDTOs.get(0);

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());

        replaceMap.put("DID_NUMBERS", didNumberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getDidNumber).collect(Collectors.joining(", ")));

        // A positive extraParam labels the failed charge Supplier; zero or a negative value labels
        // it Buyer.
        if (extraParam > 0) {
            replaceMap.put("MRC_FOR", "Supplier");
        } else {
            replaceMap.put("MRC_FOR", "Buyer");
        }

        return replaceMap;
    }
    /**
     * The failure reason is read from the first record alone, while DID_NUMBERS lists every
     * record.
     */
    public static HashMap<String, String> getForSupplierBalanceUpdateFailure(List<DIDNumberHistoryDTO> didNumberHistoryDTOs, long extraParam) {

        DIDNumberHistoryDTO didNumberHistoryDTO = didNumberHistoryDTOs.get(0);

        HashMap<String, String> replaceMap = AlertUtil.getBasicReplaceMapForAlert(didNumberHistoryDTO.getBuyerAccountID());

        replaceMap.put("DID_NUMBERS", didNumberHistoryDTOs.stream().map(DIDNumberHistoryDTO::getDidNumber).collect(Collectors.joining(", ")));
        replaceMap.put("SUPPLIER_BALANCE_INC_FAIL_REASON", didNumberHistoryDTO.getSupplierBalanceIncFailReason());



        return replaceMap;
    }
}
