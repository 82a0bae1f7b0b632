/*
 * Builds a list of coverage records from the Telserv product catalogue. getAllCoverage loads the
 * country master data into a map, fetches every product summary, then fetches each product's
 * details and turns each of its prefixes into an APICoverageDTO. Records are merged per country
 * code, prefix and DID number type through coverageDTOMap, so a later prefix with the same key
 * only adds its area name and feature ids to the existing record. The three instance fields are
 * replaced at the start of getAllCoverage and then read by processCoverageAreas, which therefore
 * depends on getAllCoverage having set them first. Static helpers give a product lookup by name
 * and the prefix list of a named product.
 */
package quareRen.telserv.apiService;

import didFeature.enums.DIDFeature;

import didNumberType.enums.DIDNumberType;

import quareRen.didXL.apiService.DIDXLCoverageSyncUtil;
import quareRen.telserv.enums.ContractDurations;
import quareRen.telserv.enums.TelservNumberType;
import quareRen.telserv.request.masterdata.CountryFilterDTO;
import quareRen.telserv.request.product.ProductByIdDTO;
import quareRen.telserv.request.product.ProductFilterDTO;
import quareRen.telserv.response.MasterDataResponse;
import quareRen.telserv.response.ProductResponse;

import didaddressregistration.enums.DocumentGroup;
import didaddressregistration.enums.DocumentType;

