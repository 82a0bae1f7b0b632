/*
 * Resolves which DID XL numbers can be bought, buys them or places a backorder, routes the bought
 * numbers, and later uploads the verification documents a committed order still lacks. buyDID
 * drives the purchase: getAvailableData finds the country and area code and lists matching
 * numbers, then buyDID clears the remote shopping cart, creates a profile and finds a trunk. It
 * then adds numbers to the cart or places a backorder, commits the cart as one order and creates
 * routing numbers for each ordered DID. doVerificationProcess runs afterwards on the committed
 * order's uuid and fills each pending document on that order's profile. The remote cart is state
 * shared across calls, which is why buyDID is synchronized.
 */
package quareRen.didXL.apiService;

import country.CountryDTO;
import country.CountryRepository;

import quareRen.didXL.enums.DIDXLNumberType;
import quareRen.didXL.enums.DIDXLRequiredDocument;
import quareRen.didXL.enums.OrderStatusDIDXL;
import quareRen.didXL.enums.RoutingNature;
import quareRen.didXL.enums.ServiceType;
import quareRen.didXL.request.AddToCartDTO;
import quareRen.didXL.request.AreaCodeFilterDTO;
import quareRen.didXL.request.AreaFilterDTO;
import quareRen.didXL.request.CountryFilterDTO;
import quareRen.didXL.request.DIDFilterDTO;
import quareRen.didXL.request.DIDXLBackOrderRequestDTO;
import quareRen.didXL.request.DocumentRequestDTO;
import quareRen.didXL.request.PageDTO;
import quareRen.didXL.request.ProfileCreateDTO;
import quareRen.didXL.request.ProfileFilterDTO;
import quareRen.didXL.request.RoutingNumberCreateDTO;
import quareRen.didXL.response.Area;
import quareRen.didXL.response.AreaCode;
import quareRen.didXL.response.Country;
import quareRen.didXL.response.DIDXLBackOrderResponse;
import quareRen.didXL.response.OrderResponse;
import quareRen.didXL.response.PriceList;
import quareRen.didXL.response.ProfileResponse;
import quareRen.didXL.response.RoutingNumberResponse;
import quareRen.didXL.response.ShopDidResponse;
import quareRen.didXL.response.ShoppingCartItemResponse;
import quareRen.didXL.response.TrunkResponse;
import quareRen.didww.addressVerification.dto.AddressResponseDTO;

import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;

import didorder.DIDOrderDTO;
import didorder.enums.OrderStatus;

import jalmenia.dto.AvailableDTO;
import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import numberApproval.util.IRNDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;

import util.FileService;

/**
 * Holds no state besides the logger. Every method is static, so callers use the class directly.
 */
public class DIDXLAPIUtil {
    static Logger logger = LoggerFactory.getLogger(DIDXLAPIUtil.class);

    /**
     * Returns a partly filled DTO rather than throwing when the country, area code or number type
     * can't be resolved. In that case the caller sees an available count of 0 and an empty number
     * map, which buyDID treats as a reason to backorder.
     */
    public static AvailableDTO getAvailableData(String countryISO2, String didCityPrefix, String areaName, int numberType) throws Exception {
        AvailableDTO availableDTO = new AvailableDTO();

        Country country = getCountry(countryISO2);
        if (country == null) {
            logger.error("Country not found by iso2: {}", countryISO2);
            return availableDTO;
        }

        // The DID XL prefix is the country's dialling prefix followed by the city prefix, for
        // example "44" + "20" gives "4420". It is stored before the area-code lookup, so it is on
        // the returned DTO even when that lookup fails.
        availableDTO.setPrefix(country.getPrefix() + didCityPrefix);
        AreaCode areaCode = getAreaCode(availableDTO.getPrefix());
        if (areaCode == null) {
            logger.error("area code not found in did xl");
            return availableDTO;
        }

        DIDFilterDTO didFilterDTO = new DIDFilterDTO();
        didFilterDTO.setCountry_id(country.getId());
        didFilterDTO.setArea_code_id(areaCode.getId());
        didFilterDTO.setArea_code_name(areaName);

        DIDXLNumberType didxlNumberType = DIDXLNumberType.fromSystemNumberType(numberType);
        if (didxlNumberType == DIDXLNumberType.UNKNOWN) {
            logger.error("DIDXLNumberType unknown");
            return availableDTO;
        }

        // The system number type was mapped to a DID XL type above, and its numeric id is sent as
        // a string filter value.
        didFilterDTO.setType_id(String.valueOf(didxlNumberType.getId()));

        ShopDidResponse shopDidResponse = DIDXLAPI.getInstance().availableDIDsForPurchase(didFilterDTO);
        if (shopDidResponse != null) {
            availableDTO.setAvailableCount(shopDidResponse.getCount());
            // Whether registration is needed is judged only from the first result's required
            // documents. The count check keeps index 0 from being read on an empty result.
            availableDTO.setRegistrationRequired(shopDidResponse.getResults() != null &&
                    shopDidResponse.getCount() > 0 &&
                    shopDidResponse.getResults()[0].getRequired_documents().length > 0);

            if (shopDidResponse.getResults() != null) {
                for (ShopDidResponse.Did did : shopDidResponse.getResults()) {
                    // The map is keyed by the DID number string, so a repeated number keeps its
                    // last entry. buyDID reads the keys to pick a single chosen number and the
                    // values to fill the cart.
                    availableDTO.getAvailableNumbersForChosenMap().put(did.getDid(), did);
                }
            }
        }

        return availableDTO;
    }

