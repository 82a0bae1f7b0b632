/*
 * Finds and buys phone numbers from a number provider reached through the TelServAPI singleton,
 * then sets up call routing and uploads verification paperwork for them. getAvailableData turns a
 * country and city prefix into a full prefix, picks one product whose prefix and number type fit
 * the request, and collects matching shop stock. buyDID calls it first, then either buys stocked
 * numbers and routes each to the caller's IRNs, or places a back order when stock falls short.
 * doVerificationProcess fills end-user answers and uploads files for open document conditions, and
 * isVerificationApproved checks whether a number has left pending verification. Failures met while
 * buying or verifying are written into the returned DTO's error fields.
 */
package quareRen.telserv.apiService;

import didNumberType.enums.DIDNumberType;

import quareRen.didww.addressVerification.dto.AddressResponseDTO;
import quareRen.telserv.enums.DistributionTypes;
import quareRen.telserv.enums.DocumentStatusTypes;
import quareRen.telserv.enums.ExtensionMimeType;
import quareRen.telserv.enums.OriginTypes;
import quareRen.telserv.enums.TelservNumberType;
import quareRen.telserv.request.destination.DestinationAddDTO;
import quareRen.telserv.request.destination.DestinationProfileAddDTO;
import quareRen.telserv.request.masterdata.CountryFilterDTO;
import quareRen.telserv.request.number.DestinationAddToNumberDTO;
import quareRen.telserv.request.number.DestinationProfileAddUpdateToNumberDTO;
import quareRen.telserv.request.number.DocumentAddToNumberDTO;
import quareRen.telserv.request.number.EndUserDataPopulateDTO;
import quareRen.telserv.request.number.NumberByIDFilterDTO;
import quareRen.telserv.request.number.NumberFilterDTO;
import quareRen.telserv.request.product.BackOrderMultipleDTO;
import quareRen.telserv.request.product.ProductByIdDTO;
import quareRen.telserv.request.product.ProductFilterDTO;
import quareRen.telserv.request.shop.BuyShopNumberDTO;
import quareRen.telserv.request.shop.ShopFilterDTO;
import quareRen.telserv.response.DestinationProfilesResponse;
import quareRen.telserv.response.MasterDataResponse;
import quareRen.telserv.response.NumbersResponse;
import quareRen.telserv.response.ProductResponse;
import quareRen.telserv.response.ShopResponse;

import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;

import didinboundrate.DIDInboundRateDTO;

import didorder.enums.OrderStatus;

import jalmenia.dto.AvailableDTO;
import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import numberApproval.util.IRNDTO;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.FileService;

/**
 * The class keeps no state of its own beyond the logger; every step reads or writes the provider's
 * account through TelServAPI.getInstance().
 */
public class TelServAPIUtil {

    /**
     * Static and shared by every helper; its messages are the main trace of which product, shop
     * number or document a call acted on.
     */
    static Logger logger = LoggerFactory.getLogger(TelServAPIUtil.class);

    /**
     * Returns a partly filled AvailableDTO, never null, on every early exit, so callers read its
     * fields to tell outcomes apart. No prefix means the country lookup failed. A prefix with no
     * product ID means the supplier rate was missing or no product fit. A product ID with an empty
     * number map means the product fits but the shop has no matching stock.
     */
    public static AvailableDTO getAvailableData(OrderRequestDTO requestDTO) {
        AvailableDTO availableDTO = new AvailableDTO();
        // An unknown ISO2 code ends here before any product or shop query is made.
        MasterDataResponse.Country country = getCountry(requestDTO.getCountryISO());
        if (country == null) {
            logger.error("Country not found by iso2: {}", requestDTO.getCountryISO());
            return availableDTO;
        }

        // The full prefix is the country access code followed by the caller's city prefix; for
        // example, access code 44 and city prefix 20 give 4420. Both remote searches and the
        // exact-match filters below rely on this string.
        String completePrefix = country.getAccessCode() + requestDTO.getCityPrefix();
        availableDTO.setPrefix(completePrefix);

        // Only the presence of the supplier rate is checked here.
        DIDInboundRateDTO rateDTO = requestDTO.getSupplierRateDTO();
        if (rateDTO == null) {
            logger.error("Supplier rate dto not found");
            return availableDTO;
        }

        // determine productId
        ProductFilterDTO productFilterDTO = createProductFilter(requestDTO.getCountryISO(), completePrefix);
        // Products are searched by country and prefix, then each one's detailed record is fetched
        // separately, because prefixes, number type and stock are read from the detailed form.
        ProductResponse.Product[] products = TelServAPI.getInstance().getProducts(productFilterDTO);
        // The per-product lookups run in parallel, and products whose detail lookup returns null
        // are dropped. The rest must offer the exact prefix with a matching number type. Survivors
        // are ordered by stock, largest first, with unknown stock last; for example, stocks 5,
        // null and 12 sort as 12, 5, null, so the product with 12 wins.
        List<ProductResponse.ProductDetailed> productFilteredList = Arrays.stream(products).parallel()
                .map(TelServAPIUtil::getProductDetailed)
                .filter(Objects::nonNull)
                .filter(product -> validatePrefixAndType(product, completePrefix, requestDTO.getNumberType()))
                .sorted(Comparator.comparing(ProductResponse.ProductDetailed::getAvailableInStock, Comparator.nullsLast(Comparator.reverseOrder())))
                .toList();
        // Every allowed product is logged so the choice can be traced; only the first,
        // best-stocked ID is used below.
        List<Integer> allowedProductIDList = productFilteredList.stream()
                .peek(product -> logger.info("Allowed product name: {}, ID: {}", product.getProductName(), product.getId()))
                .map(ProductResponse.ProductDetailed::getId)
                .toList();

        Integer allowedProductID = allowedProductIDList.stream().findFirst().orElse(null);
        logger.info("Final Allowed product ID: {}", allowedProductID);
        // With no fitting product only the prefix is set, which buyDID then treats as a shortfall
        // and rejects because no product ID is available for a back order.
        if (allowedProductID == null) {
            return availableDTO;
        }

        // get numbers
        ShopFilterDTO shopFilterDTO = createShopFilter(requestDTO.getCountryISO(), completePrefix);
        // Shop stock is filtered again locally to the exact prefix and the chosen product, so
        // numbers from other products that share the prefix are not offered.
        List<ShopResponse.ShopNumber> shopNumbersFilteredList = filterShopNumbers(
                TelServAPI.getInstance().getShop(shopFilterDTO), completePrefix, allowedProductID
        );

        // With no matching stock only the product ID is recorded and the number map stays empty,
        // which sends buyDID down its back-order path for that product.
        if (!shopNumbersFilteredList.isEmpty()) {
            populateAvailableDTO(availableDTO, shopNumbersFilteredList);
        } else {
            availableDTO.setTelservProductID(allowedProductID);
        }

        return availableDTO;
    }

