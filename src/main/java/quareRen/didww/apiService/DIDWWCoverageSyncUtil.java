/*
 * Builds a list of coverage records from the DIDWW API in one pass. It first loads countries (plus
 * regions for US and Canada), requirements and DID group types into lookup maps keyed by id. It
 * then pages through DID groups, merging groups that share country, prefix and group type into one
 * record and filling that record from the maps. The prepare steps must run before the paging loop,
 * because every set* helper reads those maps. The list, the key map and the lookup maps live on
 * the instance and nothing clears them, so a second call on the same instance adds to the first
 * call's records.
 */
package quareRen.didww.apiService;

import didFeature.enums.DIDFeature;

import didNumberType.enums.DIDNumberType;

import quareRen.didXL.apiService.DIDXLCoverageSyncUtil;
import quareRen.didww.enums.DIDWWFeatureType;
import quareRen.didww.enums.DIDWWNumberType;
import quareRen.didww.response.ResponseJsonStructure;
import quareRen.didww.response.ResponseJsonStructure.Attributes;
import quareRen.didww.response.ResponseJsonStructure.Data;

import didaddressregistration.enums.AddressAreaLevel;
import didaddressregistration.enums.BusinessAreaLevel;
import didaddressregistration.enums.DocumentType;

import jalmenia.dto.APICoverageDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DIDWWCoverageSyncUtil {

    static Logger logger = LoggerFactory.getLogger(DIDWWCoverageSyncUtil.class);

    /**
     * Records in the order their first group was seen; the method returns this list itself.
     */
    private final List<APICoverageDTO> coverageDTOList = new ArrayList<>();
    /**
     * Indexes the same record objects as the list by their (country id, prefix, group type id)
     * key, so a later group with that key updates the existing record instead of adding a new one.
     */
    private final Map<List<String>, APICoverageDTO> coverageDTOMap = new ConcurrentHashMap<>(3000);

    /**
     * Id-to-attributes tables filled once by the prepare methods and then only read by the set*
     * helpers; regionByIDMap holds only US and Canada regions.
     */
    private final Map<String, Attributes> countryByIDMap = new HashMap<>();
    private final Map<String, Attributes> regionByIDMap = new HashMap<>();
    private final Map<String, Attributes> requirementsByIDMap = new HashMap<>();
    private final Map<String, Attributes> groupTypeByIDMap = new HashMap<>();

    /**
     * Fetches the first page to learn the total, then walks every page, either folding each group
     * into an existing record or creating and filling a new one; an exception from any API call or
     * enum lookup ends the whole sync.
     */
    public List<APICoverageDTO> getAllCoverage() throws Exception {
        DIDWWAPI didwwapi = DIDWWAPI.getInstance();

        prepareCountryMap(didwwapi);
        prepareRequirementMap(didwwapi);
        prepareGroupTypeMap(didwwapi);

        logger.info("Fetching DID groups from didwwapi ...");

        // Fixed page size; the page count below is derived from it.
        int page_size = 100;
        logger.info("Page size is: {}", page_size);
        logger.info("Fetching DID Groups. Current Page no is {}", 1);

        ResponseJsonStructure didGroups = didwwapi.getDidGroupsWithAvailableDID(null, null, 1, page_size);
        // With no first page or no meta there is no total to page by, so the method returns
        // whatever the list already holds, which is empty on a fresh instance.
        if (didGroups == null || didGroups.getMeta() == null) return coverageDTOList;

        long total_records = didGroups.getMeta().getTotal_records();
        // Integer division plus one, e.g. 250 records gives 250/100+1 = 3 pages; an exact multiple
        // such as 200 also gives 3, so one more page is requested than the data fills.
        long total_pages = (total_records / page_size + 1);
        int samePrefixWithMultipleAreaNameCount = 0;
        // This is the total reported by the API, not a count of groups actually walked; toIntExact
        // throws ArithmeticException if the total does not fit in an int.
        int totalGroupsFetched = Math.toIntExact(didGroups.getMeta().getTotal_records());

        for (int currentPageNo = 1; currentPageNo <= total_pages; currentPageNo++) {
            // Page 1 was already fetched above to read the total, so it is reused rather than
            // requested twice.
            if (currentPageNo > 1) {
                logger.info("Fetching DID Groups. Current Page no is {}", currentPageNo);
                didGroups = didwwapi.getDidGroupsWithAvailableDID("", "", currentPageNo, page_size);
            }

            for (Data groupData : didGroups.getData()) {
                String areaPrefix = groupData.getAttributes().getPrefix();
                String countryID = groupData.getRelationships().getCountry().getData().getId();
                String groupTypeID = groupData.getRelationships().getDid_group_type().getData().getId();
                // Groups that share country, prefix and group type fold into one record, differing
                // only by area name. The key is the triple itself, so triples whose hashes collide
                // stay apart.
                List<String> key = Arrays.asList(countryID, areaPrefix, groupTypeID);
                APICoverageDTO dto = coverageDTOMap.get(key);

                // Trimming and stripping accents before the duplicate check lets "Sao Paulo " and
                // "São Paulo" count as the same area.
                String areaName = DIDXLCoverageSyncUtil.removeAccents(groupData.getAttributes().getArea_name().trim());

                if (dto != null) {
                    // The comparison ignores case, so "Paris" after "PARIS" is not added and the
                    // first spelling is kept.
                    boolean contains = dto.getAreaNameSet().stream().anyMatch(s -> s.equalsIgnoreCase(areaName));
                    if (!contains) {
                        dto.getAreaNameSet().add(areaName);
                    }

                    logger.info("Multiple area name found with same complete prefix: {}, number type: {}, country name: {}, country iso2: {}, areaNames: {}",
                            dto.getCompletePrefix(), dto.getNumberType(),
                            dto.getCountryName(), dto.getCountryISO2(), String.join(",", dto.getAreaNameSet()));
                    // Counts every group that hits an existing key, even when its area name was
                    // already present.
                    samePrefixWithMultipleAreaNameCount++;
                } else {
                    dto = new APICoverageDTO();
                    // The record goes into the list and the map before its fields are set; the
                    // helpers below mutate this same object.
                    coverageDTOList.add(dto);
                    coverageDTOMap.put(key, dto);

                    dto.getAreaNameSet().add(areaName);
                    dto.setAreaCode(areaPrefix);

                    setFeatureInfo(groupData, dto);
                    // Country info has to come before setStateInfo, which reads the ISO2 code, and
                    // before the complete prefix, which reads the country code.
                    setCountryInfo(countryID, dto);
                    setStateInfo(groupData, dto);

                    if (!setNumberTypeInfo(groupTypeID, dto)) { // true means the number type could not be resolved: skip requirements and prefix
                        setRequirementInfo(groupData, dto);

                        // The complete prefix is country code followed by area code, e.g. country
                        // "1" and area "212" give "1212".
                        dto.setCompletePrefix(dto.getCountryCode() + dto.getAreaCode());
                        // Records skipped by the number-type check keep no complete prefix, no
                        // locking period and no requirement data, yet stay in the list.
                        dto.setLockingPeriod(1);
                    }
                }
            }
        }

        logger.info("total coverage fetched from DIDWW: {}", totalGroupsFetched);
        logger.info("same Prefix With Multiple Area Name Count:  {}", samePrefixWithMultipleAreaNameCount);
        logger.info("coverageDTOList size:  {}", coverageDTOList.size());

        return coverageDTOList;
    }

    private void prepareGroupTypeMap(DIDWWAPI didwwapi) throws Exception {
        logger.info("Fetching all group types from didwwapi ...");
        ResponseJsonStructure groupTypeResponse = didwwapi.getDidGroupTypes();

        for (Data groupTypeData : groupTypeResponse.getData()) {
            groupTypeByIDMap.put(groupTypeData.getId(), groupTypeData.getAttributes());
        }
    }

    private void prepareRequirementMap(DIDWWAPI didwwapi) throws Exception {
        logger.info("Fetching all requirements from didwwapi ...");
        ResponseJsonStructure requirementResponse = didwwapi.getRequirements();

        for (Data requirementData : requirementResponse.getData()) {
            requirementsByIDMap.put(requirementData.getId(), requirementData.getAttributes());
        }
    }

    /**
     * Besides the country table, issues one extra region request for each country whose ISO code
     * is US or CA, since only those regions are later turned into state names.
     */
    private void prepareCountryMap(DIDWWAPI didwwapi) throws Exception {
        logger.info("Fetching all country from didwwapi ...");
        ResponseJsonStructure countryResponse = didwwapi.getCountry("", "");

        for (Data countryData : countryResponse.getData()) {
            Attributes countryAttributes = countryData.getAttributes();
            countryByIDMap.put(countryData.getId(), countryAttributes);
            if (countryAttributes.getIso().equals("US") || countryAttributes.getIso().equals("CA")) {
                ResponseJsonStructure regionResponse = didwwapi.getRegion(countryData.getId(), "");
                for (Data regionData : regionResponse.getData()) {
                    regionByIDMap.put(regionData.getId(), regionData.getAttributes());
                }
            }
        }
    }

    /**
     * Maps each DIDWW feature string to the system feature id; t38, sms_in and sms_out match no
     * case and add nothing, while a string unknown to DIDWWFeatureType makes fromValue throw and
     * ends the sync.
     */
    private static void setFeatureInfo(Data groupData, APICoverageDTO dto) {
        String[] features = groupData.getAttributes().getFeatures();
        for (String feature : features) {
            switch (DIDWWFeatureType.fromValue(feature)) {
                case VOICE_IN:
                    dto.getFeatureIdSet().add(DIDFeature.VOICE_IN.value);
                    break;
                case VOICE_OUT:
                    dto.getFeatureIdSet().add(DIDFeature.VOICE_OUT.value);
                    break;
                case EMERGENCY:
                    dto.getFeatureIdSet().add(DIDFeature.EMERGENCY.value);
                    break;
            }
        }
    }

    /**
     * Acts only when the group has a requirement relationship whose id is in the requirements
     * table; otherwise the record keeps its default verification fields.
     */
    private void setRequirementInfo(Data groupData, APICoverageDTO dto) {
        if (groupData.getRelationships().getRequirement().getData() != null) {
            String requirementID = groupData.getRelationships().getRequirement().getData().getId();
            Attributes requirementAttributes = requirementsByIDMap.get(requirementID);
            if (requirementAttributes != null) {
                dto.setAddressVerificationRequired(1);
                dto.setBusinessAreaLevel(BusinessAreaLevel.fromString(requirementAttributes.getBusiness_area_level()).getValue());
                dto.setAddressAreaLevel(AddressAreaLevel.fromString(requirementAttributes.getAddress_area_level()).getValue());
                dto.setBusinessProofQuantity(requirementAttributes.getBusiness_proof_qty());
                dto.setAddressProofQuantity(requirementAttributes.getAddress_proof_qty());
                dto.setRegistrationMessage(requirementAttributes.getRestriction_message());
                // The accepted business and address document types are the same fixed lists for
                // every requirement, not read from the requirement's attributes.
                dto.getBusinessProofTypeSet().addAll(Arrays.asList(
                        DocumentType.Business_Registration_OR_Incorporation_Certificate.value,
                        DocumentType.Trade_License.value,
                        DocumentType.Excerpt_from_the_Commercial_Register.value,
                        DocumentType.Residence_Permit.value,
                        DocumentType.Business_Other.value
                ));
                dto.getAddressProofTypeSet().addAll(Arrays.asList(
                        DocumentType.Copy_of_Phone_Bill.value,
                        DocumentType.Utility_Bill.value,
                        DocumentType.Rental_Receipt.value,
                        DocumentType.Other_Address_proof.value
                ));
            }
        }
    }

    /**
     * Returns true only when a known group type name converts to null, which makes the caller skip
     * requirements and prefix; a group type id missing from the table leaves the number type unset
     * and still returns false.
     */
    private boolean setNumberTypeInfo(String groupTypeID, APICoverageDTO dto) {
        Attributes groupTypeAttributes = groupTypeByIDMap.get(groupTypeID);
        if (groupTypeAttributes != null) {
            String name = groupTypeAttributes.getName();
            DIDNumberType didNumberType = DIDWWNumberType.getDIDNumberTypeFromDidWWType(name);
            if (didNumberType == null)
                return true;
            dto.setNumberType(didNumberType.value);
        }
        return false;
    }

    private void setStateInfo(Data groupData, APICoverageDTO dto) {
        // Needs setCountryInfo to have run first; only US and Canada groups with a region
        // relationship get a state name, and only when that region was loaded.
        if (dto.getCountryISO2() != null && ((dto.getCountryISO2().equals("US") || dto.getCountryISO2().equals(
                "CA")) && groupData.getRelationships().getRegion().getData() != null)) {
            String regionID = groupData.getRelationships().getRegion().getData().getId();
            Attributes regionAttributes = regionByIDMap.get(regionID);
            if (regionAttributes != null) {
                dto.setStateName(regionAttributes.getName());
            }
        }
    }

    /**
     * A country id missing from the table leaves name, ISO2 and country code unset, which then
     * also blocks the state lookup.
     */
    private void setCountryInfo(String countryID, APICoverageDTO dto) {
        Attributes countryAttributes = countryByIDMap.get(countryID);
        if (countryAttributes != null) {
            dto.setCountryName(countryAttributes.getName());
            dto.setCountryISO2(countryAttributes.getIso());
            dto.setCountryCode(countryAttributes.getPrefix());
        }
    }
}
