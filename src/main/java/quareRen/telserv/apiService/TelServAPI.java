/*
 * Wraps a remote number-provider REST API in one lazily created, shared client. Each public method
 * builds an endpoint path under apiUrl, passes it through the static RequestUrlGenerator, and
 * sends it through getResponseBody to MyRestClient. That call uses the shared RestTemplate, the
 * fixed JSON headers and a mapper that leaves out null fields. getInstance reloads the key and
 * base URL from DIDAPIProviderRepository through setCredentials on every call and also rebuilds
 * the generator, so endpoints should only be reached through an instance obtained from
 * getInstance. Filter-style DTOs go to the generator as its second argument, body-style DTOs go as
 * the request body, and every endpoint turns any exception into a logged error and a null result.
 */
package quareRen.telserv.apiService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import quareRen.telserv.request.destination.DestinationAddDTO;
import quareRen.telserv.request.destination.DestinationDeleteDTO;
import quareRen.telserv.request.destination.DestinationProfileAddDTO;
import quareRen.telserv.request.destination.DestinationProfileDTO;
import quareRen.telserv.request.destination.DestinationProfileUpdateDTO;
import quareRen.telserv.request.destination.DestinationUpdateDTO;
import quareRen.telserv.request.masterdata.AreaFilterDTO;
import quareRen.telserv.request.masterdata.CountryFilterDTO;
import quareRen.telserv.request.number.DestinationAddToNumberDTO;
import quareRen.telserv.request.number.DestinationProfileAddUpdateToNumberDTO;
import quareRen.telserv.request.number.DestinationSpecificDeleteOfNumberDTO;
import quareRen.telserv.request.number.DestinationUpdateOfNumberDTO;
import quareRen.telserv.request.number.DocumentAddToNumberDTO;
import quareRen.telserv.request.number.EndUserDataPopulateDTO;
import quareRen.telserv.request.number.NumberByIDFilterDTO;
import quareRen.telserv.request.number.NumberCancelDTO;
import quareRen.telserv.request.number.NumberFilterDTO;
import quareRen.telserv.request.number.NumberUpdateDTO;
import quareRen.telserv.request.number.TestCallToDestinationNumberDTO;
import quareRen.telserv.request.portingrequest.PortingRequestAddDTO;
import quareRen.telserv.request.portingrequest.PortingRequestFilterDTO;
import quareRen.telserv.request.portingrequest.PortingRequestNumberAddDTO;
import quareRen.telserv.request.portingrequest.PortingRequestRemoveNumberDTO;
import quareRen.telserv.request.portingrequest.PortingRequestUpdateFileDTO;
import quareRen.telserv.request.product.BackOrderDTO;
import quareRen.telserv.request.product.BackOrderMultipleDTO;
import quareRen.telserv.request.product.ProductByIdDTO;
import quareRen.telserv.request.product.ProductConditionFilterDTO;
import quareRen.telserv.request.product.ProductFilterDTO;
import quareRen.telserv.request.shop.BuyShopNumberDTO;
import quareRen.telserv.request.shop.ReserveShopNumberDTO;
import quareRen.telserv.request.shop.ShopFilterDTO;
import quareRen.telserv.request.terminationpricing.TerminationPricingDTO;
import quareRen.telserv.response.DestinationProfilesResponse;
import quareRen.telserv.response.MasterDataResponse;
import quareRen.telserv.response.MeAPIResponse;
import quareRen.telserv.response.NumbersResponse;
import quareRen.telserv.response.PortingRequestsResponse;
import quareRen.telserv.response.ProductResponse;
import quareRen.telserv.response.ShopResponse;
import quareRen.telserv.response.TerminationPricingResponse;

import didclient.DIDAPIProviderDTO;
import didclient.DIDAPIProviderRepository;

import jalmenia.MyRestClient;
import jalmenia.RequestUrlGenerator;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Singleton with a private constructor: the only instance lives in the volatile static field and
 * is created on first use by createTelServAPIInstance, while its credentials are refreshed on each
 * getInstance call.
 */