    // Helper to create ProductFilterDTO
    private static ProductFilterDTO createProductFilter(String countryISO, String completePrefix) {
        ProductFilterDTO filter = new ProductFilterDTO();
        filter.setStart(0);
        filter.setLimit(Integer.MAX_VALUE);
        filter.setCountry(countryISO);
        filter.setPrefix(completePrefix);
        return filter;
    }

    // Helper to get ProductDetailed
    private static ProductResponse.ProductDetailed getProductDetailed(ProductResponse.Product product) {
        ProductByIdDTO productByIdDTO = new ProductByIdDTO();
        productByIdDTO.setProductId(product.getId());
        return TelServAPI.getInstance().getProductByID(productByIdDTO);
    }

    // Helper to validate pricing
    private static boolean validatePricing(ProductResponse.ProductDetailed product, DIDInboundRateDTO rateDTO) {
        if (product.getPricing() != null && product.getPricing().getStaticPricing() != null) {
            float mrc = product.getPricing().getStaticPricing().getMrc();
            float nrc = product.getPricing().getStaticPricing().getNrc();

            if (mrc != (float) rateDTO.getMonthlyCost()) {
                logger.info("MRC {} not match with system MRC {} for telserv product id: {}", mrc, rateDTO.getMonthlyCost(), product.getId());
                return false;
            }
            if (nrc != (float) rateDTO.getSetupCost()) {
                logger.info("NRC {} not match with system NRC {} for telserv product id: {}", nrc, rateDTO.getSetupCost(), product.getId());
                return false;
            }

            return true;
        }

        logger.info("ProductDetailed pricing is null for telserv product id: {}", product.getId());
        return false;
    }

    // Helper to validate session pricing
    private static boolean validateSessionPricing(NumbersResponse.SessionPricing[] sessionPricings, DIDInboundRateDTO rateDTO) {
        if (sessionPricings == null) {
            return true;
        }

        for (NumbersResponse.SessionPricing sessionPricing : sessionPricings) {
            float rpm = sessionPricing.getOnPeakMinutePrice();
            switch (sessionPricing.getOriginDescription()) {
                case "Default" -> {
                    if ((float) rateDTO.getFixedRPM() != rpm) {
                        logger.info("Telserv API Fixed or Default on peak RPM: {} not matched with system stored Fixed or Default RPM: {}", rpm, rateDTO.getFixedRPM());
                        return false;
                    }
                }
                case "Mobile" -> {
                    if ((float) rateDTO.getMobileRPM() != rpm) {
                        logger.info("Telserv API Mobile on peak RPM: {} not matched with system stored Mobile RPM: {}", rpm, rateDTO.getMobileRPM());
                        return false;
                    }
                }
                case "Payphone" -> {
                    if ((float) rateDTO.getPayphoneRPM() != rpm) {
                        logger.info("Telserv API Payphone on peak RPM: {} not matched with system stored Payphone RPM: {}", rpm, rateDTO.getPayphoneRPM());
                        return false;
                    }
                }
                default -> {
                }
            }
        }
        return true;
    }

