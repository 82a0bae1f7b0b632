/*
 * Sets the contract for supplier integrations: cancel, extend billing cycle and close hold period,
 * each returning true on success; subclasses share this static logger.
 */
package dalveRix.service.apiProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class APIProvider {
    protected static final Logger logger = LoggerFactory.getLogger(APIProvider.class.getName());

    public APIProvider(String providerName) {
        logger.info("APIProvider {}", providerName);
    }

    public abstract boolean cancel(APIrequestInfo cancelAPIInfo);

    public abstract boolean extendBillingCycle(APIrequestInfo extendApiInfo);

    public abstract boolean closeHoldPeriod(APIrequestInfo closeApiInfo);
}