import jalmenia.dto.APICoverageDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelservCoverageSyncUtil {
    static Logger logger = LoggerFactory.getLogger(TelservCoverageSyncUtil.class);

    /**
     * Records in the order they were first created; each is the same object held in
     * coverageDTOMap, so merges done through the map show up here.
     */
    private List<APICoverageDTO> coverageDTOList;
    /**
     * Keyed by the country, prefix and number type themselves, not by their hash, so triples whose
     * hashes collide stay apart.
     */
    private Map<List<String>, APICoverageDTO> coverageDTOMap; /* Takes CountryISO2+Num type+Prefix */
    /**
     * Keyed by the country's getCode value and looked up with productDetailed.getCountry(), the
     * same value later stored as the record's countryISO2.
     */
    private Map<String, MasterDataResponse.Country> countryByNameMap;

    public List<APICoverageDTO> getAllCoverage() {
        // Both collections are created anew on every call, so a second call never merges with the
        // previous result; 3000 is only the map's starting capacity.
        coverageDTOList = new ArrayList<>();
        coverageDTOMap = new ConcurrentHashMap<>(3000);

        countryByNameMap = buildCountryByNameMap();

        ProductResponse.Product[] products = getProducts();

        // One getProductByID call per product, in catalogue order; exceptions from the API or from
        // populateRequiredDocuments are not caught, so one failing product ends the whole sync.
        for (ProductResponse.Product product : products) {
            ProductByIdDTO productByIdDTO = new ProductByIdDTO();
            productByIdDTO.setProductId(product.getId());

            ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
            processCoverageAreas(productDetailed);
        }
        logger.info("Coverage list fetching from Telserv completed");
        return coverageDTOList;
    }

    private static ProductResponse.Product[] getProducts() {
        logger.info("Fetching coverage list from Telserv");

        ProductFilterDTO productFilterDTO = new ProductFilterDTO();
        // Start 0 with limit Integer.MAX_VALUE asks for the full catalogue in a single page.
        productFilterDTO.setStart(0);
        productFilterDTO.setLimit(Integer.MAX_VALUE);
        return TelServAPI.getInstance().getProducts(productFilterDTO);
    }

    public static HashMap<String, ProductResponse.Product> getProductMap() {
        ProductResponse.Product[] products = getProducts();
        HashMap<String, ProductResponse.Product> productMap = new HashMap<>();
        for (ProductResponse.Product product : products) {
            // Keys are trimmed names; when two products share a trimmed name, the later one in the
            // array replaces the earlier.
            productMap.put(product.getProductName().trim(), product);
        }
        return productMap;
    }

    private Map<String, MasterDataResponse.Country> buildCountryByNameMap() {
        countryByNameMap = new HashMap<>();
        logger.info("Building countryByNameMap");

        MasterDataResponse.Country[] countryList = TelServAPI.getInstance().getCountry(new CountryFilterDTO());
        for (MasterDataResponse.Country country : countryList) {
            countryByNameMap.put(country.getCode(), country);
        }
        logger.info("buildCountryByNameMap completed");
        return countryByNameMap;
    }

    public static int hashCode(String countryName, String prefix, String numberType) {
        // Objects.hash accepts nulls, and the result depends on argument order.
        return Objects.hash(countryName, prefix, numberType);
    }

    private void processCoverageAreas(ProductResponse.ProductDetailed productDetailed) {
        // As in getCompletePrefixListByProductName, a product without details or prefixes is
        // skipped rather than failing the whole sync.
        if (productDetailed == null || productDetailed.getPrefixes() == null) {
            logger.warn("Product details or prefixes not found");
            return;
        }
        ProductResponse.PrefixItem[] prefixItems = productDetailed.getPrefixes();
        // The country and number type checks below depend only on the product, so when one fails
        // every prefix of that product is skipped, with one log line per prefix.
        for (ProductResponse.PrefixItem prefixItem : prefixItems) {
            MasterDataResponse.Country country = countryByNameMap.get(productDetailed.getCountry());
            if (country == null) {
                logger.warn("Country not found in countryNameMap");
                continue;
            }
            TelservNumberType telservNumberType = TelservNumberType.getEnumByDescription(productDetailed.getNumberType());
            if (telservNumberType == null) {
                logger.warn("Telserv number type not found in productDetailed");
                continue;
            }
            List<String> allowedNumberTypes = TelservNumberType.getAllowedNumberTypes();
            // If this is numberType is not allowed, continue
            if (!allowedNumberTypes.contains(telservNumberType.getName())) {
                continue;
            }

            // The DID type also depends on the prefix type and city, so prefixes of one product
            // can land in different records.
            DIDNumberType didNumberType = TelservNumberType.getDIDNumberType(productDetailed.getNumberType(), prefixItem.getPrefixType(), prefixItem.getCity());
            if (didNumberType == null) {
                logger.error("DIDNumber type not found for product id {}", productDetailed.getId());
                continue;
            }
            // Example: country "DE", prefix "4930" and DID value 1 give ["DE", "4930", "1"]; lists
            // built by Arrays.asList compare element by element, so an equal list built for a
            // later prefix finds the same record.
            List<String> key = Arrays.asList(productDetailed.getCountry(), prefixItem.getPrefix(), String.valueOf(didNumberType.value));
            APICoverageDTO dto = coverageDTOMap.get(key);
            String areaName = getTelservAreaName(productDetailed, prefixItem, didNumberType);

            if (dto != null) {
                // Compared ignoring case so "Berlin" and "BERLIN" are not both stored.
                boolean contains = dto.getAreaNameSet().stream().anyMatch(s -> s.equalsIgnoreCase(areaName));
                if (!contains) {
                    dto.getAreaNameSet().add(areaName);
                }
                // On a merge only area names and feature ids change; every other field keeps the
                // values of the product that first created the record.
                setFeatureIds(productDetailed, dto);
            } else {
                dto = new APICoverageDTO();
                // The record is registered in both collections before it is filled, so both point
                // at the same object.
                coverageDTOList.add(dto);
                coverageDTOMap.put(key, dto);
                dto.setCountryName(country.getName().trim());
                dto.setCountryISO2(productDetailed.getCountry());
                dto.setCountryCode(country.getAccessCode());
                dto.getAreaNameSet().add(areaName);
                dto.setCompletePrefix(prefixItem.getPrefix());
                setStateInfo(prefixItem, dto);
                dto.setNumberType(didNumberType.value);
                setFeatureIds(productDetailed, dto);
                // The verification flag is stored as 1 for true and 0 for false.
                dto.setAddressVerificationRequired(productDetailed.getVerificationRequiredForBuying() ? 1 : 0);
                if (productDetailed.getCanBeBackOrdered()) {
                    try {
                        // A value that is not a plain integer, such as "2 weeks", throws
                        // NumberFormatException; it is logged and leadTime keeps whatever default
                        // the DTO has.
                        dto.setLeadTime(Integer.parseInt(productDetailed.getBackOrderLeadTime()));
                    } catch (Exception e) {
                        logger.error("back order lead time parsing error: {}", e.getMessage());
                    }
                } else {
                    //backorder not supported yet
                    logger.info("back order not supported yet");
                    dto.setLeadTime(0);
                }

                String initialContractDuration = productDetailed.getInitialContractDuration();
                int initialContractDurationInMonth = ContractDurations.getMonthsFromName(initialContractDuration);
                // A zero result is only logged; 0 is still written as the locking period.
                if(initialContractDurationInMonth == 0){
                    logger.error("initial contract duration is 0");
                }
                dto.setLockingPeriod(initialContractDurationInMonth);
                dto.setPortabilitySupport(productDetailed.getPortingAvailable());
                if (dto.isPortabilitySupport()) {
                    ProductResponse.PortingInformation portingInformation = productDetailed.getPortingInformation();
                    if (portingInformation != null) {
                        if (portingInformation.getPortingOutFee() != null) {
                            // Going through toString makes the BigDecimal match the fee's printed
                            // text, e.g. 12.5 becomes exactly 12.5.
                            dto.setPortingOutFee(new BigDecimal(portingInformation.getPortingOutFee().toString()));
                        }
                        if (portingInformation.getPortingInLeadTime() != null) {
                            // Example: 3 weeks becomes 21.
                            dto.setPortingLeadTime(portingInformation.getPortingInLeadTime() * 7); //Leadtime is in week
                        }
                    }
                }

                // Document requirements come only from the product that created the record.
                populateRequiredDocuments(dto, productDetailed);
            }
        }
    }

    /**
     * TwoWayVoice products add both VOICE_IN and VOICE_OUT; any other type adds only VOICE_IN. The
     * set only grows, so a record merged from a two-way and a one-way product keeps both.
     */
    private static void setFeatureIds(ProductResponse.ProductDetailed productDetailed, APICoverageDTO dto) {
        if (Objects.equals(productDetailed.getNumberType(), TelservNumberType.TwoWayVoice.getName())) {
            dto.getFeatureIdSet().addAll(Arrays.asList(DIDFeature.VOICE_IN.value, DIDFeature.VOICE_OUT.value));
        } else {
            dto.getFeatureIdSet().add(DIDFeature.VOICE_IN.value);
        }
    }

    /**
     * The area name is the trimmed, accent-stripped city when the city is non-empty, otherwise the
     * DID type's display string, otherwise "Prefix " followed by the prefix. processCoverageAreas
     * always passes a non-null type, so the last case is reached only from other callers.
     */
    public static String getTelservAreaName(ProductResponse.ProductDetailed productDetailed, ProductResponse.PrefixItem prefixItem, DIDNumberType didNumberType) {
        String areaName;
        if (prefixItem.getCity() != null && !prefixItem.getCity().isEmpty()) {
            areaName = DIDXLCoverageSyncUtil.removeAccents(prefixItem.getCity().trim());
        } else {
            logger.error("City not found for product id: {}, prefix: {}, prefix type: {}, number type: {}",
                    productDetailed.getId(), prefixItem.getPrefix(),
                    prefixItem.getPrefixType(), productDetailed.getNumberType());
            if (didNumberType != null) {
                areaName = didNumberType.displayStr;
            } else {
                areaName = "Prefix " + prefixItem.getPrefix();
            }
            logger.info("writing modified area name as {}", areaName);
        }
        return areaName;
    }

    private void setStateInfo(ProductResponse.PrefixItem prefixItem, APICoverageDTO dto) {
        // Only US and CA records get a state; matching is exact and case-sensitive. Combined
        // regions collapse to one name, e.g. "Nova Scotia & Prince Edward island" becomes "Nova
        // Scotia", and any other value is copied unchanged, including null.
        if (dto.getCountryISO2() != null && (dto.getCountryISO2().equals("US") || dto.getCountryISO2().equals("CA")) && prefixItem != null) {
            if (prefixItem.getStateProv() != null && prefixItem.getStateProv().equals("District of Columbia")) {
                dto.setStateName("Washington DC");
            } else if (prefixItem.getStateProv() != null && prefixItem.getStateProv().equals("Newfoundland & Labrador")) {
                dto.setStateName("Newfoundland And Labrador");
            } else if (prefixItem.getStateProv() != null && prefixItem.getStateProv().equals("Nanavut & Yukon")) {
                dto.setStateName("Yukon");
            } else if (prefixItem.getStateProv() != null && prefixItem.getStateProv().equals("Nova Scotia & Prince Edward island")) {
                dto.setStateName("Nova Scotia");
            } else {
                dto.setStateName(prefixItem.getStateProv());
            }
        }
    }

    /**
     * Maps each condition that needs verification to a system DocumentType, fills the business and
     * address proof sets and their quantities, and builds a text list of the required document
     * names.
     */
    private void populateRequiredDocuments(APICoverageDTO dto, ProductResponse.ProductDetailed productDetailed) {
        int businessProofCount = 0;
        int addressProofCount = 0;
        StringBuilder documentRequirements = new StringBuilder("Required Documents:\n");
        DocumentType docType;
        // getProductConditions is iterated with no null check.
        for (ProductResponse.ProductCondition productCondition : productDetailed.getProductConditions()) {
            if (productCondition.getVerificationRequired()) {
                docType = TelservVerificationUtil.getSystemDocumentTypeByDocument(productCondition.getConditionId());
                if (docType == null) {
                    String message = String.format("DocumentType mapping not found for condition id: %s, product id: %s",
                            productCondition.getConditionId(), productDetailed.getId());
                    logger.error(message);
                    // The exception is thrown out through processCoverageAreas and getAllCoverage,
                    // so one unmapped condition stops the whole sync.
                    throw new RuntimeException(message);
                }
                // Unknown types are logged and otherwise ignored: not counted, not added to a set
                // and not listed in the message.
                if (docType == DocumentType.Unknown) {
                    String message = String.format("Got DocumentType mapping from Unknown group for condition id: %s, product id: %s",
                            productCondition.getConditionId(), productDetailed.getId());
                    logger.warn(message);
                } else {
                    if (docType.group == DocumentGroup.Business) {
                        businessProofCount++;
                        dto.getBusinessProofTypeSet().add(docType.value);
                    } else if (docType.group == DocumentGroup.Address) {
                        addressProofCount++;
                        dto.getAddressProofTypeSet().add(docType.value);
                    }
                    // Types outside the Business and Address groups are still listed in the
                    // message text here, though they add to neither count.
                    if (documentRequirements.indexOf(docType.name) == -1) { //Avoids adding duplicate
                        documentRequirements.append("\n").append("--").append(docType.name);
                    }
                }
            }
        }
        // The quantities are distinct type counts, not condition counts: two conditions mapping to
        // the same business type give a count of 2 above but a quantity of 1.
        dto.setBusinessProofQuantity(dto.getBusinessProofTypeSet().size());
        dto.setAddressProofQuantity(dto.getAddressProofTypeSet().size());

        // Example: if every mapped type is in a group other than Business or Address, both counts
        // stay 0 and the registration message is not set, even though names were appended.
        if (businessProofCount > 0 || addressProofCount > 0) {
            dto.setRegistrationMessage(documentRequirements.toString());
        }

        if (productDetailed.getPortingAvailable()) {
            // Copies whatever registration message the record holds, which is unset when no
            // Business or Address document was found.
            dto.setPortingDocumentRequirements(dto.getRegistrationMessage());
        }
    }


    /**
     * Returns null for a null or empty name, a name not in the map, or a product without details;
     * returns an empty list when the product has no prefixes or only empty ones. The lookup is an
     * exact match against the trimmed keys built by getProductMap.
     */
    public static List<String> getCompletePrefixListByProductName(String productName, HashMap<String, ProductResponse.Product> productMapByName) {
        if (productName != null && !productName.isEmpty()) {
            List<String> prefixList = new ArrayList<>();
            ProductResponse.Product selectedProduct = null;

            // try using product name to get product from map
            if (productMapByName.containsKey(productName)) {
                selectedProduct = productMapByName.get(productName);
            }

            if (selectedProduct == null) {
                logger.error("Product not found by product name: {}", productName);
                return null;
            }

            ProductByIdDTO productByIdDTO = new ProductByIdDTO();
            productByIdDTO.setProductId(selectedProduct.getId());

            ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
            if (productDetailed == null) {
                logger.error("Product Details not found for product id");
                return null;
            }

            if (productDetailed.getPrefixes() != null) {
                for (ProductResponse.PrefixItem prefixItem : productDetailed.getPrefixes()) {
                    // Null and empty prefixes are skipped; duplicates are kept in catalogue order.
                    if (prefixItem.getPrefix() != null && !prefixItem.getPrefix().isEmpty()) {
                        prefixList.add(prefixItem.getPrefix());
                    }
                }
            }
            return prefixList;
        }
        return null;
    }
}