    // Helper to validate product prefix and type
    private static boolean validatePrefixAndType(ProductResponse.ProductDetailed product, String completePrefix, int numberType) {
        // A product passes when at least one of its prefix entries equals the full prefix exactly
        // and that same entry fits the requested number type; entries for other prefixes are never
        // used for the type test.
        return Arrays.stream(product.getPrefixes())
                .filter(prefix -> prefix.getPrefix().equals(completePrefix))
                .anyMatch(prefix -> matchesNumberType(product, prefix, numberType));
    }

    // Helper to match product type with number type
    private static boolean matchesNumberType(ProductResponse.ProductDetailed product, ProductResponse.PrefixItem prefixItem, int numberType) {
        String productNumberType = product.getNumberType();
        // Computed for every call but read only by the mobile case.
        boolean isDID2Wv = productNumberType.equalsIgnoreCase(TelservNumberType.DID.getName()) ||
                productNumberType.equalsIgnoreCase(TelservNumberType.TwoWayVoice.getName());

        return switch (DIDNumberType.fromValue(numberType)) {
            case INTERNATIONAL_TOLL_FREE -> productNumberType.equals(TelservNumberType.FreePhone.getName());
            case UIFN -> productNumberType.equals(TelservNumberType.UIFN.getName());
            case SHARED_COST_DID -> productNumberType.equals(TelservNumberType.SharedCost.getName());
            case MOBILE_DID ->
                    productNumberType.equals(TelservNumberType.Mobile.getName()) ||
                            (isDID2Wv && "Mobile".equals(prefixItem.getPrefixType()));
            case NATIONAL_DID -> "National".equals(prefixItem.getPrefixType()) ||
                    "SIP".equals(prefixItem.getPrefixType()) ||
                    (prefixItem.getCity() != null && prefixItem.getCity().equalsIgnoreCase("National"));
            // Geographic is the complement of national that also excludes Mobile prefixes; for
            // example, a prefix whose type is none of National, SIP or Mobile and whose city is
            // London qualifies, while one with city "national" does not.
            case GEOGRAPHIC_DID -> !"National".equals(prefixItem.getPrefixType()) &&
                    !"SIP".equals(prefixItem.getPrefixType()) &&
                    (prefixItem.getCity() == null || !prefixItem.getCity().equalsIgnoreCase("National")) &&
                    !"Mobile".equals(prefixItem.getPrefixType());
            default -> false;
        };
    }

    // Helper to create ShopFilterDTO
    private static ShopFilterDTO createShopFilter(String countryISO, String completePrefix) {
        ShopFilterDTO filter = new ShopFilterDTO();
        filter.setCountry(countryISO);
        filter.setPrefix(completePrefix);
        return filter;
    }

    // Helper to filter shop numbers
    private static List<ShopResponse.ShopNumber> filterShopNumbers(ShopResponse.ShopNumber[] shopNumbers, String completePrefix, Integer allowedProductID) {
        return Arrays.stream(shopNumbers)
                .filter(shopNumber -> shopNumber.getPrefix().equals(completePrefix))
                .filter(shopNumber -> Objects.equals(allowedProductID, shopNumber.getProductId()))
                .collect(Collectors.toList());
    }

    // Helper to populate AvailableDTO with shop numbers
    private static void populateAvailableDTO(AvailableDTO availableDTO, List<ShopResponse.ShopNumber> shopNumbers) {
        availableDTO.setAvailableCount(shopNumbers.size());

        ProductByIdDTO productByIdDTO = new ProductByIdDTO();
        productByIdDTO.setProductId(shopNumbers.getFirst().getProductId());
        ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
        ProductResponse.EndUserDataQuestion[] endUserDataQuestions = productDetailed.getEndUserData();
        // Registration is required when the product demands verification before buying or asks any
        // end-user data question; an empty question array counts as no questions.
        availableDTO.setRegistrationRequired(productDetailed.getVerificationRequiredForBuying() || (endUserDataQuestions != null && endUserDataQuestions.length > 0));

        // Every pass writes the same product ID, so the last write equals the first.
        shopNumbers.forEach(shopNumber -> {
            availableDTO.getAvailableNumbersForChosenMap().put(shopNumber.getNumber(), shopNumber);
            availableDTO.setTelservProductID(shopNumber.getProductId());
        });
    }

    /**
     * Takes the first country the lookup returns for the ISO2 code, and returns null for a null or
     * empty result.
     */
    private static MasterDataResponse.Country getCountry(String countryISO2) {
        MasterDataResponse.Country country = null;
        CountryFilterDTO countryFilterDTO = new CountryFilterDTO();
        countryFilterDTO.setCode(countryISO2);
        MasterDataResponse.Country[] countries = TelServAPI.getInstance().getCountry(countryFilterDTO);
        if (countries != null && countries.length > 0) {
            country = countries[0];
        }

        return country;
    }

