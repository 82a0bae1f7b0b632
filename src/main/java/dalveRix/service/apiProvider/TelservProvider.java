/*
 * Cancels a Telserv number by looking it up in the account's number list, taking the first match's
 * ID and requesting cancellation dated at the record's cycle end. Extending a billing cycle and
 * closing a hold period make no remote call and report success.
 */
package dalveRix.service.apiProvider;

import quareRen.telserv.apiService.TelServAPI;
import quareRen.telserv.request.number.NumberCancelDTO;
import quareRen.telserv.request.number.NumberFilterDTO;
import quareRen.telserv.response.NumbersResponse;

import java.text.SimpleDateFormat;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class TelservProvider extends APIProvider{

    public TelservProvider() {
        super("Telserv");
    }

    @Override
    public boolean cancel(APIrequestInfo cancelAPIInfo) {
        NumbersResponse.NumberDetailed  response  = null;
        try {
            NumberFilterDTO numberFilterDTO = new NumberFilterDTO();
            // Only the first history record is used, both for the lookup filter and for the cancel
            // date.
            numberFilterDTO.setNumber(cancelAPIInfo.getDidNumberHistories()[0].getDidNumber());
            NumbersResponse.Numbers[] numbers = TelServAPI.getInstance().retrieveTheListOfMyNumber(numberFilterDTO);
            NumberCancelDTO numberCancelDTO = new NumberCancelDTO();
            // A null or empty lookup result throws here and is caught, so cancel returns false.
            numberCancelDTO.setDnisId(numbers[0].getId());
            // The cycle end is formatted as a calendar date in the JVM default zone, so the time
            // of day is dropped.
            numberCancelDTO.setRequestedCancelDate(new SimpleDateFormat("yyyy-MM-dd").format(cancelAPIInfo.getDidNumberHistories()[0].getCycleEndTime()));
            response = TelServAPI.getInstance().cancelASpecificNumber(numberCancelDTO);
            logger.debug("response for cancel API {}", response);
            return response != null && response.getResponseStatus().getErrorCode().equals("200");
        } catch (Exception e) {
            logger.error("Got error in cancel API", e);
        }
        return false;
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
