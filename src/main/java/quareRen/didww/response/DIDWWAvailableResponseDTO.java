/*
 * Plain data holder for an availability response: a list of DID groups, each holding flags, a
 * count, text fields and rate entries of the nested rate type, with Lombok generating accessors,
 * equals, hashCode and toString.
 */
package quareRen.didww.response;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DIDWWAvailableResponseDTO {
    private List<DIDGroupDTO> didGroups;

    @Data
    public static class DIDGroupDTO {
        private boolean available;
        private long totalCount;
        private boolean needsRegistration;
        private boolean availableDidsEnabled;
        private String restrictionMessage;
        private String features;
        private String availableDIDs;
        private RateDTO flatRate;
        private RateDTO meterRate;
        /**
         * Starts as an empty list, unlike didGroups, which stays null until set.
         */
        private List<RateDTO> rateDTOList = new ArrayList<>();
        private int billingType;
    }

    @Data
    public static class RateDTO {
        private String skuID;
        private int channelsIncludedCount;
        private double mrc;
        private double nrc;
    }
}