    /**
     * Synchronized on the class, so purchases run one at a time in this JVM; each call re-reads
     * availability itself before buying.
     */
    public static synchronized OrderResponseDTO buyDID(OrderRequestDTO requestDTO) {
        logger.debug("Country ISO2 :{}, cityPrefix :{}, Area Name: {}, Billing Type: {},DID type: {}, Selected DID Number: {}",
                requestDTO.getCountryISO(),
                requestDTO.getCityPrefix(),
                requestDTO.getAreaName(),
                requestDTO.getBillingType(),
                requestDTO.getNumberType(),
                requestDTO.getDidNumber());
        // Runs before the try, so an exception during the availability lookup reaches the caller
        // instead of becoming a 500 response.
        AvailableDTO availableDTO = TelServAPIUtil.getAvailableData(requestDTO);
        OrderResponseDTO orderResponseDTO = new OrderResponseDTO();
        try {
            // Exactly one IRN set is needed per requested number, because the nth bought number is
            // routed with the nth entry. A missing, empty or wrongly sized list is refused with
            // result -1 and code 404 before anything is bought; for example, a quantity of 3 needs
            // a list of exactly three.
            if (requestDTO.getIrndtoList() == null || requestDTO.getIrndtoList().isEmpty() ||
                    requestDTO.getIrndtoList().size() != requestDTO.getQuantity()) {
                String msg = "IRN list not found";
                logger.info(msg);
                orderResponseDTO.setResult(-1);
                orderResponseDTO.setResponseCode(String.valueOf(404));
                orderResponseDTO.setErrorMessage(msg);
                return orderResponseDTO;
            }

            boolean isBackOrder = false;
            NumbersResponse.NumberDetailed[] backOrderResponse = null;
            // A shortfall back-orders the whole quantity instead of buying part from the shop.
            // With 2 numbers in stock and 3 requested, nothing is taken from the shop and 3 are
            // back-ordered.
            if (availableDTO.getAvailableCount() < requestDTO.getQuantity() || availableDTO.getAvailableNumbersForChosenMap().isEmpty()) {
                isBackOrder = true;
                String msg = "available total count from Telserv: " + availableDTO.getAvailableCount() + ". Requested quantity: " + requestDTO.getQuantity() + ".  Need to Back Order";
                logger.info(msg);
                // need to back order
                AtomicBoolean backOrderSuccessful = new AtomicBoolean(true);
                ProductByIdDTO productByIdDTO = new ProductByIdDTO();
                productByIdDTO.setProductId(availableDTO.getTelservProductID());
                ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
                // A back order needs a chosen product that allows back ordering. Without one, or
                // when the back-order call returns nothing, the result is -1 with code 404 and the
                // shortfall message.
                if (availableDTO.getTelservProductID() == null || !productDetailed.getCanBeBackOrdered()) {
                    backOrderSuccessful.set(false);
                } else {
                    BackOrderMultipleDTO backOrderRequestDTO = new BackOrderMultipleDTO();
                    backOrderRequestDTO.setProductId(availableDTO.getTelservProductID());
                    backOrderRequestDTO.setPrefix(availableDTO.getPrefix());
                    backOrderRequestDTO.setQuantity(requestDTO.getQuantity());
                    // Numbers are requested as non-consecutive, on the same full prefix that was
                    // used for the shop search.
                    backOrderRequestDTO.setConsecutive(false);
                    backOrderResponse = TelServAPI.getInstance().placeABackOrderForMultipleNumbersForASpecificPrefix(backOrderRequestDTO);
                    if (backOrderResponse == null || backOrderResponse.length == 0) {
                        backOrderSuccessful.set(false);
                    }
                }
                if (!backOrderSuccessful.get()) {
                    orderResponseDTO.setResult(-1);
                    orderResponseDTO.setResponseCode(String.valueOf(404));
                    orderResponseDTO.setErrorMessage(msg);
                    return orderResponseDTO;
                }
            }

            ArrayList<String> orderedNumbers = new ArrayList<>();
            // Held by the response from here on, so a failure below still reports the numbers
            // already bought.
            orderResponseDTO.setOrderedNumbers(orderedNumbers);
            // Counts successful buys; it indexes the IRN list and ends the loop once it reaches
            // the requested quantity, so extra stock in the map is left unbought.
            int numberBoughtSoFar = 0;
            List<NumbersResponse.NumberDetailed> numberDetailedList = new ArrayList<>();
            if (!isBackOrder) {
                // need to buy number immediately from the Telserv Shop
                for (Object object : availableDTO.getAvailableNumbersForChosenMap().values()) {
                    ShopResponse.ShopNumber shopNumber = (ShopResponse.ShopNumber) object;
                    BuyShopNumberDTO buyShopNumberDTO = new BuyShopNumberDTO();
                    buyShopNumberDTO.setStockDnisId(shopNumber.getId());
                    buyShopNumberDTO.setReference("Buying number from Shop");
                    logger.info("Buying number from Shop: {}", shopNumber.getNumber());
                    NumbersResponse.NumberDetailed numberDetailed = TelServAPI.getInstance().BuyANumberFromTheShop(buyShopNumberDTO);
                    // A refused buy comes back as an error body with no number.
                    if (numberDetailed == null || numberDetailed.getNumber() == null) {
                        // Throwing ends the order with code 500 at the first refused number; this
                        // method makes no attempt to release numbers bought earlier.
                        throw new Exception("Buying number from Shop failed: " + shopNumber.getNumber());
                    }
                    numberDetailedList.add(numberDetailed);
                    logger.info("Bought done number: {}", numberDetailed.getNumber());

                    // assign destination
                    logger.info("Assigning destination to number: {}", shopNumber.getNumber());
                    // Routing problems do not stop the order, because assignDestinationToNumber
                    // logs and swallows its own exceptions; a number can therefore be bought and
                    // reported without destinations.
                    assignDestinationToNumber(numberDetailed, requestDTO.getTelservDestinationIP(), requestDTO.getIrndtoList().get(numberBoughtSoFar));
                    logger.info("Destination assigned to number: {}", shopNumber.getNumber());

                    // A number is recorded only after routing has been attempted for it.
                    orderedNumbers.add(numberDetailed.getNumber());
                    numberBoughtSoFar++;
                    if (numberBoughtSoFar == requestDTO.getQuantity()) {
                        break;
                    }
                }
                // The list cannot be empty here: the IRN check forces a quantity of at least one,
                // and any failed buy throws before this point. Only the first number is read back,
                // and its earliest cancel date's getTime value becomes the expiry for the whole
                // order, or 0 when the provider gives none.
                NumberByIDFilterDTO numberByIDFilterDTO = new NumberByIDFilterDTO();
                numberByIDFilterDTO.setDnisId(numberDetailedList.getFirst().getId());
                NumbersResponse.NumberDetailed numberDetailed = TelServAPI.getInstance().retrieveTheDetailsOfASpecificNumber(numberByIDFilterDTO);
                return getOrderResponseDTO(orderResponseDTO, requestDTO.getCityPrefix(), availableDTO.getTelservProductID(),
                        numberDetailed.getEarliestCancelDateUTC() != null ? numberDetailed.getEarliestCancelDateUTC().getTime() : 0L,
                        orderedNumbers);
            } else {
                // A back order reports the provider's number records, whose IDs become the order
                // ID; no destinations are assigned on this path.
                if (backOrderResponse != null) {
                    numberDetailedList = Arrays.stream(backOrderResponse).toList();
                }
                return getOrderResponseDTO(orderResponseDTO, requestDTO.getCityPrefix(), availableDTO.getTelservProductID(),
                        numberDetailedList);
            }
        } catch (Exception e) {
            // Any failure inside the try, including a refused shop buy, becomes result -1 with
            // code 500 and the exception message.
            logger.error("Exception at  buy DID from DIDww:", e);
            orderResponseDTO.setResult(-1);
            orderResponseDTO.setResponseCode(String.valueOf(500));
            orderResponseDTO.setErrorMessage(e.getMessage());
            return orderResponseDTO;
        }
    }

