/*
 * Builds coverage DTOs from the didXL service. getAllCoverage first loads countries, per-country
 * outbound support, areas, price lists and plans into lookup maps held in instance fields. It then
 * fetches every coverage entry and merges its areas into DTOs keyed by country name, prefix and
 * type id. For each new DTO, processCoverageAreas chains country, area, price list and plan
 * lookups to fill features, plan details and required documents, and a miss at any step stops the
 * chain. Countries must load before the outbound map, which iterates them, and every map must
 * exist before coverage is processed.
 */
package quareRen.didXL.apiService;

import didFeature.enums.DIDFeature;

import quareRen.didXL.enums.DIDXLNumberType;
import quareRen.didXL.enums.DIDXLRequiredDocument;
import quareRen.didXL.request.AreaFilterDTO;
import quareRen.didXL.request.CountryFilterDTO;
import quareRen.didXL.request.PageDTO;
import quareRen.didXL.response.Area;
import quareRen.didXL.response.Country;
import quareRen.didXL.response.Coverage;
import quareRen.didXL.response.Plan;
import quareRen.didXL.response.PriceList;
import quareRen.didXL.response.TypeOfService;

import didaddressregistration.enums.AddressAreaLevel;
import didaddressregistration.enums.DocumentGroup;
import didaddressregistration.enums.DocumentType;

