/*
 * Talks to the DIDWW API through its singleton client: cancel and renew each send the first
 * history record's number and succeed only on a 200 response code, while closing a hold period
 * makes no remote call.
 */
package dalveRix.service.apiProvider;

import quareRen.didww.apiService.DIDWWAPI;

import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class DIDWWProvider extends APIProvider {
    public DIDWWProvider() {
        super("DIDWW");
    }

    @Override
    public boolean cancel(APIrequestInfo cancelAPIInfo) {
        try {
            // Any exception here, such as an empty history array or a null response code, is
            // logged and turns into false.
            OrderRequestDTO orderRequestDTO = new OrderRequestDTO(cancelAPIInfo.getDidNumberHistories()[0].getDidNumber());
            OrderResponseDTO response = DIDWWAPI.getInstance().cancelDIDFromDIDWW(orderRequestDTO);
            logger.debug("Response for cancel {}", response);
            // The code is compared as a string, so the constant is rendered with String.valueOf
            // before equals.
            return response != null && response.getResponseCode().equals(String.valueOf(DIDWWAPI.SUCCESS_200));
        } catch (Exception e) {
            logger.error("Failed to cancel in DIDWW", e);
        }
        return false;
    }

    @Override
    public boolean extendBillingCycle(APIrequestInfo extendApiInfo) {
        try {
            OrderRequestDTO orderRequestDTO = new OrderRequestDTO(extendApiInfo.getDidNumberHistories()[0].getDidNumber());
            OrderResponseDTO response = DIDWWAPI.getInstance().renewDIDFromDIDWW(orderRequestDTO);
            logger.debug("Response for extendBillingCycle {}", response);
            return response != null && response.getResponseCode().equals(String.valueOf(DIDWWAPI.SUCCESS_200));
        } catch (Exception e) {
            logger.error("Failed to extendBillingCycle in DIDWW", e);
        }
        return false;
    }

    @Override
    public boolean closeHoldPeriod(APIrequestInfo closeApiInfo) {
        logger.debug("closeHoldPeriod is not available");
        // Reports success without contacting DIDWW, so a caller sees this step as done.
        return true;
    }

}
