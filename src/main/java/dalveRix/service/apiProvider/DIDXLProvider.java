/*
 * Cancels numbers at DIDXL in two remote calls: it first fetches the bought DIDs matching the
 * first history record's number, then translates each requested number into the provider's DID ID
 * and cancels those IDs in one request. Extending a billing cycle and closing a hold period make
 * no remote call and report success. Every exception in cancel is logged and yields false.
 */
package dalveRix.service.apiProvider;

import didNumberHistory.DIDNumberHistoryDTO;

import quareRen.didXL.apiService.DIDXLAPI;
import quareRen.didXL.request.CancelDIDFromAccountDTO;
import quareRen.didXL.request.DIDFilterDTO;
import quareRen.didXL.response.CancelDIDResponse;
import quareRen.didXL.response.DIDResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class DIDXLProvider extends APIProvider{

    public DIDXLProvider() {
        super("DIDXL");
    }

    @Override
    public boolean cancel(APIrequestInfo cancelAPIInfo) {
        try {
            DIDFilterDTO didFilterDTO = new DIDFilterDTO();
            DIDNumberHistoryDTO numberHistoryDTO = cancelAPIInfo.getDidNumberHistories()[0];
            didFilterDTO.setDid(numberHistoryDTO.getDidNumber());
            DIDResponse response = DIDXLAPI.getInstance().getBoughtDIDs(didFilterDTO);
            // An empty or missing result list ends the cancel with false before any cancel request
            // is sent.
            if (response == null || response.getResults() == null || response.getResults().length == 0) {
                logger.debug("Fail to get the brought DIDs in cancel API");
                return false;
            }
            logger.debug("DID Response for get brought DIDs in cancel API {}", response);
            // The lookup filtered on the first number only, so other requested numbers get IDs
            // only if they appear in these results.
            List<String> didIDs = getDidIdsToCancel(cancelAPIInfo, response);
            CancelDIDFromAccountDTO cancelDIDFromAccountDTO = new CancelDIDFromAccountDTO();
            cancelDIDFromAccountDTO.setDids(didIDs.toArray(new String[0]));
            CancelDIDResponse cancelDIDResponse = DIDXLAPI.getInstance().cancelDIDsFromAccount(cancelDIDFromAccountDTO);
            logger.debug("Response for cancel API {}", cancelDIDResponse);
            // Success only when some ID was sent and the provider answered with a cancellation
            // order; a refusal's error body carries none.
            return !didIDs.isEmpty() && cancelDIDResponse != null && cancelDIDResponse.getOrder() != null;
        } catch (Exception e) {
            logger.error("Failed to get the response in cancel API", e);
        }
        return false;
    }

    // Maps the requested DID numbers to the provider's IDs of the bought DIDs
    private List<String> getDidIdsToCancel(APIrequestInfo cancelAPIInfo, DIDResponse response) {
        // Example: results {111 -> 7, 222 -> 9} and requested numbers 111 and 333 give ["7"];
        // unmatched numbers are dropped and the output follows the request order.
        List<String> didIDs = new ArrayList<>();
        Map<String, Integer> didMap = new ConcurrentHashMap<>();
        for (DIDResponse.DID did: response.getResults()) {
            // A number appearing twice in the results keeps the last ID put; ConcurrentHashMap
            // rejects null keys and values, so such a result throws and cancel returns false.
            didMap.put(did.getDid(), did.getId());
        }
        logger.debug("Got brought DID map {}", didMap);
        for (DIDNumberHistoryDTO did: cancelAPIInfo.getDidNumberHistories()) {
            Integer didId = didMap.get(did.getDidNumber());
            if (didId != null) {
                didIDs.add(String.valueOf(didId));
            }
        }
        logger.debug("DID IDs to cancel {}", didIDs);
        return didIDs;
    }

    @Override
    public boolean extendBillingCycle(APIrequestInfo extendApiInfo) {
        logger.debug("extendBillingCycle is not available");
        return true;
    }

    @Override
    public boolean closeHoldPeriod(APIrequestInfo closeApiInfo) {
        logger.debug("closeHoldPeriod is not available");
        return true;
    }
}