public class TelServAPI {
    static Logger logger = LoggerFactory.getLogger(TelServAPI.class);
    /**
     * Filled from the provider record by setCredentials. It stays null until a record is found,
     * and it keeps its last value when a later lookup returns null, because nothing resets it.
     */
    @Getter
    private String apiKey = null;
    /**
     * Loaded together with apiKey and apiUrl from the same record; within this class it is read
     * only through its getter, and no endpoint path below includes it.
     */
    @Getter
    private String apiVersion = null;
    /**
     * Base prefix for every endpoint. Paths such as "shop" or "numbers/" are appended with plain
     * concatenation and no separator, so the stored value must already end with a slash: a base
     * ending in "/v1/" plus "shop/" plus stock id 42 gives a path ending in "/v1/shop/42". If the
     * field is still null, Java concatenation produces a path that starts with the text "null".
     */
    @Getter
    private String apiUrl = null;
    /**
     * Configured once in the constructor and handed to MyRestClient.getResponse with every
     * request, so any JSON this mapper writes omits DTO properties that were left null.
     */
    @Getter
    private final ObjectMapper mapper;
    /**
     * Static, and replaced on every setCredentials call with a generator built from the current
     * apiKey. Every endpoint dereferences it first, so it must be created through getInstance
     * before any endpoint runs; otherwise the first generateUrl call throws, and the surrounding
     * catch turns that into a null result.
     */
    private static RequestUrlGenerator requestUrlGenerator;
    /**
     * Declared volatile so that a thread reading it without the lock in getInstance sees the fully
     * constructed object once another thread has assigned it inside the synchronized creator.
     */
    private static volatile TelServAPI TelServAPIInstance = null;
    /**
     * Taken from the MyRestClient singleton when the instance is built, then reused for every
     * request this class sends.
     */
    @Getter
    private final RestTemplate restTemplate = MyRestClient.getInstance().getRestTemplate();

    /**
     * Built once in the constructor and sent with every request, including GET and DELETE calls
     * that carry no body. The getter returns this same object, so a header added through it
     * applies to all later calls from every caller.
     */
    @Getter
    HttpHeaders headers;

    /**
     * Creates the instance at most once, then reloads credentials on every call, so a changed
     * repository record takes effect the next time any caller asks for the instance. This null
     * check runs without a lock and is repeated inside the synchronized creator.
     */
    public static TelServAPI getInstance() {
        if (TelServAPIInstance == null)
            createTelServAPIInstance();
        // Runs on every call, not only after creation, so each getInstance also rebuilds the
        // static URL generator with whatever key was just loaded.
        TelServAPIInstance.setCredentials();
        return TelServAPIInstance;
    }

    /**
     * Synchronized so two threads that both saw null in getInstance cannot each build an instance;
     * the second thread finds the field already set by the inner check and does nothing.
     */
    private static synchronized void createTelServAPIInstance() {
        if (TelServAPIInstance == null) {
            TelServAPIInstance = new TelServAPI();
        }
    }

    /**
     * Sets up only the mapper and the headers; credentials and the generator are left for
     * setCredentials, which getInstance calls right after creating the instance.
     */
    private TelServAPI() {
        this.mapper = new ObjectMapper();
        // NON_NULL makes this mapper skip null-valued properties when writing JSON, so a partially
        // filled update DTO produces a body with only its set fields.
        this.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        headers = new HttpHeaders();
        // Both headers are fixed to JSON for all calls, including the endpoints that ask for a
        // plain String result.
        headers.add("Accept"        , "application/json");
        headers.add("Content-Type"  , "application/json");
    }

    /**
     * Looks up the provider record for type 100 and copies key, URL and version from it. When the
     * lookup returns null, the previous values remain in place and the generator is still rebuilt,
     * using the old key.
     */
    public void setCredentials(){
        DIDAPIProviderDTO dto = DIDAPIProviderRepository.getInstance().getDIDApiProviderByProviderType(100);
        if (dto != null){
            // A getter that throws partway leaves the earlier fields already updated: if getApiURL
            // fails, apiKey holds the new value while apiUrl and apiVersion keep their old ones.
            try {
                this.apiKey = dto.getApiKey();
                this.apiUrl = dto.getApiURL();
                this.apiVersion = dto.getApiVersion();
                logger.debug("requested URL:{}", apiUrl);
            } catch (Exception e) { logger.error("Exception: ", e); }
        }
        // Runs whether the lookup succeeded, returned null or threw, so a generator exists after
        // this method returns. On a first call with no record, the generator is built with a null
        // key.
        requestUrlGenerator = new RequestUrlGenerator(true , this.apiKey);
    }

    /**
     * Single route for all HTTP traffic. It forwards the URL, the verb, an optional body DTO and
     * the target class to MyRestClient.getResponse, together with this instance's mapper, template
     * and headers. Unlike the endpoint methods it lets exceptions propagate, so code calling it
     * directly must handle them itself.
     */
    public <T> T getResponseBody(String url, HttpMethod method, Object requestDTO, Class<T> clazz) throws Exception {
        return MyRestClient.getResponse(url, method, requestDTO, mapper, restTemplate, headers, clazz);
    }