    /**
     * Finishes a shop purchase. The first bought number becomes the headline DID, or an empty
     * string when none was bought, features come from the product's number type, and fees are
     * copied only when static pricing exists. The order is marked Completed with result 0;
     * verification status is Pending when the product needs verification and Active otherwise.
     */
    private static OrderResponseDTO getOrderResponseDTO(OrderResponseDTO orderResponseDTO, String cityPrefix, Integer telServProductID,
                                                        long expiredTime, ArrayList<String> orderedNumbers) {
        orderResponseDTO.setOrderedNumbers(orderedNumbers);
        orderResponseDTO.setDidNumber(!orderedNumbers.isEmpty() ? orderedNumbers.getFirst() : "");
        ProductByIdDTO productByIdDTO = new ProductByIdDTO();
        productByIdDTO.setProductId(telServProductID);
        ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
        orderResponseDTO.setDidFeatures(productDetailed.getNumberType());

        logger.info("Bought did_numbers :  {}", String.join(",", orderedNumbers));

        orderResponseDTO.setDidExpireDateGmtUnix(expiredTime);

        orderResponseDTO.setCityPrefix(cityPrefix);
        if (productDetailed.getPricing() != null && productDetailed.getPricing().getStaticPricing() != null) {
            orderResponseDTO.setDidSetupFee(productDetailed.getPricing().getStaticPricing().getNrc().floatValue());
            orderResponseDTO.setDidMonthlyFee(productDetailed.getPricing().getStaticPricing().getMrc().floatValue());
        }

        if (productDetailed.getVerificationRequiredForBuying()) {
            orderResponseDTO.setAwaitingRegistration(true);
            orderResponseDTO.setVerificationStatus("Pending");
        } else {
            orderResponseDTO.setAwaitingRegistration(false);
            orderResponseDTO.setVerificationStatus("Active");
        }

        orderResponseDTO.setOrderStatus(OrderStatus.Completed.displayStr);
        orderResponseDTO.setResult(0);

        return orderResponseDTO;
    }