    /**
     * Looks the ISO2 code up in the local country repository, then searches DID XL by that
     * country's name and takes the first match. It returns null if either lookup finds nothing.
     */
    protected static Country getCountry(String countryISO2) {
        CountryDTO countryDTO = CountryRepository.getInstance().getCountryByISO2(countryISO2);
        if (countryDTO == null) {
            return null;
        }
        Country country = null;
        CountryFilterDTO countryFilterDTO = new CountryFilterDTO();
        countryFilterDTO.setName(countryDTO.getM_countryName());
        List<Country> countryList = DIDXLAPI.getInstance().getCountry(countryFilterDTO);
        if (countryList != null && !countryList.isEmpty()) {
            country = countryList.getFirst();
        }
        return country;
    }

    /**
     * Takes the first area code whose prefix matches the filter, or null when the API returns
     * none.
     */
    private static AreaCode getAreaCode(String prefix) {
        AreaCode areaCode = null;
        AreaCodeFilterDTO areaCodeFilterDTO = new AreaCodeFilterDTO();
        areaCodeFilterDTO.setPrefix(prefix);
        List<AreaCode> areaCodeList = DIDXLAPI.getInstance().getAreaCodes(areaCodeFilterDTO);
        if (areaCodeList != null && !areaCodeList.isEmpty()) {
            areaCode = areaCodeList.getFirst();
        }
        return areaCode;
    }

    /**
     * Builds the same country-plus-city prefix as getAvailableData. The backorder path uses it to
     * find the area code, because that path has no AreaCode object at hand.
     */
    private static AreaCode getAreaCode(String countryISO2, String cityPrefix) {
        Country country = getCountry(countryISO2);
        String prefix = country.getPrefix() + cityPrefix;
        return getAreaCode(prefix);
    }

    /**
     * Scans only the one result page this request returns and picks the profile flagged as
     * default. It returns null when none is flagged or nothing comes back.
     */
    public static ProfileResponse.Profile getDefaultProfile() throws Exception {
        ProfileFilterDTO profileFilterDTO = new ProfileFilterDTO(null, 1, 100);
        ProfileResponse profileResponse = DIDXLAPI.getInstance().getProfile(profileFilterDTO);
        if (profileResponse != null && profileResponse.getCount() > 0) {
            for (ProfileResponse.Profile profile : profileResponse.getResults()) {
                if (profile.getIsDefault()) {
                    return profile;
                }
            }
        }
        return null;
    }

    /**
     * Catches every exception and returns null, so buyDID can turn a failed profile creation into
     * its error response.
     */
    public static ProfileResponse.Profile createNewProfile(String name) {
        try {
            ProfileCreateDTO profileCreateDTO = new ProfileCreateDTO();
            profileCreateDTO.setName(name);
            ProfileResponse.Profile profile = DIDXLAPI.getInstance().createNewProfile(profileCreateDTO);
            logger.debug("new profile created: {}", profile);
            return profile;
        } catch (Exception e) {
            logger.error("Exception:", e);
        }
        return null;
    }

