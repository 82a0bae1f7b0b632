/*
 * Looks up a number's monthly rate under a rate plan and credits a supplier's balance in MySQL and
 * then Redis, reverting the MySQL change when Redis fails. Failed MySQL writes are left as SQL
 * files through QueryFileWriter, and the outcome is reported as a BalanceUpdateStatus.
 */
package dalveRix.util;

import didNumber.DIDNumberDTO;
import didNumber.DIDNumberRepository;

import didNumberHistory.DIDNumberHistoryDTO;

import dalveRix.dao.ClientBalanceDao;

import didclient.DIDClientDTO;

import didinboundplandetails.DIDInboundPlanDetailsDTO;
import didinboundplandetails.DIDInboundPlanDetailsRepository;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;

import util.balanceManager.BalanceAndRechargeManager;

@Slf4j
public class BalanceUtils {
    /**
     * Returns -1 when the number or its inbound plan or rate is missing, so callers must treat a
     * negative result as not found rather than as a cost.
     */
    public static double getMRC(long ratePlanID, long numberID) {

        DIDNumberDTO didNumberDTO = DIDNumberRepository.getInstance().getDIDNumber(numberID);
        if (didNumberDTO == null) {
            log.error("didNumberDTO is null for numberID {}", numberID);
            return -1;
        }
        // The plan details are matched on the rate plan, the number's coverage ID and its feature
        // ID set together.
        DIDInboundPlanDetailsDTO inboundPlanDetailsDTO = DIDInboundPlanDetailsRepository.getInstance().getDIDInboundPlanDetailsByPlanIDAndCoverageIDAndFeatureIds(ratePlanID, didNumberDTO.getCoverageID(), didNumberDTO.getFeatureIDSet());
        if (inboundPlanDetailsDTO != null && inboundPlanDetailsDTO.getInboundRateDTO() != null) {
            return inboundPlanDetailsDTO.getInboundRateDTO().getMonthlyCost();
        }
        log.error("Inbound plan or rate is no found for rate plan {} numberID {} ", ratePlanID, numberID);
        return -1;
    }
    public static BalanceUpdateStatus addBalanceToSupplier(DIDNumberHistoryDTO history, DIDClientDTO supplier,
                                                 double supplierMrc, ClientBalanceDao clientBalanceDao,
                                                 Logger logger) {
        // MySQL is written first, so Redis is touched only after the database change succeeded.
        if (!clientBalanceDao.updateBalance(supplier.getAccountID(), supplierMrc)) {
            QueryFileWriter.writeQueryToFile(supplier.getAccountID(), supplierMrc, history.getId(),
                    "["+logger.getName()
                            +"] While increasing balance for supplier for committed balance or renew process.");
            return BalanceUpdateStatus.BALANCE_UPDATE_MYSQL_FAIL;
        }
        try {
            BalanceAndRechargeManager.getInstance().increaseBalance(
                    supplier.getAccountID(), supplierMrc, 0);
        } catch (Exception e) {
            logger.error("Failed to increase balance in Redis of account ID {} amount {} history ID {}",
                    supplier.getAccountID(), supplierMrc, history.getId(), e);
            // Revert the MySQL increase since Redis could not be updated
            if (!clientBalanceDao.updateBalance(supplier.getAccountID(), -supplierMrc)) {
                QueryFileWriter.writeQueryToFile(supplier.getAccountID(), (-supplierMrc), history.getId(),
                        "["+logger.getName()
                                +"] Failed to decrease balance (Redis update fail) " +
                                "for supplier for committed balance or renew process.");
                return BalanceUpdateStatus.BALANCE_REVERT_MYSQL_FAIL;
            }
            return BalanceUpdateStatus.BALANCE_UPDATE_REDIS_FAIL;
        }
        return BalanceUpdateStatus.BALANCE_UPDATE_SUCCESSFUL;

    }
}
