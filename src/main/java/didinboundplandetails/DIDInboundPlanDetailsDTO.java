package didinboundplandetails;

import didinboundrate.DIDInboundRateDTO;

import lombok.Data;

@Data
public class DIDInboundPlanDetailsDTO {
    private long id;
    private long planID;
    private long coverageID;
    private int featureMask;
    private DIDInboundRateDTO inboundRateDTO;
}
