/*
 * A rate plan entry, which holds only its inbound rate and may hold null.
 */
package didinboundplandetails;

import didinboundrate.DIDInboundRateDTO;

import lombok.Data;

@Data
public class DIDInboundPlanDetailsDTO {
    private DIDInboundRateDTO inboundRateDTO;
}