    /**
     * This endpoint allows to retrieve the numbers available in the shop.
     */
    public ShopResponse.ShopNumber[] getShop(ShopFilterDTO shopFilterDTO) {
        // GET with no body: the filter DTO becomes the generator's second argument instead of a
        // request body. The response is a JSON array mapped onto ShopNumber elements.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "shop" , shopFilterDTO);
            ShopResponse.ShopNumber[] response = getResponseBody(url, HttpMethod.GET, null, ShopResponse.ShopNumber[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        // Reached only after a caught exception, so for every endpoint in this class null means
        // the request, the URL building or the parsing failed.
        return null;
    }

    /**
     * This endpoint allows to retrieve the details of a number in the shop by its stock DNIS id.
     */
    public ShopResponse.ShopNumberDetailed getShopByStockDnisId(int stockDnisId){
        // The int id is appended as a path segment, e.g. 42 gives "shop/42". No filter exists for
        // this lookup, so the generator receives null.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "shop/" + stockDnisId, null);
            ShopResponse.ShopNumberDetailed response = getResponseBody(url, HttpMethod.GET, null, ShopResponse.ShopNumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * The buyer of a number can buy the number via this endpoint.
     * The buyer can pick a number from the shop and buys it.
     */
    public NumbersResponse.NumberDetailed BuyANumberFromTheShop(BuyShopNumberDTO buyShopNumberDTO) {
        // Same path as getShopByStockDnisId but sent as POST with the whole DTO as the body. The
        // id in the path is read from that DTO, so it must be set; a null DTO throws on the getter
        // and is caught, giving null.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "shop/" + buyShopNumberDTO.getStockDnisId(), null);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.POST, buyShopNumberDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) {
            logger.error("Exception: ", e);
        }
        return  null;
    }

    /**
     * This endpoint allows to reserve a number from the shop to buy this number later.
     */
    public String reserveANumberInTheShop(ReserveShopNumberDTO reserveShopNumberDTO) {
        // POSTs the DTO to "shop/{id}/reserve". Because the target class is String, the raw
        // response text is returned without being mapped into a response type.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "shop/" + reserveShopNumberDTO.getStockDnisId() + "/reserve", null);
            String response = getResponseBody(url, HttpMethod.POST, reserveShopNumberDTO, String.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve all reserved numbers from the user.
     */
    public ShopResponse.ShopNumber[] getReservedShopNumber() {
        // Fixed "shop/reserved" path with no id, filter or body; the result reuses the ShopNumber
        // array type that getShop returns.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "shop/reserved", null);
            ShopResponse.ShopNumber[] response = getResponseBody(url, HttpMethod.GET, null, ShopResponse.ShopNumber[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible application types.
     */
    public MasterDataResponse.ApplicationType[] getApplicationTypes() {
        // The master-data lookups that follow share one pattern: GET a fixed "masterdata/..." path
        // with no body and map the JSON array onto the matching MasterDataResponse element type.
        // Only areas, countries and the filtered product-condition overload pass a DTO to the
        // generator.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/applicationtypes", null);
            MasterDataResponse.ApplicationType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.ApplicationType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible areas.
     */
    public MasterDataResponse.Area[] getAreas(AreaFilterDTO areaFilterDTO) {
        // One of the few master-data lookups with a filter; the AreaFilterDTO goes to the
        // generator and the call itself still has no body.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/areas", areaFilterDTO);
            MasterDataResponse.Area[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.Area[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible clir modes.
     */
    public MasterDataResponse.ClirMode[] getClirModes() {
        // No filter and no body; the "clirmodes" array is mapped onto ClirMode elements.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/clirmodes", null);
            MasterDataResponse.ClirMode[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.ClirMode[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible codecs.
     */
    public MasterDataResponse.Codec[] getCodecs() {
        // Same fixed-path GET as the other lookups, here for "codecs".
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/codecs", null);
            MasterDataResponse.Codec[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.Codec[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible contract duration types.
     */
    public MasterDataResponse.ContractDurationType[] getContractDurationType() {
        // The path segment is "contractdurations", which differs from the method and type names;
        // the path string alone decides which endpoint is called.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/contractdurations", null);
            MasterDataResponse.ContractDurationType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.ContractDurationType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible countries.
     */
    public MasterDataResponse.Country[] getCountry(CountryFilterDTO countryFilterDTO) {
        // Passes the CountryFilterDTO to the generator, like getAreas; the method name is singular
        // but it still returns an array.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/countries", countryFilterDTO);
            MasterDataResponse.Country[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.Country[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible destination source types.
     */
    public MasterDataResponse.DestinationSourceType[] getDestinationSourceType() {
        // Fixed-path GET of "destinationsourcetypes" with neither filter nor body.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/destinationsourcetypes", null);
            MasterDataResponse.DestinationSourceType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.DestinationSourceType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible distribution types.
     */
    public MasterDataResponse.DistributionType[] getDistributionType() {
        // Fixed-path GET of "distributiontypes", mapped onto DistributionType elements.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/distributiontypes", null);
            MasterDataResponse.DistributionType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.DistributionType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible document status types.
     */
    public MasterDataResponse.DocumentStatusType[] getDocumentStatusType() {
        // Fixed-path GET of "documentstatustypes" with no filter.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/documentstatustypes", null);
            MasterDataResponse.DocumentStatusType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.DocumentStatusType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible notice period types.
     */
    public MasterDataResponse.NoticePeriodType[] getNoticePeriodType() {
        // The path is "noticeperiods" while the returned type is NoticePeriodType.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/noticeperiods", null);
            MasterDataResponse.NoticePeriodType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.NoticePeriodType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible number types.
     */
    public MasterDataResponse.NumberType[] getNumberType() {
        // Fixed-path GET of "numbertypes", mapped onto NumberType elements.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/numbertypes", null);
            MasterDataResponse.NumberType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.NumberType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible origin types.
     */
    public MasterDataResponse.OriginType[] getOriginType() {
        // Fixed-path GET of "origintypes" with no body.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/origintypes", null);
            MasterDataResponse.OriginType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.OriginType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible outgoing edge types.
     */
    public MasterDataResponse.OutgoingEdgeType[] getOutgoingEdgeType() {
        // The path is "outgoingedges" while the returned type is OutgoingEdgeType.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/outgoingedges", null);
            MasterDataResponse.OutgoingEdgeType[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.OutgoingEdgeType[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible product conditions for products.
     */
    public MasterDataResponse.ProductCondition[] getProductCondition() {
        // No-argument overload. The overload below calls the same path but also hands a
        // ProductConditionFilterDTO to the generator.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/productconditions", null);
            MasterDataResponse.ProductCondition[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.ProductCondition[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a list of possible product conditions for products.
     */
    public MasterDataResponse.ProductCondition[] getProductCondition(ProductConditionFilterDTO productConditionFilterDTO) {
        // Java selects this overload whenever an argument is given, even a typed null, which is
        // then passed on to the generator.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "masterdata/productconditions", productConditionFilterDTO);
            MasterDataResponse.ProductCondition[] response = getResponseBody(url, HttpMethod.GET, null, MasterDataResponse.ProductCondition[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve information about the user.
     */
    public MeAPIResponse.MeResponse getMe() {
        // GET on the bare "me" path, which returns one object rather than an array.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "me", null);
            MeAPIResponse.MeResponse response = getResponseBody(url, HttpMethod.GET, null, MeAPIResponse.MeResponse.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve information about the users wallet.
     */
    public MeAPIResponse.WalletResponse getMeWallet() {
        // One level below "me", at "me/wallet", mapped onto WalletResponse.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "me/wallet", null);
            MeAPIResponse.WalletResponse response = getResponseBody(url, HttpMethod.GET, null, MeAPIResponse.WalletResponse.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve information about the users wallet transactions.
     */
    public MeAPIResponse.WalletTransactionsResponse getMeWalletTransactions() {
        // Two levels below "me"; the result is a single WalletTransactionsResponse object, not an
        // array.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "me/wallet/transactions", null);
            MeAPIResponse.WalletTransactionsResponse response = getResponseBody(url, HttpMethod.GET, null, MeAPIResponse.WalletTransactionsResponse.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve the destination profiles.
     */
    public DestinationProfilesResponse.DestinationProfile[] getDestinationProfile() {
        // GET on the collection path with no filter; it returns every profile the generator's
        // request yields, as an array.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles", null);
            DestinationProfilesResponse.DestinationProfile[] response = getResponseBody(url, HttpMethod.GET, null, DestinationProfilesResponse.DestinationProfile[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to add a destination profile.
     */
    public DestinationProfilesResponse.DestinationProfile addADestinationProfile(DestinationProfileAddDTO destinationProfileAddDTO) {
        // POSTs to the same collection path used for listing; the verb, not the path, separates
        // creating from listing, and the created profile is mapped back.
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles", null);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.POST, destinationProfileAddDTO, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve a destination profile by its id.
     */
    public DestinationProfilesResponse.DestinationProfile getDestinationProfileByID(int destinationProfileId) {
        // The int id becomes a path segment, e.g. 7 gives "destinationprofiles/7".
        try {
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles/" + destinationProfileId, null);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.GET, null, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to update a destination profile.
     */
    public DestinationProfilesResponse.DestinationProfile updateDestinationProfile(DestinationProfileUpdateDTO destinationProfileUpdateDTO) {
        try {
            // PUT to the profile's own path. The id is read from the update DTO, and the same DTO
            // is also the body.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles/" + destinationProfileUpdateDTO.getDestinationProfileId(), null);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.PUT, destinationProfileUpdateDTO, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to delete a destination profile.
     */
    public DestinationProfilesResponse.DestinationProfile deleteDestinationProfileByID(DestinationProfileDTO destinationProfileDTO) {
        try {
            // DELETE with no body: only the profile id is taken from the DTO and placed in the
            // path.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles/" + destinationProfileDTO.getDestinationProfileId(), null);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.DELETE, null, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to add a destination to a destination profile.
     */
    public DestinationProfilesResponse.DestinationProfile addADestinationToADestinationProfile(DestinationAddDTO destinationAddDTO) {
        try {
            // POST to the profile's "destinations" sub-collection. The profile id comes from the
            // DTO, and the whole DTO is the body; the updated parent profile is returned.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles/" + destinationAddDTO.getDestinationProfileId()
                    + "/destinations", null);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.POST, destinationAddDTO, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to update a destination to a destination profile.
     */
    public DestinationProfilesResponse.DestinationProfile updateADestinationToADestinationProfile(DestinationUpdateDTO destinationUpdateDTO) {
        try {
            // Two ids form the path: profile 3 with item 9 gives
            // "destinationprofiles/3/destinations/9". The DTO is sent as the PUT body only, with
            // null for the generator.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles/" + destinationUpdateDTO.getDestinationProfileId()
                    + "/destinations/" + destinationUpdateDTO.getDestinationProfileItemId(), null);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.PUT, destinationUpdateDTO, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to delete a destination from a destination profile.
     */
    public DestinationProfilesResponse.DestinationProfile deleteADestinationFromADestinationProfile(DestinationDeleteDTO destinationDeleteDTO) {
        try {
            // Unlike the update above, this DELETE gives the DTO to the generator and sends no
            // body, so whatever it carries beyond the two ids reaches the request only through the
            // generator.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "destinationprofiles/" + destinationDeleteDTO.getDestinationProfileId()
                    + "/destinations/" + destinationDeleteDTO.getDestinationProfileItemId(), destinationDeleteDTO);
            DestinationProfilesResponse.DestinationProfile response = getResponseBody(url, HttpMethod.DELETE, null, DestinationProfilesResponse.DestinationProfile.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve informations about the products which are possible to be requested.
     */
    public ProductResponse.Product[] getProducts(ProductFilterDTO productFilterDTO) {
        try {
            // The product filter goes to the generator on a bodiless GET and returns the summary
            // Product array.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "products", productFilterDTO);
            ProductResponse.Product[] response = getResponseBody(url, HttpMethod.GET, null, ProductResponse.Product[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve information about a product.
     */
    public ProductResponse.ProductDetailed getProductByID(ProductByIdDTO productByIdDTO) {
        try {
            // The DTO supplies the product id for the path and is also given to the generator; the
            // result is the detailed single-product type.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "products/" + productByIdDTO.getProductId(), productByIdDTO);
            ProductResponse.ProductDetailed response = getResponseBody(url, HttpMethod.GET, null, ProductResponse.ProductDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to create an order for the specified product.
     */
    public NumbersResponse.NumberDetailed PlaceABackOrderForASpecificPrefix(BackOrderDTO backOrderDTO) {
        try {
            // Product id and prefix are both concatenated into the path: product 5 with prefix
            // "30" gives "products/5/prefixes/30". The DTO is the POST body, and one
            // NumberDetailed comes back.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "products/"
                    + backOrderDTO.getProductId() + "/prefixes/" + backOrderDTO.getPrefix(), null);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.POST, backOrderDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to create multiple orders (like a BackOrder) for the specified product.
     * A multiple order allows to order more than one number for the specified product per request.
     */
    public NumbersResponse.NumberDetailed[] placeABackOrderForMultipleNumbersForASpecificPrefix(BackOrderMultipleDTO backOrderMultipleDTO) {
        try {
            // Same path as the single back order plus "/multiple", so 5 and "30" give
            // "products/5/prefixes/30/multiple". The response is mapped as an array because
            // several numbers can come back.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "products/"
                    + backOrderMultipleDTO.getProductId() + "/prefixes/" + backOrderMultipleDTO.getPrefix() + "/multiple", null);
            NumbersResponse.NumberDetailed[] response = getResponseBody(url, HttpMethod.POST, backOrderMultipleDTO, NumbersResponse.NumberDetailed[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve informations about the product conditions.
     */
    public ProductResponse.ProductCondition[] getProductsConditions() {
        try {
            // A different path from "masterdata/productconditions", and it maps onto
            // ProductResponse.ProductCondition rather than the master-data type.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "products/conditions", null);
            ProductResponse.ProductCondition[] response = getResponseBody(url, HttpMethod.GET, null, ProductResponse.ProductCondition[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint is used to get information about the prices for terminating a call to the given destination.
     */
    public TerminationPricingResponse.TerminationPricing getTerminationPricing(TerminationPricingDTO terminationPricingDTO) {
        try {
            // The destination value is appended to "terminationpricing/" as given, and the same
            // DTO is also handed to the generator for this bodiless GET.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "terminationpricing/" + terminationPricingDTO.getDestination(), terminationPricingDTO);
            TerminationPricingResponse.TerminationPricing response = getResponseBody(url, HttpMethod.GET, null, TerminationPricingResponse.TerminationPricing.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve informations about the current porting requests.
     */
    public PortingRequestsResponse.PortingRequest[] getPortingRequest(PortingRequestFilterDTO portingRequestFilterDTO) {
        try {
            // The porting filter goes to the generator; the call sends no body and returns the
            // summary array.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "portingrequests", portingRequestFilterDTO);
            PortingRequestsResponse.PortingRequest[] response = getResponseBody(url, HttpMethod.GET, null, PortingRequestsResponse.PortingRequest[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to create a new porting request.
     */
    public PortingRequestsResponse.PortingRequestCreateResponse createNewPortingRequest(PortingRequestAddDTO portingRequestAddDTO) {
        try {
            // POSTs the new request to the collection path and maps the reply onto
            // PortingRequestCreateResponse, which is distinct from the detailed type.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "portingrequests", null);
            PortingRequestsResponse.PortingRequestCreateResponse response = getResponseBody(url, HttpMethod.POST, portingRequestAddDTO, PortingRequestsResponse.PortingRequestCreateResponse.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve informations about a specific porting request.
     */
    public PortingRequestsResponse.PortingRequestDetailed getASpecificPortingRequest(int portingRequestID) {
        try {
            // An int id selects one request, e.g. 11 gives "portingrequests/11", mapped onto the
            // detailed type.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "portingrequests/" + portingRequestID, null);
            PortingRequestsResponse.PortingRequestDetailed response = getResponseBody(url, HttpMethod.GET, null, PortingRequestsResponse.PortingRequestDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to add one or more numbers to an existing porting request.
     */
    public String addOneOrMoreNumbersToAPortingRequest(PortingRequestNumberAddDTO portingRequestNumberAddDTO) {
        try {
            // POSTs the DTO to "portingrequests/{id}/numbers" and returns the raw response text as
            // a String.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "portingrequests/"
                    + portingRequestNumberAddDTO.getPortingRequestId() + "/numbers", null);
            String response = getResponseBody(url, HttpMethod.POST, portingRequestNumberAddDTO, String.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) {
            logger.error("Exception: ", e);
        }
        return null;
    }

    /**
     * This endpoint allows to remove a number from an existing porting request.
     */
    public String removeANumberFromAPortingRequest(PortingRequestRemoveNumberDTO portingRequestRemoveNumberDTO) {
        try {
            // Two ids form the path, e.g. request 11 and number 2 give
            // "portingrequests/11/numbers/2". This DELETE sends the DTO as a body and returns
            // plain text.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "portingrequests/"
                    + portingRequestRemoveNumberDTO.getPortingRequestId() + "/numbers/" + portingRequestRemoveNumberDTO.getPortingRequestNumberId(), null);
            String response = getResponseBody(url, HttpMethod.DELETE, portingRequestRemoveNumberDTO, String.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to upload files for a number of an existing porting request.
     */
    public PortingRequestsResponse.PortingRequestAddFileResponse removeANumberFromAPortingRequest(PortingRequestUpdateFileDTO portingRequestUpdateFileDTO) {
        try {
            // Overload picked when the argument is a PortingRequestUpdateFileDTO. It POSTs to
            // ".../numbers/{numberId}/files" instead of deleting, and maps the reply onto
            // PortingRequestAddFileResponse.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "portingrequests/"
                    + portingRequestUpdateFileDTO.getPortingRequestId() + "/numbers/" + portingRequestUpdateFileDTO.getPortingRequestNumberId() + "/files", null);
            PortingRequestsResponse.PortingRequestAddFileResponse response = getResponseBody(url, HttpMethod.POST, portingRequestUpdateFileDTO, PortingRequestsResponse.PortingRequestAddFileResponse.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve all numbers related to the holder.
     */
    public NumbersResponse.Numbers[] retrieveTheListOfMyNumber(NumberFilterDTO numberFilterDTO) {
        try {
            // The number filter goes to the generator on a bodiless GET; the summary Numbers array
            // is returned.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers", numberFilterDTO);
            NumbersResponse.Numbers[] response = getResponseBody(url, HttpMethod.GET, null, NumbersResponse.Numbers[].class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to cancel/Release a number.
     */
    public NumbersResponse.NumberDetailed cancelASpecificNumber(NumberCancelDTO numberCancelDTO) {
        try {
            // DELETE on "numbers/{dnisId}" with no body. The DTO reaches the request only through
            // the generator, and the reply is the affected number's details.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + numberCancelDTO.getDnisId(), numberCancelDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.DELETE, null, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to update a specific number by an PATCH request.
     */
    public NumbersResponse.NumberDetailed updateASpecificNumberByPatchRequest(NumberUpdateDTO updateDTO) {
        try {
            // PATCH gives the DTO to both the generator and the body, whereas the PUT variant
            // below passes null to the generator.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + updateDTO.getDnisId(), updateDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.PATCH, updateDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to update information about a specific number by a PUT request.
     */
    public NumbersResponse.NumberDetailed updateASpecificNumberByPutRequest(NumberUpdateDTO numberUpdateDTO) {
        try {
            // PUT with the DTO as body only; both update variants take the same NumberUpdateDTO
            // type and differ in verb and in generator input.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + numberUpdateDTO.getDnisId(), null);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.PUT, numberUpdateDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve the details of a specific number by the unique ID of this number.
     */
    public NumbersResponse.NumberDetailed retrieveTheDetailsOfASpecificNumber(NumberByIDFilterDTO numberByIDFilterDTO) {
        try {
            // The DTO provides the id for the path and is also given to the generator; the GET
            // itself has no body.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + numberByIDFilterDTO.getDnisId(), numberByIDFilterDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.GET, null, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to add a destination to a specific number.
     */
    public NumbersResponse.NumberDetailed addADestinationToASpecificNumber(DestinationAddToNumberDTO destinationAddToNumberDTO) {
        try {
            // Returns the parsed response, as the other endpoints do, so the caller sees a refusal
            // in its responseStatus and a failure as null.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + destinationAddToNumberDTO.getDnisId() + "/destinations", null);
            // The id in the path comes from the DTO, which is also the POST body, so the path and
            // the body always name the same number.
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.POST, destinationAddToNumberDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to delete all active destinations from one specific number.
     */
    public NumbersResponse.NumberDetailed deleteAllActiveDestinations(NumberByIDFilterDTO numberByIDFilterDTO) {
        try {
            // DELETE on the whole "destinations" sub-collection of one number; the DTO goes to the
            // generator and no body is sent.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + numberByIDFilterDTO.getDnisId() + "/destinations", numberByIDFilterDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.DELETE, null, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to update a specific destination of one specific number by an PATCH request.
     */
    public NumbersResponse.NumberDetailed updateASpecificDestinationOfANumberByPatchRequest(DestinationUpdateOfNumberDTO destinationUpdateOfNumberDTO) {
        try {
            // Number 12 with destination 4 gives "numbers/12/destinations/4". The DTO is both the
            // generator input and the PATCH body.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + destinationUpdateOfNumberDTO.getDnisId() + "/destinations/" +
                    destinationUpdateOfNumberDTO.getDestinationId(), destinationUpdateOfNumberDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.PATCH, destinationUpdateOfNumberDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to update a specific destination of one specific number by an Put request.
     */
    public NumbersResponse.NumberDetailed updateASpecificDestinationOfANumberByPutRequest(DestinationUpdateOfNumberDTO destinationUpdateOfNumberDTO) {
        try {
            // Same path and DTO handling as the PATCH variant, differing only in the verb.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + destinationUpdateOfNumberDTO.getDnisId() + "/destinations/" +
                    destinationUpdateOfNumberDTO.getDestinationId(), destinationUpdateOfNumberDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.PUT, destinationUpdateOfNumberDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to delete a specific destination from one specific number.
     */
    public NumbersResponse.NumberDetailed deleteASpecificDestinationOfANumber(DestinationSpecificDeleteOfNumberDTO destinationSpecificDeleteOfNumberDTO) {
        try {
            // DELETE with no body. Both ids come from the DTO, which is also passed to the
            // generator.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + destinationSpecificDeleteOfNumberDTO.getDnisId() + "/destinations/" +
                    destinationSpecificDeleteOfNumberDTO.getDestinationId(), destinationSpecificDeleteOfNumberDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.DELETE, null, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to assign or update the destination profile of a number.
     */
    public NumbersResponse.NumberDetailed assignOrUpdateDestinationProfileToANumber(DestinationProfileAddUpdateToNumberDTO destinationProfileAddUpdateToNumberDTO) {
        try {
            // POSTs to "numbers/{dnisId}/destinations/profile". The same call serves both
            // assigning and replacing a profile; the DTO is the body.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + destinationProfileAddUpdateToNumberDTO.getDnisId() + "/destinations/profile", null);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.POST, destinationProfileAddUpdateToNumberDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
    } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to disassociate the destination profile and revert to the default one if it exists.
     */
    public NumbersResponse.NumberDetailed disassociateTheDestinationProfileAndRevertToTheDefaultIfItExists(NumberByIDFilterDTO numberByIDFilterDTO) {
        try {
            // DELETE on the same profile path used for assigning. The DTO is both the generator
            // input and a request body.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + numberByIDFilterDTO.getDnisId() + "/destinations/profile", numberByIDFilterDTO);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.DELETE, numberByIDFilterDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to retrieve the documents that are related to the specified number.
     */
    public NumbersResponse.Document[] retrieveTheDocumentsRelatedToANumber(NumberByIDFilterDTO numberByIDFilterDTO) {
        try {
            // A GET that, unlike the other reads, also passes the DTO as a body, besides giving it
            // to the generator.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + numberByIDFilterDTO.getDnisId() + "/documents", numberByIDFilterDTO);
            NumbersResponse.Document[] response = getResponseBody(url, HttpMethod.GET, numberByIDFilterDTO, NumbersResponse.Document[].class);
            // Logs only the array length rather than the full documents.
            logger.debug("response: document array length {}", response.length);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to upload a document that is related to the specified number.
     */
    public NumbersResponse.Document[] uploadADocumentRelatedToANumber(DocumentAddToNumberDTO documentAddToNumberDTO) {
        try {
            // POSTs the document DTO as the body. The reply is mapped as an array of documents,
            // not a single one, and only its length is logged.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + documentAddToNumberDTO.getDnisId() + "/documents", null);
            NumbersResponse.Document[] response = getResponseBody(url, HttpMethod.POST, documentAddToNumberDTO, NumbersResponse.Document[].class);
            logger.debug("response: document array length {}", response.length);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to populate end user data related to a number.
     */
    public NumbersResponse.NumberDetailed populateEndUserDataRelatedToANumber(EndUserDataPopulateDTO endUserDataPopulateDTO) {
        try {
            // POSTs to "numbers/{dnisId}/enduserdata" with the DTO as body; the updated number
            // details are returned.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + endUserDataPopulateDTO.getDnisId() + "/enduserdata", null);
            NumbersResponse.NumberDetailed response = getResponseBody(url, HttpMethod.POST, endUserDataPopulateDTO, NumbersResponse.NumberDetailed.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }

    /**
     * This endpoint allows to request a simulated test call to a specific destination.
     */
    public String requestASimulatedTestCallToASpecificDestination(TestCallToDestinationNumberDTO testCallToDestinationNumberDTO) {
        try {
            // POSTs to "numbers/{dnisId}/testcall" and returns the raw response text, since the
            // target class is String.
            String url = requestUrlGenerator.generateUrl(this.apiUrl + "numbers/" + testCallToDestinationNumberDTO.getDnisId() + "/testcall", null);
            String response = getResponseBody(url, HttpMethod.POST, testCallToDestinationNumberDTO, String.class);
            logger.debug("response:{}", response);
            return response;
        } catch (Exception e) { logger.error("Exception: ", e); }
        return null;
    }
}