    /**
     * Finishes a back order. The provider's number IDs are joined into the order ID, so IDs 101
     * and 102 give "101,102", and the order is flagged as a back order with Pending status and
     * result 0. Unlike the shop overload, it sets no DID number, expiry or fees.
     */
    private static OrderResponseDTO getOrderResponseDTO(OrderResponseDTO orderResponseDTO, String cityPrefix, Integer telServProductID,
                                                        List<NumbersResponse.NumberDetailed> numberDetailedList) {
        List<String> numberIDs = numberDetailedList.stream().map(item -> item.getId().toString()).toList();
        orderResponseDTO.setOrderID(String.join(",", numberIDs));

        logger.info("Bought did number ids :  {}", String.join(",", numberIDs));

        ProductByIdDTO productByIdDTO = new ProductByIdDTO();
        productByIdDTO.setProductId(telServProductID);
        ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
        orderResponseDTO.setDidFeatures(productDetailed.getNumberType());

        orderResponseDTO.setCityPrefix(cityPrefix);

        if (productDetailed.getVerificationRequiredForBuying()) {
            orderResponseDTO.setAwaitingRegistration(true);
            orderResponseDTO.setVerificationStatus("Pending");
        } else {
            orderResponseDTO.setAwaitingRegistration(false);
            orderResponseDTO.setVerificationStatus("Active");
        }

        orderResponseDTO.setBackOrder(true);
        orderResponseDTO.setOrderStatus(OrderStatus.Pending.displayStr);
        orderResponseDTO.setResult(0);

        return orderResponseDTO;
    }

    /**
     * Returns the first profile flagged as default, or null when none is; if several are flagged,
     * the provider's order decides which one wins.
     */
    private static DestinationProfilesResponse.DestinationProfile getDestinationProfileDefault() {
        DestinationProfilesResponse.DestinationProfile[] destinationProfileList = TelServAPI.getInstance().getDestinationProfile();
        for (DestinationProfilesResponse.DestinationProfile destinationProfile : destinationProfileList) {
            if (destinationProfile.getIsDefault()) {
                return destinationProfile;
            }
        }

        return null;
    }

    /**
     * Does nothing when no default profile exists. Reassigning the parameter only feeds the log
     * line; the caller's object keeps its old values.
     */
    private static void assignDefaultDestinationProfileToNumber(NumbersResponse.NumberDetailed numberDetailed) {
        DestinationProfilesResponse.DestinationProfile destinationProfileDefault = getDestinationProfileDefault();
        if (destinationProfileDefault != null) {
            DestinationProfileAddUpdateToNumberDTO dto = new DestinationProfileAddUpdateToNumberDTO();
            dto.setDestinationProfile(destinationProfileDefault.getName());
            dto.setDnisId(numberDetailed.getId());
            numberDetailed = TelServAPI.getInstance().assignOrUpdateDestinationProfileToANumber(dto);
            logger.info("default Destination profile {} added to number {}", numberDetailed.getDestinationProfile(), numberDetailed.getNumber());
        }
    }

    /**
     * Builds a separate failover profile for each number, named after the number, and adds one
     * destination each for fixed, mobile and payphone origins before attaching the profile to the
     * number. Each add returns the updated profile, which feeds the next add and finally supplies
     * the name that is attached. Any exception is logged and not rethrown.
     */
    private static void assignDestinationProfileToNumber(NumbersResponse.NumberDetailed numberDetailed,
                                                         String telservDestinationIP) {
        try {
            DestinationProfileAddDTO destinationProfileAddDTO = new DestinationProfileAddDTO();

            destinationProfileAddDTO.setName("Example Telecom Ltd " + numberDetailed.getNumber());
            destinationProfileAddDTO.setDescription("number wise destination profile");
            destinationProfileAddDTO.setDistributionType(DistributionTypes.FAILOVER.getDescription());
            DestinationProfilesResponse.DestinationProfile destinationProfile = TelServAPI.getInstance().addADestinationProfile(destinationProfileAddDTO);
            // A null from the create call ends setup with only a log entry.
            if (destinationProfile == null) {
                logger.error("No default destination profile found");
                return;
            }

            if (telservDestinationIP == null || telservDestinationIP.isEmpty()) {
                // Fallback host used when the caller supplies none; the destination is then the
                // number itself followed by @ and this host.
                telservDestinationIP = "203.0.113.128";
            }

            String destination = numberDetailed.getNumber() + "@" + telservDestinationIP;
            int ringTime = 90;
            destinationProfile = addDestinationToDestinationProfile(destinationProfile, destination,
                    OriginTypes.FIXED.getDescription(), ringTime);
            destinationProfile = addDestinationToDestinationProfile(destinationProfile, destination,
                    OriginTypes.MOBILE.getDescription(), ringTime);
            destinationProfile = addDestinationToDestinationProfile(destinationProfile, destination,
                    OriginTypes.PAYPHONE.getDescription(), ringTime);

            DestinationProfileAddUpdateToNumberDTO request = new DestinationProfileAddUpdateToNumberDTO();
            request.setDestinationProfile(destinationProfile.getName());
            request.setDnisId(numberDetailed.getId());
            numberDetailed = TelServAPI.getInstance().assignOrUpdateDestinationProfileToANumber(request);
            logger.debug("destination profile ID: {}", numberDetailed.getDestinationProfile());

        } catch (Exception exception) {
            logger.error("exception:", exception);
        }
    }


