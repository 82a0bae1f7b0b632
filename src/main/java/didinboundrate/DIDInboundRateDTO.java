package didinboundrate;

import lombok.Data;

/**
 * An inbound rate: setup and monthly cost of a DID, and per-minute rates by caller origin.
 */
@Data
public class DIDInboundRateDTO {
    private double setupCost;
    private double monthlyCost;
    private double fixedRPM;
    private double mobileRPM;
    private double payphoneRPM;
}