    /**
     * Matches the trunk name ignoring case, within the single fetched page. It returns null when
     * nothing matches.
     */
    public static TrunkResponse.Trunk getDefaultTrunk(String didXlDefaultTrunkName) throws Exception {
        PageDTO pageDTO = new PageDTO(1, 100);
        TrunkResponse trunkResponse = DIDXLAPI.getInstance().getTrunk(pageDTO);
        if (trunkResponse != null && trunkResponse.getCount() > 0) {
            for (TrunkResponse.Trunk trunk : trunkResponse.getResults()) {
                if (trunk.getName().equalsIgnoreCase(didXlDefaultTrunkName)) {
                    return trunk;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized because the purchase empties, fills and commits the DID XL shopping cart, and
     * commitOrder takes no arguments. Two overlapping purchases in this JVM could therefore clear
     * or commit each other's items. Handled failures return result -1 with response code "404". An
     * exception inside the try returns null, while exceptions from getAvailableData propagate to
     * the caller.
     */
    public static synchronized OrderResponseDTO buyDID(OrderRequestDTO requestDTO) throws Exception {
        OrderResponseDTO orderResponseDTO = new OrderResponseDTO();
        logger.debug("Country ISO2 :{}, cityPrefix :{}, Area Name: {}, Billing Type: {},DID type: {}, Selected DID Number: {}",
                requestDTO.getCountryISO(), requestDTO.getCityPrefix(), requestDTO.getAreaName(),
                requestDTO.getBillingType(), requestDTO.getNumberType(), requestDTO.getDidNumber());

        AvailableDTO availableDTO = getAvailableData(requestDTO.getCountryISO(), requestDTO.getCityPrefix(), requestDTO.getAreaName(),
                requestDTO.getNumberType());

        try {
            // One IRN entry is needed per requested number, because after the commit the i-th
            // ordered DID is routed with the i-th IRN. For example, a quantity of 2 with one IRN
            // is rejected before anything is bought.
            if (requestDTO.getIrndtoList() == null || requestDTO.getIrndtoList().isEmpty() || requestDTO.getIrndtoList().size() != requestDTO.getQuantity()) {
                String msg = "IRN list not found";
                logger.info(msg);
                orderResponseDTO.setResult(-1);
                orderResponseDTO.setResponseCode(String.valueOf(404));
                orderResponseDTO.setErrorMessage(msg);
                return orderResponseDTO;
            }

            ArrayList<String> orderedNumbers = new ArrayList<>();
            int numberBoughtSoFar = 0;
            // A single concrete number (not empty and with no "X" placeholder) narrows the map to
            // that one entry, so only it is added to the cart. If that number is not among the
            // available ones, the map is left unchanged and the first available number is bought
            // instead.
            if (requestDTO.getQuantity() == 1) {
                if(requestDTO.getDidNumber() != null && !requestDTO.getDidNumber().isEmpty() && !requestDTO.getDidNumber().contains("X")) {
                    if (availableDTO.getAvailableNumbersForChosenMap().containsKey(requestDTO.getDidNumber())) {
                        ShopDidResponse.Did shopNumber = (ShopDidResponse.Did) availableDTO.getAvailableNumbersForChosenMap().get(requestDTO.getDidNumber());
                        availableDTO.getAvailableNumbersForChosenMap().clear();
                        availableDTO.getAvailableNumbersForChosenMap().put(shopNumber.getDid(), shopNumber);
                    }
                }
            }
            // Old items are cleared first because the commit orders everything in the cart, not
            // just what this call adds.
            removePreviousCartIfExists();
            // Each purchase gets a new profile named by the request's email. The order's
            // profile_id later tells doVerificationProcess where to upload documents.
            ProfileResponse.Profile profile = createNewProfile(requestDTO.getEmailID());
            if (profile == null) {
                String msg = "Profile creation failed in DID XL ";
                logger.info(msg);
                orderResponseDTO.setResult(-1);
                orderResponseDTO.setResponseCode(String.valueOf(404));
                orderResponseDTO.setErrorMessage(msg);
                return orderResponseDTO;
            }

            // The profile id is returned to the caller as the registration profile ID.
            orderResponseDTO.setRegistrationProfileID(String.valueOf(profile.getId()));

            TrunkResponse.Trunk trunk = getDefaultTrunk(requestDTO.getDidXlDefaultTrunkName());
            if (trunk == null) {
                String msg = "Default trunk not found in DID XL ";
                logger.info(msg);
                orderResponseDTO.setResult(-1);
                orderResponseDTO.setResponseCode(String.valueOf(404));
                orderResponseDTO.setErrorMessage(msg);
                return orderResponseDTO;
            }

            // If purchase quantity is greater than available quantity, place backorder
            boolean isBackOrder = false;
            // The backorder always covers the whole requested quantity. For example, a request for
            // 3 with only 2 available backorders all 3 and adds nothing to the cart individually.
            if(availableDTO.getAvailableCount() < requestDTO.getQuantity() || availableDTO.getAvailableNumbersForChosenMap().isEmpty()) {
                isBackOrder = true;
                String msg = "available total count from didXL: " + availableDTO.getAvailableCount() + ". Requested quantity: " + requestDTO.getQuantity() + ". Need to BackOrder.";
                logger.info(msg);
                
                // Place backorder for the requested quantity
                AreaCode areaCode = getAreaCode(requestDTO.getCountryISO(), requestDTO.getCityPrefix());
                // On failure the message built above, with the counts, is returned as the error
                // text.
                boolean backOrderSuccessful = addToCartForBackOrder(requestDTO, profile, trunk, areaCode);
                if(!backOrderSuccessful) {
                    orderResponseDTO.setResult(-1);
                    orderResponseDTO.setResponseCode(String.valueOf(404));
                    orderResponseDTO.setErrorMessage(msg);
                    return orderResponseDTO;
                }
            }
            
            /**
             * If isBackOrder == true, then skip adding items to cart.
             */
            ShopDidResponse.Did referenceShopDID = null;
            // Adds at most the requested quantity of numbers. The first number added becomes
            // referenceShopDID, whose price and plan later describe the whole order.
            if(!isBackOrder) {
                for (Object o: availableDTO.getAvailableNumbersForChosenMap().values()) {
                    ShopDidResponse.Did shopDID = (ShopDidResponse.Did) o;
                    if (referenceShopDID == null) {
                        referenceShopDID = shopDID;
                    }
    
                    // Every number uses the same trunk and profile and the forwarding service
                    // type.
                    AddToCartDTO addToCartDTO = new AddToCartDTO(trunk.getId(), shopDID.getId(), 
                            profile.getId(), ServiceType.FORWARDING.getId());
                    OrderResponse.OrderedDID orderedDID = DIDXLAPI.getInstance().addDIDToShoppingCart(addToCartDTO);
                    if (orderedDID == null) {
                        String msg = "Failed to add DID in DID XL shopping cart ";
                        logger.info(msg);
                        orderResponseDTO.setResult(-1);
                        orderResponseDTO.setResponseCode(String.valueOf(404));
                        orderResponseDTO.setErrorMessage(msg);
                        return orderResponseDTO;
                    } else {
                        logger.info("added to shopping cart:{}", orderedDID);
                    }
                    numberBoughtSoFar++;
                    if (numberBoughtSoFar == requestDTO.getQuantity()) {
                        break;
                    }
                }
            }
            
            // Order is commited here
            OrderResponse.Order committedOrder = DIDXLAPI.getInstance().commitOrder();
            // The commit also runs for a backorder, and in both paths a missing or empty
            // didorder_set counts as failure.
            if (committedOrder == null || committedOrder.getDidorder_set() == null || committedOrder.getDidorder_set().length == 0) {
                String msg = "Failed to commit order in DID XL";
                logger.info(msg);
                orderResponseDTO.setResult(-1);
                orderResponseDTO.setResponseCode(String.valueOf(404));
                orderResponseDTO.setErrorMessage(msg);
                return orderResponseDTO;
            } else {
                // If order is not backorder, then create routing number
                if(!isBackOrder) {
                    // The index pairs ordered DIDs with IRN entries in list order. This stays in
                    // range only while the committed order lists no more DIDs than the requested
                    // quantity, which is also the IRN list size.
                    int index = 0;
                    for (OrderResponse.OrderedDID orderedDID : committedOrder.getDidorder_set()) {
                        logger.info("Assigning routing destination to number: {}", orderedDID.getDid_did());
                        IRNDTO irndto = requestDTO.getIrndtoList().get(index);
                        // createRoutingNumber catches its own exceptions, so a routing failure is
                        // logged but does not fail the purchase or stop the remaining numbers.
                        createRoutingNumber(orderedDID, irndto);
                        logger.info("Routing Destination assigned to number: {}", orderedDID.getDid_did());
                        orderedNumbers.add(String.valueOf(orderedDID.getDid_did()));
                        assert referenceShopDID != null;
                        index++;
                    }
                }
            }

            // For a backorder, referenceShopDID is still null and orderedNumbers is empty.
            // getOrderResponseDTO reads the reference DID only when this is not a backorder.
            return getOrderResponseDTO(requestDTO.getCityPrefix(), committedOrder, referenceShopDID, orderedNumbers, orderResponseDTO, isBackOrder);

        } catch (Exception exception) {
            logger.error("Exception at  buy DID from DIDww:", exception);
        }
        return null;
    }

    /**
     * One request object is reused for the fixed, mobile and pay-phone natures. Each call
     * overwrites the nature and outgoing number before sending, so the three calls must stay
     * sequential.
     */
    public static void createRoutingNumber(OrderResponse.OrderedDID orderedDID, IRNDTO irndto) {
        try {
            RoutingNumberCreateDTO routingNumberCreateDTO = new RoutingNumberCreateDTO();
            routingNumberCreateDTO.setDid(orderedDID.getDid_id());
            createRoutingNumberForNature(routingNumberCreateDTO, RoutingNature.FIXED_NETWORK, irndto.getFixPhoneIRN(), "Fixed");
            createRoutingNumberForNature(routingNumberCreateDTO, RoutingNature.MOBILE_NETWORK, irndto.getMobilePhoneIRN(), "Mobile");
            createRoutingNumberForNature(routingNumberCreateDTO, RoutingNature.PAY_PHONE, irndto.getPayPhoneIRN(), "Pay Phone");
        } catch (Exception exception) {
            logger.debug("Exception:", exception);
        }
    }

    public static void createRoutingNumberForNature(RoutingNumberCreateDTO routingNumberCreateDTO, RoutingNature nature,
                                                     String irn, String natureDescription) {
        try {
            RoutingNumberCreateDTO.Nature natureObj = new RoutingNumberCreateDTO.Nature();
            natureObj.setId(nature.getId());
            natureObj.setName(nature.getName());
            routingNumberCreateDTO.setNature(natureObj);
            // A null or non-numeric IRN throws NumberFormatException here. The catch below logs it
            // at debug level and skips only this nature.
            routingNumberCreateDTO.setNumber_out(Long.valueOf(irn));
            RoutingNumberResponse.RoutingNumber routingNumber = DIDXLAPI.getInstance().createRoutingNumber(routingNumberCreateDTO);
            logger.info("Created routing number for {}: {}", natureDescription, routingNumber);
        } catch (Exception exception) {
            logger.debug("Exception while creating routing number for {}:", natureDescription, exception);
        }
    }

    /**
     * Removes each item on the single fetched cart page, one call per DID id. A failed removal is
     * only logged and does not stop the purchase.
     */
    private static void removePreviousCartIfExists() throws Exception {
        ShoppingCartItemResponse shoppingCartItemResponse = DIDXLAPI.getInstance().getShoppingCart(new PageDTO(1, 100));
        if(shoppingCartItemResponse != null && shoppingCartItemResponse.getCount() > 0) {
            for (OrderResponse.OrderedDID orderedDID : shoppingCartItemResponse.getResults()) {
                boolean isRemoved = DIDXLAPI.getInstance().removeDIDFromShoppingCart(orderedDID.getDid_id());
                logger.info("Removed DID({}) from shopping cart: {}", orderedDID.getDid_did(), isRemoved );
            }
        }
    }

    /**
     * A failure to fetch or parse the price, for example a non-numeric setup cost, throws to
     * buyDID, which then returns null.
     */
    private static OrderResponseDTO getOrderResponseDTO(String cityPrefix, OrderResponse.Order committedOrder, ShopDidResponse.Did referenceShopDID,
                                                        ArrayList<String> orderedNumbers, OrderResponseDTO orderResponseDTO,
                                                        boolean isBackOrder) throws Exception {
        orderResponseDTO.setBackOrder(isBackOrder);
        orderResponseDTO.setOrderID(committedOrder.getUuid());
        orderResponseDTO.setOrderedNumbers(orderedNumbers);
        // The first bought number becomes the headline DID number, or "" for a backorder, which
        // has none.
        orderResponseDTO.setDidNumber(!orderedNumbers.isEmpty() ? orderedNumbers.getFirst() : "");
        if(!isBackOrder) {
            // Setup and monthly fees come from the reference DID's price list, so an order of
            // several numbers reports one number's prices.
            PriceList priceList = DIDXLAPI.getInstance().getPriceListByID(referenceShopDID.getPrice_id());
            orderResponseDTO.setDidFeatures(referenceShopDID.getPlan().getAllowed_services().toString());
            orderResponseDTO.setDidSetupFee(Double.parseDouble(priceList.getSetup_cost()));
            orderResponseDTO.setDidMonthlyFee(Double.parseDouble(priceList.getMrcprice()));
        }
        logger.info("Bought did_numbers :  {}", String.join(",", orderedNumbers));

        // The expiry is getTime() of the order's cancel date, or 0 when the order has no cancel
        // date.
        orderResponseDTO.setDidExpireDateGmtUnix(committedOrder.getDate_cancel() != null ? committedOrder.getDate_cancel().getTime() : 0);
        orderResponseDTO.setCityPrefix(cityPrefix);

        // Outstanding documents on the committed order mark it as awaiting registration with
        // status "Pending". Otherwise the status is "Active".
        boolean awaitingRegistration = committedOrder.getPending_documents() != null && committedOrder.getPending_documents().length > 0;
        if (awaitingRegistration) {
            orderResponseDTO.setAwaitingRegistration(true);
            orderResponseDTO.setVerificationStatus("Pending");
        } else {
            orderResponseDTO.setAwaitingRegistration(false);
            orderResponseDTO.setVerificationStatus("Active");
        }
        // A backorder has no numbers yet, so its order status is Pending. A direct purchase is
        // Completed.
        if(isBackOrder) {
            orderResponseDTO.setOrderStatus(OrderStatus.Pending.displayStr);
        } else {
            orderResponseDTO.setOrderStatus(OrderStatus.Completed.displayStr);
        }

        orderResponseDTO.setResult(0);
        return orderResponseDTO;
    }

    /**
     * Finds the profile document of the same type as the pending one, or null when the profile has
     * no documents or none of that type.
     */
    private static ProfileResponse.Document getExistingDocument(ProfileResponse.Profile profile, OrderResponse.PendingDocument pendingDocument) {
        if (profile.getDocument_set() == null) {
            return null;
        }
        for (ProfileResponse.Document document : profile.getDocument_set()) {
            // The profile's type id is a string parsed to int and boxed for comparison with the
            // pending document's Integer id. A non-numeric id throws NumberFormatException.
            if (Objects.equals(Integer.parseInt(document.getDocument_type_id()), pendingDocument.getDocument_type_id())) {
                return document;
            }
        }
        return null;
    }

    /**
     * The response starts with need_registration true and is set to false only when the order
     * needs no documents. Errors are reported through error_code "500" and error_message, never
     * thrown. Files written for uploads are deleted before the method returns.
     */
    public static AddressResponseDTO doVerificationProcess(AddressRegistrationDTO addressRegistrationDTO, DIDOrderDTO didOrderDTO,
                                                            String commonFilePath) {
        AddressResponseDTO addressResponseDto = new AddressResponseDTO();
        addressResponseDto.setNeed_registration(true);
        File tempFile = null;

        try {
            // The provider order id is the DID XL order uuid saved at purchase time.
            if (didOrderDTO == null || didOrderDTO.getProviderOrderID() == null || didOrderDTO.getProviderOrderID().isEmpty()) {
                throw new Exception("DID order ID not found.");
            }

            OrderResponse.Order orderDidXl = DIDXLAPI.getInstance().getOrdersByUuid(didOrderDTO.getProviderOrderID());
            if (orderDidXl == null) {
                throw new Exception("DID order not found at DID XL by order uuid {}" + didOrderDTO.getProviderOrderID());
            }

            // The order needs no documents if its status string begins with the accepted status
            // id's digits, or if it lists no pending documents.
            if (orderDidXl.getOrder_status().startsWith(String.valueOf(OrderStatusDIDXL.ACCEPTED.getId()))
                    || orderDidXl.getPending_documents() == null || orderDidXl.getPending_documents().length == 0) {
                logger.info("No pending documents for this order. Order uuid: {}", didOrderDTO.getProviderOrderID());
                addressResponseDto.setNeed_registration(false);
                return addressResponseDto;
            }

            // All documents go to the profile of the order's first ordered DID, the profile buyDID
            // created for the purchase.
            ProfileResponse.Profile profile = DIDXLAPI.getInstance().getProfileByID(orderDidXl.getDidorder_set()[0].getProfile_id());
            if (profile == null) {
                throw new Exception("Document profile not found");
            }

            for (OrderResponse.PendingDocument pendingDocument : orderDidXl.getPending_documents()) {
                // Ignored document types are skipped entirely and are neither uploaded nor
                // checked.
                if (DIDXLRequiredDocument.isIgnoredDocumentType(pendingDocument.getDocument_type_id())) {
                    logger.info("ignoring pending document type id:{}", pendingDocument.getDocument_type_id());
                    continue;
                }

                ProfileResponse.Document document = getExistingDocument(profile, pendingDocument);
                DocumentRequestDTO documentRequestDTO = new DocumentRequestDTO();

                // The combined "company registration or end-user ID" requirement is uploaded as a
                // company registration document.
                if (pendingDocument.getDocument_type_id().intValue() == DIDXLRequiredDocument.COMPANY_REGISTRATION_OR_END_USER_ID.getId()) {
                    documentRequestDTO.setDocument_type_id(DIDXLRequiredDocument.COMPANY_REGISTRATION.getId());
                } else {
                    documentRequestDTO.setDocument_type_id(pendingDocument.getDocument_type_id());
                }

                documentRequestDTO.setProfile_id(profile.getId());

                // The text fields are chosen by the pending document's own type id, so the
                // combined type above gets none of them here.
                if (pendingDocument.getDocument_type_id().intValue() == DIDXLRequiredDocument.ADDRESS.getId()) {
                    DIDXLVerificationUtil.setAddressInfo(addressRegistrationDTO, documentRequestDTO);
                } else if (pendingDocument.getDocument_type_id().intValue() == DIDXLRequiredDocument.ADDITIONAL_END_USER_INFO.getId()) {
                    DIDXLVerificationUtil.setAdditionalEndUserInfo(addressRegistrationDTO, documentRequestDTO);
                } else if (pendingDocument.getDocument_type_id().intValue() == DIDXLRequiredDocument.VAT_OR_COMPANY_REGISTRATION_NUMBER.getId()) {
                    DIDXLVerificationUtil.setVatOrCompanyRegistrationNumber(addressRegistrationDTO, documentRequestDTO);
                } else if (pendingDocument.getDocument_type_id().intValue() == DIDXLRequiredDocument.CODI_FISCALI_OR_VAT_NUMBER.getId()) {
                    DIDXLVerificationUtil.setVatNumberCodiFiscalOrVatNumber(addressRegistrationDTO, documentRequestDTO);
                }

                // Types not listed as non-file need a stored file. The first such type with no
                // file stops the loop with a "500" error, and documents uploaded earlier remain on
                // the profile.
                if (!DIDXLRequiredDocument.isNonFileDocumentType(pendingDocument.getDocument_type_id())) {
                    AddressRegFilesDTO addressRegFilesDTO = DIDXLVerificationUtil.getAddressRegFilesDTO(pendingDocument, addressRegistrationDTO);
                    if (addressRegFilesDTO == null) {
                        String msg = "File not found for required document : "
                                + DIDXLRequiredDocument.fromId(pendingDocument.getDocument_type_id()).getDescription();
                        logger.error("Error message: {}", msg);
                        addressResponseDto.setError_code("500");
                        addressResponseDto.setError_message(msg);
                        return addressResponseDto;
                    }

                    // The previous document's file is already uploaded.
                    if (tempFile != null) {
                        // Only one temp file is tracked, so the previous one is removed before its
                        // reference is replaced.
                        tempFile.delete();
                    }
                    // Writes the stored blob under commonFilePath and attaches the resulting file
                    // as the multipart document body.
                    tempFile = new File(FileService.saveFileFromBlob(addressRegFilesDTO.getBlob(), commonFilePath, addressRegFilesDTO.getFilePath()));
                    documentRequestDTO.setDocument_file(new FileSystemResource(tempFile));
                }

                // A document of this type is created when the profile has none and updated when it
                // is not yet validated. A validated document is left untouched and still counts as
                // done.
                if (document == null) {
                    document = DIDXLAPI.getInstance().addDocumentToProfile(DocumentRequestDTO.convertToMultiValueMap(documentRequestDTO));
                } else {
                    // A null validated flag is treated as not validated, so such a document is
                    // overwritten.
                    if (document.getValidated() == null || !document.getValidated()) {
                        document = DIDXLAPI.getInstance().updateDocumentToProfile(document.getId(), DocumentRequestDTO.convertToMultiValueMap(documentRequestDTO));
                    } else {
                        logger.info("Document already validated for type: {}",
                                DIDXLRequiredDocument.fromId(pendingDocument.getDocument_type_id()).getDescription());
                    }
                }

                // A failed upload aborts the remaining pending documents through the catch below,
                // which records the message as a "500" error.
                if (document == null) {
                    throw new Exception("Document creation failed for type: " +
                            DIDXLRequiredDocument.fromId(pendingDocument.getDocument_type_id()).getDescription());
                }

                // An error body parsed as a document carries no id.
                if (document.getId() == null) {
                    throw new Exception("Document creation failed for type: " +
                            DIDXLRequiredDocument.fromId(pendingDocument.getDocument_type_id()).getDescription());
                }

                logger.info("Document created for type: {}",
                        DIDXLRequiredDocument.fromId(pendingDocument.getDocument_type_id()).getDescription());
            }
        } catch (Exception exception) {
            logger.error("Exception:", exception);
            addressResponseDto.setError_code("500");
            addressResponseDto.setError_message(exception.getMessage());
        } finally {
            // The last document's file is deleted once its upload has ended.
            if (tempFile != null && tempFile.exists()) {
                // The finally block also runs on the early return for a missing file, so no temp
                // file is left behind on that path.
                tempFile.delete();
            }
        }
        return addressResponseDto;
    }

    /**
     * Uses the same acceptance test as doVerificationProcess. Any exception, including one raised
     * when no order is returned for the uuid, yields false.
     */
    public static boolean isVerificationApproved(String uuid) {
        try {
            OrderResponse.Order orderDidXl = DIDXLAPI.getInstance().getOrdersByUuid(uuid);
            if (orderDidXl.getOrder_status().startsWith(String.valueOf(OrderStatusDIDXL.ACCEPTED.getId()))
                    || orderDidXl.getPending_documents() == null || orderDidXl.getPending_documents().length == 0) {
                logger.info("No pending documents for this order. Order uuid: {}", uuid);
                return true;
            }
            return false;
        } catch (Exception exception) {
            logger.error("Exception:", exception);
        }
        return false;
    }

    /**
     * Sends an empty filter, so the result is whatever the API returns when no criteria are given.
     */
    public static List<Area> getAllAreas() {
        return DIDXLAPI.getInstance().getAreas(new AreaFilterDTO());
    }

    // Places a backorder for the requested quantity in the given area code
    private static boolean addToCartForBackOrder(OrderRequestDTO requestDTO, ProfileResponse.Profile profile, TrunkResponse.Trunk trunk, AreaCode areaCode) {
        // Returns true only when a response arrives whose amount is absent or equal to the
        // requested quantity. A null area code, trunk or profile ends up in the catch and yields
        // false.
        boolean backOrderSuccessful = false;
        try {
            DIDXLBackOrderRequestDTO backOrderRequest = new DIDXLBackOrderRequestDTO();
            backOrderRequest.setTrunk_id(trunk.getId());
            backOrderRequest.setProfile_id(profile.getId());
            backOrderRequest.setArea_code_id(areaCode.getId());
            backOrderRequest.setAmount(requestDTO.getQuantity());
            logger.info("Attempting backorder. Backorder request: {}", backOrderRequest);
            
            DIDXLBackOrderResponse backOrderResponse = DIDXLAPI.getInstance().backOrder(backOrderRequest);
            logger.info("Backorder response: {}", backOrderResponse);
            
            if(backOrderResponse == null) {
                logger.error("Failed to get backorder response");
                return false;
            } else {
                // For example, asking for 5 and getting a response amount of 3 fails the
                // backorder, while a response with no amount is accepted.
                if(backOrderResponse.getAmount() != null && backOrderResponse.getAmount().compareTo(requestDTO.getQuantity()) != 0) {
                    logger.error("Backorder amount mismatch");
                    return false;
                } else {
                    logger.info("Backorder completed");
                    return true;
                }
            }
        } catch (Exception e) {
            logger.error("Exception while placing backorder: ", e);
        }
        return backOrderSuccessful;
    }
}