    /**
     * Adds three destinations directly onto the number, one per origin, each pointing at that
     * origin's IRN on the given host; for example, a fixed IRN 5551234 becomes 5551234@host. All
     * three use ring time 90 and sort order 1. Exceptions are logged and not rethrown, so a
     * failure partway leaves the earlier origins routed and lets buyDID carry on.
     */
    public static void assignDestinationToNumber(NumbersResponse.NumberDetailed numberDetailed,
                                                 String telservDestinationIP, IRNDTO irndto) {
        try {
            if (telservDestinationIP == null || telservDestinationIP.isEmpty()) {
                // Same fallback host as the per-profile variant, applied when the caller passes
                // null or an empty string.
                telservDestinationIP = "203.0.113.128";
            }

            int ringTime = 90;
            addDestinationToNumber(numberDetailed.getId(), irndto.getFixPhoneIRN() + "@" + telservDestinationIP,
                    OriginTypes.FIXED.getDescription(), ringTime);
            addDestinationToNumber(numberDetailed.getId(), irndto.getMobilePhoneIRN() + "@" + telservDestinationIP,
                    OriginTypes.MOBILE.getDescription(), ringTime);
            addDestinationToNumber(numberDetailed.getId(), irndto.getPayPhoneIRN() + "@" + telservDestinationIP,
                    OriginTypes.PAYPHONE.getDescription(), ringTime);

        } catch (Exception exception) {
            logger.error("exception:", exception);
        }
    }


    /**
     * Returns the profile as the provider sends it back after the add, so callers can chain it
     * into the next add. Every destination gets sort order 1 and differs only by origin.
     */
    private static DestinationProfilesResponse.DestinationProfile addDestinationToDestinationProfile(
            DestinationProfilesResponse.DestinationProfile destinationProfile,
            String destination, String origin, int ringTime) {
        DestinationAddDTO dto = new DestinationAddDTO();
        dto.setDestinationProfileId(destinationProfile.getId());
        dto.setDestination(destination);
        dto.setOrigin(origin);
        dto.setRingTime(ringTime);
        dto.setSortOrder(1);
        return TelServAPI.getInstance().addADestinationToADestinationProfile(dto);
    }

    /**
     * The provider's reply is not inspected here.
     */
    private static void addDestinationToNumber(Integer dnisID, String destination, String origin, int ringTime) {
        DestinationAddToNumberDTO dto = new DestinationAddToNumberDTO();
        dto.setDnisId(dnisID);
        dto.setDestination(destination);
        dto.setOrigin(origin);
        dto.setRingTime(ringTime);
        dto.setSortOrder(1);
        TelServAPI.getInstance().addADestinationToASpecificNumber(dto);
    }

    /**
     * Returns the first outgoing edge type flagged as default, or null when none is.
     */
    private MasterDataResponse.OutgoingEdgeType getOutgoingEdgeDefault() {
        MasterDataResponse.OutgoingEdgeType[] outgoingEdgeTypes = TelServAPI.getInstance().getOutgoingEdgeType();
        for (MasterDataResponse.OutgoingEdgeType outgoingEdgeType : outgoingEdgeTypes) {
            if (outgoingEdgeType.getIsDefault()) {
                return outgoingEdgeType;
            }
        }

        return null;
    }