import jalmenia.dto.APICoverageDTO;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DIDXLCoverageSyncUtil {
    static Logger logger = LoggerFactory.getLogger(DIDXLCoverageSyncUtil.class);
    private final static String separator = ";";
    /**
     * Output list in the order keys are first seen; coverageDTOMap holds the same DTO objects by
     * key so later entries with that key merge into them.
     */
    private List<APICoverageDTO> coverageDTOList;
    private Map<String, APICoverageDTO> coverageDTOMap;
    private Map<Integer, Boolean> outboundSupportMap;
    /**
     * Keyed by "countryId;accent-free trimmed area name", the same form getAreaFromMap builds from
     * coverage area names.
     */
    private Map<String, Area> areaByCompositeKeyMap;
    private Map<String, Country> countryByNameMap;
    /**
     * Each price list goes in twice, under "country name;area id;type id" and "country name;type
     * id"; on the shorter key the last price list of a country and type overwrites earlier ones.
     */
    private Map<String, PriceList> priceListByCompositeKeyMap;
    private Map<Integer, Plan> planByIdMap;

    /**
     * Each call resets all state and repeats every remote fetch, so results never carry over
     * between calls; exceptions from building the outbound map propagate to the caller.
     */
    public List<APICoverageDTO> getAllCoverage() throws Exception {
        coverageDTOList = new ArrayList<>();
        coverageDTOMap = new ConcurrentHashMap<>(3000);
        // Must come first: buildOutBoundSupportMap iterates countryByNameMap's values.
        countryByNameMap = buildCountryByNameMap();
        outboundSupportMap = buildOutBoundSupportMap();
        areaByCompositeKeyMap = buildAreaByCompositeKeyMap();
        priceListByCompositeKeyMap = buildPriceListByCompositeKeyMap();
        planByIdMap = buildPlanByIdMap();
        logger.info("Fetching coverage list from didXL");
        List<Coverage> coverageList = DIDXLAPI.getInstance().getCoverageAll(new PageDTO());
        logger.info("Coverage list fetching from didXL completed");
        for (Coverage coverage : coverageList) {
            // Coverage entries whose areas are null contribute no DTO.
            if (coverage.getAreas() != null)
                processCoverageAreas(coverage);
        }
        return coverageDTOList;
    }

    private Map<Integer, Boolean> buildOutBoundSupportMap() throws Exception {
        outboundSupportMap = new HashMap<>();
        // One type-of-service request per country; more than one service type means outbound is supported
        logger.info("Building outbound support map. Stay tuned for some time");
        for (Country country : countryByNameMap.values()) {
            TypeOfService[] typeOfServiceResponse = DIDXLAPI.getInstance().getTypeOfServiceByCountryID(country.getId());
            // A null or one-element response maps to false; two or more service types map to true.
            if (typeOfServiceResponse != null && typeOfServiceResponse.length > 1) {
                outboundSupportMap.put(country.getId(), true);
            } else {
                outboundSupportMap.put(country.getId(), false);
            }
        }
        logger.info("Outbound support map building completed");
        return outboundSupportMap;
    }

    private Map<String, Country> buildCountryByNameMap() {
        countryByNameMap = new HashMap<>();
        logger.info("Building countryByNameMap");
        List<Country> countryList = DIDXLAPI.getInstance().getCountry(new CountryFilterDTO());
        for (Country country : countryList) {
            // Names are trimmed so processCoverageAreas, which looks up the trimmed coverage name,
            // can match; for duplicate names the last country wins.
            countryByNameMap.put(country.getName().trim(), country);
        }
        logger.info("buildCountryByNameMap completed");
        return countryByNameMap;
    }

    private Map<String, Area> buildAreaByCompositeKeyMap() {
        areaByCompositeKeyMap = new HashMap<>();
        logger.info("Building area by composite key map");
        List<Area> areaList = DIDXLAPI.getInstance().getAreas(new AreaFilterDTO());
        for (Area area : areaList) {
            // Accents are stripped here as in processCoverageAreas, so "São Paulo " under country
            // 12 is stored as "12;Sao Paulo" and both sides meet on the same key.
            String key = area.getCountry_id() + separator + removeAccents(area.getName().trim());
            areaByCompositeKeyMap.put(key, area);
        }
        logger.info("buildAreaByCompositeKeyMap completed ");
        return areaByCompositeKeyMap;
    }

    private Map<String, PriceList> buildPriceListByCompositeKeyMap() {
        priceListByCompositeKeyMap = new HashMap<>();
        logger.info("buildPriceListByCompositeKeyMap called");
        List<PriceList> priceList = DIDXLAPI.getInstance().getPriceListAll(new PageDTO());
        for (PriceList price : priceList) {
            String keyWithArea = price.getCountry().getName() + separator + price.getArea_id() + separator + price.getType_id();
            priceListByCompositeKeyMap.put(keyWithArea, price);
            String keyWithoutArea = price.getCountry().getName() + separator + price.getType_id();
            priceListByCompositeKeyMap.put(keyWithoutArea, price);
        }
        logger.info("buildPriceListByCompositeKeyMap completed");
        return priceListByCompositeKeyMap;
    }

    private Map<Integer, Plan> buildPlanByIdMap() {
        planByIdMap = new HashMap<>();
        logger.info("buildPlanByIdMap called");
        List<Plan> planList = DIDXLAPI.getInstance().getAllPlan(new PageDTO());
        for (Plan plan : planList) {
            planByIdMap.put(plan.getId(), plan);
        }
        logger.info("buildPlanByIdMap completed");
        return planByIdMap;
    }

    /**
     * An int hash of country name, prefix and type id; different triples can share a hash.
     */
    public static int hashCode(String countryName, String prefix, String numberType) {
        return Objects.hash(countryName, prefix, numberType);
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the \p{M}
     * pattern drops the marks, so "é" becomes "e"; input must not be null.
     */
    public static String removeAccents(String input) {
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}", "");
    }

    private void processCoverageAreas(Coverage coverage) {
        Coverage.Area[] areas = coverage.getAreas();
        for (Coverage.Area area : areas) {
            // Entries with equal country name, prefix and type id share one DTO.
            String key = coverage.getName() + separator + area.getPrefix() + separator + area.getType_id();
            APICoverageDTO dto = coverageDTOMap.get(key);
            String areaName = removeAccents(area.getName().trim());
            if (dto != null) {
                // The check ignores case, so "Miami" and later "MIAMI" keep only the first
                // spelling.
                boolean contains = dto.getAreaNameSet().stream().anyMatch(s -> s.equalsIgnoreCase(areaName));
                if (!contains) dto.getAreaNameSet().add(areaName);
            } else {
                // Only the first entry for a key sets fields and runs the lookups; later entries
                // only add area names, so state, price and plan come from the first area seen.
                dto = new APICoverageDTO();
                coverageDTOList.add(dto);
                coverageDTOMap.put(key, dto);
                dto.setCountryName(coverage.getName().trim());
                dto.setCountryISO2(coverage.getIso3166());
                dto.setCountryCode(coverage.getPrefix());
                dto.getAreaNameSet().add(areaName);
                dto.setCompletePrefix(area.getPrefix());
                dto.setNumberType(DIDXLNumberType.fromId(area.getType_id()).getSystemNumberType());
                dto.setLockingPeriod(1);
                populateStateInfoIfNeeded(dto, coverage.getIso3166(), areaName);
                Country country = getCountryFromMap(coverage.getName().trim());
                // If any lookup below misses, the remaining fields keep the DTO's defaults and
                // only the miss is logged, at debug level for a country and error level for the
                // rest.
                if (country != null) {
                    populateFeatures(dto, country.getId());
                    Area areaFromMap = getAreaFromMap(country.getId(), areaName);
                    if (areaFromMap != null) {
                        PriceList price = getPriceFromMap(areaFromMap, area.getType_id(), country);
                        if (price != null) {
                            Plan plan = getPlanFromMap(price.getPlan().getId());
                            if (plan != null) {
                                populatePlanDetails(dto, plan);
                                populateRequiredDocuments(dto, plan);
                            }
                        }
                    }
                }
            }
        }
    }

    private Country getCountryFromMap(String countryName) {
        Country country = countryByNameMap.get(countryName);
        if (country == null)
            logger.debug("Cannot find country by name: {}", countryName);
        return country;
    }

    private Area getAreaFromMap(int countryId, String areaName) {
        String key = countryId + separator + areaName;
        Area area = areaByCompositeKeyMap.get(key);
        if (area == null)
            logger.error("Cannot find area from map. countryId: {}, area name: {} ", countryId, areaName);
        return area;
    }

    private PriceList getPriceFromMap(Area area, int typeId, Country country) {
        // The area-specific key is tried first, then the country-wide key, for example
        // "Germany;57;3" and then "Germany;3".
        String keyWithArea = country.getName() + separator + area.getId() + separator + typeId;
        PriceList price = priceListByCompositeKeyMap.get(keyWithArea);
        String keyWithoutArea = "";
        if (price == null) {
            keyWithoutArea = country.getName() + separator + typeId;
            price = priceListByCompositeKeyMap.get(keyWithoutArea);
        }
        if (price == null)
            logger.error("Could not find price list from map. keyWithArea: {}, keyWithoutArea: {}", keyWithArea, keyWithoutArea);
        return price;
    }

    private Plan getPlanFromMap(int planId) {
        Plan plan = planByIdMap.get(planId);
        if (plan == null) {
            logger.error("Cannot find plan from map. plan id:{}", planId);
        }
        return plan;
    }

    private void populatePlanDetails(APICoverageDTO dto, Plan plan) {
        dto.setPortabilitySupport(plan.isNumberPorting());
        // Country-specific addressing wins when both flags are set; with neither, the address area
        // level is left unset.
        if (plan.isAddressCountrySpecific()) {
            dto.setAddressAreaLevel(AddressAreaLevel.COUNTRY.getValue());
        } else if (plan.isAddressCitySpecific()) {
            dto.setAddressAreaLevel(AddressAreaLevel.CITY.getValue());
        }
    }

    private void populateRequiredDocuments(APICoverageDTO dto, Plan plan) {
        // Only the first end-user registration entry is read. A null or empty array gives no
        // documents.
        List<Integer> documentIds = getDocumentSet(plan.getEndUserRegistration() != null && plan.getEndUserRegistration().length > 0
                ? plan.getEndUserRegistration()[0] : "");
        // These counts only decide whether verification is required; the stored quantities come
        // from the sizes of the DTO's proof type collections instead.
        int businessProofCount = 0;
        int addressProofCount = 0;
        StringBuilder documentRequirements = new StringBuilder("Required Documents:\n");
        for (int docId : documentIds) {
            if (DIDXLRequiredDocument.isIgnoredDocumentType(docId)) {
                logger.info("Skipping document ID: {}", docId);
                continue;
            }
            DIDXLRequiredDocument requiredDoc = DIDXLRequiredDocument.fromId(docId);
            DocumentType docType = requiredDoc.toDocumentType();
            if (requiredDoc.getGroup() == DocumentGroup.Business) {
                businessProofCount++;
                dto.getBusinessProofTypeSet().add(docType.value);
            } else if (requiredDoc.getGroup() == DocumentGroup.Address) {
                addressProofCount++;
                dto.getAddressProofTypeSet().add(docType.value);
            }
            // Each document name is listed once; the check searches the text built so far.
            if (documentRequirements.indexOf(docType.name) == -1)
                documentRequirements.append("\n").append("--").append(docType.name);
        }
        dto.setBusinessProofQuantity(dto.getBusinessProofTypeSet().size());
        dto.setAddressProofQuantity(dto.getAddressProofTypeSet().size());
        // Documents outside the Business and Address groups neither set the verification flag nor
        // cause the message to be stored, though their names are appended to the text.
        if (businessProofCount > 0 || addressProofCount > 0) {
            dto.setAddressVerificationRequired(1);
            dto.setRegistrationMessage(documentRequirements.toString());
        }
        if (plan.isNumberPorting()) {
            // Copies whatever registration message the DTO holds at this point, so porting plans
            // without counted documents copy the DTO's existing value.
            dto.setPortingDocumentRequirements(dto.getRegistrationMessage());
        }
    }

    private void populateStateInfoIfNeeded(APICoverageDTO dto, String iso3166, String areaName) {
        // For US and Canada the state is the text after the last comma, so "Austin, TX" gives
        // "TX"; an area name without a comma leaves it unset.
        if (iso3166.equalsIgnoreCase("US") || iso3166.equalsIgnoreCase("CA")) {
            String[] parts = areaName.split(",");
            if (parts.length >= 2) {
                dto.setStateShortName(parts[parts.length - 1].trim());
            }
        }
    }

    private void populateFeatures(APICoverageDTO dto, int countryId) {
        // A country missing from the map compares as not TRUE and gets inbound voice only.
        if (Boolean.TRUE.equals(outboundSupportMap.get(countryId))) {
            dto.getFeatureIdSet().addAll(Arrays.asList(DIDFeature.VOICE_IN.value, DIDFeature.VOICE_OUT.value));
        } else {
            dto.getFeatureIdSet().add(DIDFeature.VOICE_IN.value);
        }
    }

    private List<Integer> getDocumentSet(String input) {
        if (input == null || input.isEmpty()) {
            return new ArrayList<>();
        }
        // Collects each digit run inside parentheses, so "Passport (3), ID (1), Bill (3)" gives
        // [1, 3]: duplicates are removed and the result is ascending; a run beyond int range makes
        // parseInt throw.
        Pattern pattern = Pattern.compile("\\((\\d+)\\)");
        Matcher matcher = pattern.matcher(input);
        Set<Integer> numberSet = new HashSet<>();
        while (matcher.find()) {
            numberSet.add(Integer.parseInt(matcher.group(1)));
        }
        return numberSet.stream().sorted().collect(Collectors.toList());
    }
}
