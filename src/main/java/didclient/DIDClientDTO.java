package didclient;

import lombok.Data;

/**
 * DID settings of an account, as buyer (inbound rate plan) and as supplier (rate plan, hold
 * support, provider API).
 */
@Data
public class DIDClientDTO {
    private long accountID;
    private long buyerInboundRPID;
    private long supplierInboundRPID;
    private boolean holdSupport;
    private int holdPeriodInDays;
    private int apiSupport;
    private int apiProviderID;
}