    /**
     * Walks each DID, and for any still in PENDING_VERIFICATION it submits end-user answers when
     * the product asks questions, then uploads a file for each document condition not yet
     * accepted. need_registration starts true and each found number overwrites it, so the final
     * value reflects the last number found; numbers the provider does not know are skipped and
     * leave it unchanged. Errors come back as code 500 with a message rather than as an exception.
     */
    public static AddressResponseDTO doVerificationProcess(AddressRegistrationDTO addressRegistrationDTO, List<String> didNumbers) {
        AddressResponseDTO addressResponseDto = new AddressResponseDTO();
        addressResponseDto.setNeed_registration(true);

        try {
            for (String didNumber : didNumbers) {
                NumberFilterDTO numberFilterDTO = new NumberFilterDTO();
                numberFilterDTO.setNumber(didNumber);
                // Only the first match returned for the number is used.
                NumbersResponse.Numbers[] numbers = TelServAPI.getInstance().retrieveTheListOfMyNumber(numberFilterDTO);
                if (numbers == null || numbers.length == 0) {
                    continue;
                }

                // The status match ignores case; any other service reason counts as already
                // verified for this number.
                if (!numbers[0].getServiceReason().equalsIgnoreCase("PENDING_VERIFICATION")) {
                    addressResponseDto.setNeed_registration(false);
                    continue;
                }

                addressResponseDto.setNeed_registration(true);
                ProductByIdDTO productByIdDTO = new ProductByIdDTO();
                productByIdDTO.setProductId(numbers[0].getProductId());
                ProductResponse.ProductDetailed productDetailed = TelServAPI.getInstance().getProductByID(productByIdDTO);
                ProductResponse.EndUserDataQuestion[] endUserDataQuestions = productDetailed.getEndUserData();
                if (endUserDataQuestions != null && endUserDataQuestions.length > 0) {
                    //product have end user data questions, need to upload end user data
                    EndUserDataPopulateDTO.EndUserDatum[] endUserData = TelservVerificationUtil.populateEndUserData(addressRegistrationDTO, endUserDataQuestions);
                    // Answers are built from the registration data for exactly the questions the
                    // product asks, then attached to the number by its dnisId.
                    EndUserDataPopulateDTO endUserDataPopulateDTO = new EndUserDataPopulateDTO();
                    endUserDataPopulateDTO.setEndUserData(endUserData);
                    endUserDataPopulateDTO.setDnisId(numbers[0].getId());

                    NumbersResponse.NumberDetailed numberDetailed =
                            TelServAPI.getInstance().populateEndUserDataRelatedToANumber(endUserDataPopulateDTO);
                    logger.debug("End user data of number {}: {}", didNumber, numberDetailed.getEndUserData());
                }

                // get documents of number
                NumberByIDFilterDTO numberByIDFilterDTO = new NumberByIDFilterDTO();
                // Documents are fetched for the number after any end-user data has been sent.
                numberByIDFilterDTO.setDnisId(numbers[0].getId());
                NumbersResponse.Document[] documents = TelServAPI.getInstance().retrieveTheDocumentsRelatedToANumber(numberByIDFilterDTO);
                // An empty document list returns at once, so DIDs later in the list are not
                // processed in this call.
                if (documents.length == 0) {
                    return addressResponseDto;
                }

                // find individual document that need to upload
                for (NumbersResponse.Document document : documents) {
                    // Accepted conditions are skipped; every other status gets a fresh upload.
                    if (document.getDocumentStatus().equalsIgnoreCase(DocumentStatusTypes.ACCEPTED.getDescription())) {
                        continue;
                    }

                    AddressRegFilesDTO addressRegFilesDTO =
                            TelservVerificationUtil.getAddressRegFilesDTO(document, addressRegistrationDTO);
                    // A condition with no matching registration file stops the whole call with
                    // code 500 before later conditions are tried.
                    if (addressRegFilesDTO == null) {
                        String msg = "File not found for product condition : " + document.getConditionDescription();
                        logger.error("Error message: {}", msg);
                        addressResponseDto.setError_code("500");
                        addressResponseDto.setError_message(msg);
                        return addressResponseDto;
                    }

                    //extension check
                    String fileName = FilenameUtils.getName(addressRegFilesDTO.getFilePath());
                    // The extension keeps its leading dot and the name is sent without it. For
                    // example, /docs/id_scan.pdf gives extension .pdf and name id_scan. A file
                    // with no extension gives just ".", which the check below then looks up.
                    String extension = "";
                    if (fileName != null) {
                        extension = "." + FilenameUtils.getExtension(fileName);
                        logger.info("File name: {}", fileName);
                        // file name is sent without its extension
                        fileName = FilenameUtils.removeExtension(fileName);
                    }

                    // An extension the enum does not list stops the call with code 500 and names
                    // the condition.
                    if (!ExtensionMimeType.extensionExists(extension)) {
                        String msg = "Invalid extension :" + extension + " for product condition :" + document.getConditionDescription();
                        logger.error("Error message: {}", msg);
                        addressResponseDto.setError_code("500");
                        addressResponseDto.setError_message(msg);
                        return addressResponseDto;
                    }

                    // Each upload ties one file to one condition ID on this number.
                    DocumentAddToNumberDTO documentAddToNumberDTO = new DocumentAddToNumberDTO();
                    documentAddToNumberDTO.setConditionId(document.getConditionId());
                    documentAddToNumberDTO.setDnisId(numbers[0].getId());
                    String fileContent = FileService.blobToBase64(addressRegFilesDTO.getBlob());
                    documentAddToNumberDTO.setFileName(fileName);
                    documentAddToNumberDTO.setFileContent(fileContent);
                    // requireNonNull turns a missing MIME entry into an exception, which the catch
                    // below reports as code 500.
                    documentAddToNumberDTO.setMimeType(Objects.requireNonNull(ExtensionMimeType.getByExtension(extension)).getMimeType());

                    TelServAPI.getInstance().uploadADocumentRelatedToANumber(documentAddToNumberDTO);
                }
            }

            return addressResponseDto;

        } catch (Exception exception) {
            logger.error("Exception:", exception);
            addressResponseDto.setError_code("500");
            addressResponseDto.setError_message(exception.getMessage());

            return addressResponseDto;
        }
    }

    /**
     * True only when the provider knows the number and its first match has left
     * PENDING_VERIFICATION, compared without regard to case; an unknown number counts as not
     * approved.
     */
    public static boolean isVerificationApproved(String didNumber) {
        NumberFilterDTO numberFilterDTO = new NumberFilterDTO();
        numberFilterDTO.setNumber(didNumber);
        NumbersResponse.Numbers[] numbers = TelServAPI.getInstance().retrieveTheListOfMyNumber(numberFilterDTO);
        if (numbers == null || numbers.length == 0) {
            return false;
        }

        return !numbers[0].getServiceReason().equalsIgnoreCase("PENDING_VERIFICATION");
    }
}
