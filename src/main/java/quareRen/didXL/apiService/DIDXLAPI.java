/*
 * Wraps the DID XL REST API behind a lazily created shared instance that reloads its key, base URL
 * and version from the provider repository every time it is fetched. Each call builds a URL from
 * the stored base URL plus a resource path, optionally expanded from a filter DTO by the static
 * RequestUrlGenerator. It then sends the request through MyRestClient with the shared JSON headers
 * and mapper. Single-resource methods return the parsed body and let exceptions propagate. List
 * methods go through fetchAllPages, which walks numbered pages until the server reports no next
 * page. The two multipart document methods build their own headers and return null on any error.
 */
package quareRen.didXL.apiService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import quareRen.didXL.request.AddToCartDTO;
import quareRen.didXL.request.AreaByIDFilterDTO;
import quareRen.didXL.request.AreaCodeFilterDTO;
import quareRen.didXL.request.AreaFilterDTO;
import quareRen.didXL.request.CancelDIDFromAccountDTO;
import quareRen.didXL.request.CountryFilterDTO;
import quareRen.didXL.request.DIDFilterDTO;
import quareRen.didXL.request.DIDXLBackOrderRequestDTO;
import quareRen.didXL.request.OrderFilterDTO;
import quareRen.didXL.request.PageDTO;
import quareRen.didXL.request.ProfileCreateDTO;
import quareRen.didXL.request.ProfileFilterDTO;
import quareRen.didXL.request.RoutingNumberCreateDTO;
import quareRen.didXL.request.RoutingNumberFilterDTO;
import quareRen.didXL.request.SharedChannelDTO;
import quareRen.didXL.request.UpdateDIDDTO;
import quareRen.didXL.response.Area;
import quareRen.didXL.response.AreaCode;
import quareRen.didXL.response.CancelDIDResponse;
import quareRen.didXL.response.Country;
import quareRen.didXL.response.Coverage;
import quareRen.didXL.response.DIDResponse;
import quareRen.didXL.response.DIDXLBackOrderResponse;
import quareRen.didXL.response.GenericResponse;
import quareRen.didXL.response.OrderResponse;
import quareRen.didXL.response.Plan;
import quareRen.didXL.response.PriceList;
import quareRen.didXL.response.ProfileResponse;
import quareRen.didXL.response.RoutingNumberResponse;
import quareRen.didXL.response.ShopDidResponse;
import quareRen.didXL.response.ShoppingCartItemResponse;
import quareRen.didXL.response.TrunkResponse;
import quareRen.didXL.response.TypeOfService;

import didclient.DIDAPIProviderDTO;
import didclient.DIDAPIProviderRepository;

import jalmenia.MyRestClient;
import jalmenia.RequestUrlGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class DIDXLAPI {
    static Logger logger = LoggerFactory.getLogger(DIDXLAPI.class);

    /**
     * Filled by setCredentials from the provider record; stays null until a record is found, and
     * the key is sent in the Authorization header of every request.
     */
    @Getter
    private String apiKey = null;
    @Getter
    private String apiVersion = null;
    @Getter
    private String apiUrl = null;

    @Getter
    private final ObjectMapper mapper;
    /**
     * Static, yet replaced on each setCredentials call; every method that expands a filter DTO
     * uses it, and getInstance always runs setCredentials before handing out the instance, so it
     * is set before any request.
     */
    private static RequestUrlGenerator requestUrlGenerator;

    /**
     * The one shared instance; the constructor is private, so this field is only assigned in
     * createDIDXLAPIInstance.
     */
    private static DIDXLAPI DIDXLAPIInstance = null;

    @Getter
    private final RestTemplate restTemplate = MyRestClient.getInstance().getRestTemplate();

    /**
     * Rebuilt by each setCredentials call, so a request carries the key loaded by the most recent
     * getInstance call.
     */
    @Getter
    HttpHeaders headers;

    // Singleton DIDXLAPI instance
    public static DIDXLAPI getInstance() {
        // Checking outside the lock avoids synchronizing on every call; createDIDXLAPIInstance
        // checks again inside the lock, so two threads that both pass this check still end up with
        // one instance.
        if (DIDXLAPIInstance == null) {
            createDIDXLAPIInstance();
        }
        // Credentials are reloaded on every call, not only the first, so a changed provider record
        // takes effect on the next getInstance; this also rebuilds the headers and the URL
        // generator each time.
        DIDXLAPIInstance.setCredentials();
        return DIDXLAPIInstance;
    }

    // Method to synchronize this DIDXLAPIInstance instance creation.
    private static synchronized void  createDIDXLAPIInstance() {
        if (DIDXLAPIInstance == null) {
            DIDXLAPIInstance = new DIDXLAPI();
        }
    }

    private DIDXLAPI() {
        mapper = new ObjectMapper();
        // This mapper is handed to MyRestClient on every request; NON_NULL makes it omit
        // properties whose value is null when it writes JSON.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public void  setCredentials() {
        // 101 provider type is DIDXL
        DIDAPIProviderDTO dto = DIDAPIProviderRepository.getInstance().getDIDApiProviderByProviderType(101);
        // With no provider record the fields keep their previous values, which are null on the
        // first call; the headers are still built, and string concatenation then gives the
        // Authorization value the text Token null.
        if (dto != null) {
            try {
                this.apiKey = dto.getApiKey();
                this.apiUrl = dto.getApiURL();
                this.apiVersion = dto.getApiVersion();
                logger.debug("requested URL:{}", apiUrl);
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
        requestUrlGenerator = new RequestUrlGenerator(false, null);

        this.headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Accept", "application/json");
        headers.set("Authorization", "Token " + this.apiKey);
    }

    /**
     * Both overloads pass the shared mapper, template and current headers; this one maps to a
     * plain class, the other to a type reference for generic bodies such as GenericResponse<?>,
     * whose type argument a Class cannot carry.
     */
    public <T> T getResponseBody(String url, HttpMethod method, Object requestDTO, Class<T> valueType) throws Exception {
        return MyRestClient.getResponse(url, method, requestDTO, mapper, restTemplate, headers, valueType);
    }

    public <T> T getResponseBody(String url, HttpMethod method, Object requestDTO, ParameterizedTypeReference<T> responseType) throws Exception {
        return MyRestClient.getResponse(url, method, requestDTO, mapper, restTemplate, headers, responseType);
    }

    private void printResponse(Object response) {
        logger.debug("Response: {}", response);
    }

    public OrderResponse getOrders(OrderFilterDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "order/", dto);
        OrderResponse response = getResponseBody(url, HttpMethod.GET, null, OrderResponse.class);
        // Only the count is logged; a null body would throw NullPointerException here instead of
        // being returned.
        printResponse(response.getCount());
        return response;
    }

    public CancelDIDResponse cancelDIDsFromAccount(CancelDIDFromAccountDTO dto) throws Exception {
        // The same DTO feeds both the URL generator and the POST body.
        String url = requestUrlGenerator.generateUrl(apiUrl + "order/cancellation/", dto);
        CancelDIDResponse response = getResponseBody(url, HttpMethod.POST, dto, CancelDIDResponse.class);
        printResponse(response);
        return response;
    }

    public OrderResponse.Order commitOrder() throws Exception {
        // Sends a PATCH with no body and no query, so the request itself names no items to commit.
        String url =  apiUrl + "order/commit/";
        OrderResponse.Order response = getResponseBody(url, HttpMethod.PATCH, null, OrderResponse.Order.class);
        printResponse(response);
        return response;
    }

    public ShopDidResponse availableDIDsForPurchase(DIDFilterDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "order/did/", dto);
        ShopDidResponse response = getResponseBody(url, HttpMethod.GET, null, ShopDidResponse.class);
        printResponse(response);
        return response;
    }

    public OrderResponse.Order getOrdersByUuid(String uuid) throws Exception {
        // The uuid is concatenated into the path as-is, so it must already be valid in a URL path.
        String url =  apiUrl + "order/" + uuid + "/";
        OrderResponse.Order response = getResponseBody(url, HttpMethod.GET, null, OrderResponse.Order.class);
        printResponse(response);
        return response;
    }

    public OrderResponse getPendingOrders(OrderFilterDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "order/pending/", dto);
        OrderResponse response = getResponseBody(url, HttpMethod.GET, null, OrderResponse.class);
        printResponse(response.getCount());
        return response;
    }

    public ShoppingCartItemResponse getShoppingCart(PageDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "order/shopping-cart/item/", dto);
        ShoppingCartItemResponse response = getResponseBody(url, HttpMethod.GET, null, ShoppingCartItemResponse.class);
        printResponse(response.getCount());
        return response;
    }

    public OrderResponse.OrderedDID addDIDToShoppingCart(AddToCartDTO dto) throws Exception {
        String url =  apiUrl + "order/shopping-cart/item/";
        OrderResponse.OrderedDID response = getResponseBody(url, HttpMethod.POST, dto, OrderResponse.OrderedDID.class);
        printResponse(response);
        return response;
    }

    public OrderResponse.OrderedDID[] addDIDToShoppingCartMultiple(AddToCartDTO[] dtoList) throws Exception {
        // The whole array goes as one JSON body in a single POST to the plural items path, rather
        // than one request per item.
        String url =  apiUrl + "order/shopping-cart/items/";
        OrderResponse.OrderedDID[] response = getResponseBody(url, HttpMethod.POST, dtoList, OrderResponse.OrderedDID[].class);
        // Logs the array length, so a null response body would throw here.
        logger.debug("response count: {}", response.length);
        return response;
    }

    public boolean removeDIDFromShoppingCart(Integer did_id) throws Exception {
        String url =  apiUrl + "order/shopping-cart/item/" + did_id + "/";
        String response = getResponseBody(url, HttpMethod.DELETE, null, String.class);
        printResponse(response);
        // Returns true whenever the call comes back; a failed delete only shows up as an
        // exception, never as false.
        return true;
    }

    public OrderResponse.OrderedDID getDIDInShoppingCart(String did_id) throws Exception {
        String url =  apiUrl + "order/shopping-cart/item/" + did_id;
        OrderResponse.OrderedDID response = getResponseBody(url, HttpMethod.GET, null, OrderResponse.OrderedDID.class);
        printResponse(response);
        return response;
    }

    public boolean assignSharedChannelToDIDGroup(String did_group_id, SharedChannelDTO dto) throws Exception {
        String url =  apiUrl + "shopping-cart/shared-channel/" + did_group_id;
        String response = getResponseBody(url, HttpMethod.POST, dto, String.class);
        printResponse(response);
        // As with the cart delete, true means only that no exception was thrown; the response text
        // is logged, not checked.
        return true;
    }

    public List<Area> getAreas(AreaFilterDTO dto) {
        // fetchAllPages resets the filter's page and page size, so values the caller set there are
        // ignored, and failures arrive unchecked as IllegalStateException rather than through a
        // throws clause.
        return fetchAllPages("area/", dto, null , HttpMethod.GET, Area.class);
    }

    public Area getAreaByID(AreaByIDFilterDTO dto) throws Exception {
        String url =  apiUrl + "area/" + dto.getId() + "/";
        Area response = getResponseBody(url, HttpMethod.GET, null, Area.class);
        printResponse(response);
        return response;
    }

    public List<AreaCode> getAreaCodes(AreaCodeFilterDTO dto) {
        return fetchAllPages("area-code/", dto, null , HttpMethod.GET, AreaCode.class);
    }

    public AreaCode getAreaCodeByID(String id, AreaCodeFilterDTO dto) throws Exception {
        // The id goes in the path, and the filter then expands that path further.
        String url =  apiUrl + "area-code/" + id + "/";
        url = requestUrlGenerator.generateUrl(url, dto);
        return getResponseBody(url, HttpMethod.GET, null, AreaCode.class);
    }

    public List<Country> getCountry(CountryFilterDTO dto) {
        return fetchAllPages("country/", dto, null , HttpMethod.GET, Country.class);
    }

    public Country getCountryByID(Integer id, CountryFilterDTO dto) throws Exception {
        // The country id is appended without a trailing slash, unlike the other by-id paths,
        // before the filter is applied.
        String url =  apiUrl + "country/" + id;
        url = requestUrlGenerator.generateUrl(url, dto);
        Country response = getResponseBody(url, HttpMethod.GET, null, Country.class);
        printResponse(response);
        return response;
    }

    public List<Coverage> getCoverageAll(PageDTO dto) {
        return fetchAllPages("coverage/", dto, null , HttpMethod.GET, Coverage.class);
    }

    public Coverage getCoverageByID(Integer id) throws Exception {
        String url =  apiUrl + "coverage/" + id + "/";
        Coverage response = getResponseBody(url, HttpMethod.GET, null, Coverage.class);
        printResponse(response);
        return response;
    }

    public DIDResponse getDID(DIDFilterDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "did/", dto);
        DIDResponse response = getResponseBody(url, HttpMethod.GET, null, DIDResponse.class);
        // Logs only the count; getBoughtDIDs requests the same path and filter but logs the whole
        // response.
        printResponse(response.getCount());
        return response;
    }

    public DIDResponse.DID getDIDByID(Integer id) throws Exception {
        String url =  apiUrl + "did/" + id + "/";
        DIDResponse.DID response = getResponseBody(url, HttpMethod.GET, null, DIDResponse.DID.class);
        printResponse(response);
        return response;
    }

    public DIDResponse.DID updateDIDByID(Integer id, UpdateDIDDTO dto) throws Exception {
        String url =  apiUrl + "did/" + id + "/";
        DIDResponse.DID response = getResponseBody(url, HttpMethod.PATCH, dto, DIDResponse.DID.class);
        printResponse(response);
        return response;
    }

    public List<PriceList> getPriceListAll(PageDTO dto) {
        return fetchAllPages("pricelist/", dto, null , HttpMethod.GET, PriceList.class);
    }

    public PriceList getPriceListByID(Integer id) throws Exception {
        String url =  apiUrl + "pricelist/" + id + "/";
        PriceList response = getResponseBody(url, HttpMethod.GET, null, PriceList.class);
        printResponse(response);
        return response;
    }

    public ProfileResponse getProfile(ProfileFilterDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "profile/", dto);
        ProfileResponse response = getResponseBody(url, HttpMethod.GET, null, ProfileResponse.class);
        printResponse(response);
        return response;
    }

    public ProfileResponse.Profile createNewProfile(ProfileCreateDTO dto) throws Exception {
        String url = apiUrl + "profile/";
        ProfileResponse.Profile response = getResponseBody(url, HttpMethod.POST, dto , ProfileResponse.Profile.class);
        printResponse(response);
        return response;
    }

    public ProfileResponse.Profile getProfileByID(Integer id) throws Exception {
        String url = apiUrl + "profile/" + id + "/";
        ProfileResponse.Profile response = getResponseBody(url, HttpMethod.GET, null , ProfileResponse.Profile.class);
        printResponse(response);
        return response;
    }

    /**
     * Sends this upload with a multipart copy of the headers, so the shared JSON headers that other
     * requests use stay unchanged. Any failure is logged and returned as null instead of thrown.
     */
    public ProfileResponse.Document addDocumentToProfile(MultiValueMap<String, Object> dto) {
        try {
            HttpHeaders multipartHeaders = new HttpHeaders();
            multipartHeaders.putAll(headers);
            // Replaces only the JSON content type copied from the shared headers; Authorization
            // and Accept carry over unchanged.
            multipartHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
            String url = apiUrl + "profile/document/";
            ProfileResponse.Document response =MyRestClient.getResponse(url, HttpMethod.POST, dto, mapper, restTemplate, multipartHeaders, ProfileResponse.Document.class);
            printResponse(response);
            return response;
        } catch (Exception e) {
            logger.error("Exception: ", e);
            return null;
        }
    }

    /**
     * Same multipart copy of the headers as the document upload, but sent as a PUT to the
     * document's own path.
     */
    public ProfileResponse.Document updateDocumentToProfile(Integer documentID, MultiValueMap<String, Object> dto) {
        try {
            HttpHeaders multipartHeaders = new HttpHeaders();
            multipartHeaders.putAll(headers);
            multipartHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
            String url = apiUrl + "profile/document/" + documentID + "/";
            // The document id in the path selects the document, and the multipart form is the
            // replacement body.
            ProfileResponse.Document response =MyRestClient.getResponse(url, HttpMethod.PUT, dto, mapper, restTemplate, multipartHeaders, ProfileResponse.Document.class);
            printResponse(response);
            return response;
        } catch (Exception e) {
            logger.error("Exception: ", e);
            return null;
        }
    }

    public RoutingNumberResponse getRoutingNumber(RoutingNumberFilterDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "routing/routing-number/", dto);
        RoutingNumberResponse response = getResponseBody(url, HttpMethod.GET, null, RoutingNumberResponse.class);
        printResponse(response);
        return response;
    }

    public RoutingNumberResponse.RoutingNumber createRoutingNumber(RoutingNumberCreateDTO dto) throws Exception {
        String url = apiUrl + "routing/routing-number/";
        RoutingNumberResponse.RoutingNumber response = getResponseBody(url, HttpMethod.POST, dto , RoutingNumberResponse.RoutingNumber.class);
        printResponse(response);
        return response;
    }

    public boolean deleteRoutingNumber(String id) throws Exception {
        String url = apiUrl + "routing/routing-number/" + id + "/";
        String response = getResponseBody(url, HttpMethod.DELETE, null , String.class);
        printResponse(response);
        return true;
    }

    public RoutingNumberResponse.RoutingNumber getRoutingNumberByID(String id) throws Exception {
        String url = apiUrl + "routing/routing-number/" + id + "/";
        RoutingNumberResponse.RoutingNumber response = getResponseBody(url, HttpMethod.GET, null, RoutingNumberResponse.RoutingNumber.class);
        printResponse(response);
        return response;
    }

    public RoutingNumberResponse.RoutingNumber updateRoutingNumber(String id, RoutingNumberFilterDTO filterDTO, RoutingNumberCreateDTO dto) throws Exception {
        // The filter shapes only the URL, while dto is the PATCH body.
        String url = requestUrlGenerator.generateUrl(apiUrl + "routing/routing-number/" + id + "/", filterDTO);
        RoutingNumberResponse.RoutingNumber response = getResponseBody(url, HttpMethod.PATCH, dto, RoutingNumberResponse.RoutingNumber.class);
        printResponse(response);
        return response;
    }

    public TrunkResponse getTrunk(PageDTO dto) throws Exception {
        String url = requestUrlGenerator.generateUrl(apiUrl + "trunk/", dto);
        TrunkResponse response = getResponseBody(url, HttpMethod.GET, null , TrunkResponse.class);
        printResponse(response);
        return response;
    }

    public TrunkResponse.Trunk getTrunkByID(String id) throws Exception {
        String url = apiUrl + "trunk/" + id + "/";
        TrunkResponse.Trunk response = getResponseBody(url, HttpMethod.GET, null , TrunkResponse.Trunk.class);
        printResponse(response);
        return response;
    }

    public List<Plan> getAllPlan(PageDTO dto) {
        return fetchAllPages("plan/all/", dto, null , HttpMethod.GET, Plan.class);
    }

    public TypeOfService[] getTypeOfServiceByCountryID(int countryID) throws Exception {
        // No filter is given to the generator; the country id in the path is the only varying
        // part.
        String url = requestUrlGenerator.generateUrl(apiUrl + "dids/available/tos/" + countryID, null);
        TypeOfService[] response = getResponseBody(url, HttpMethod.GET, null , TypeOfService[].class);
        printResponse(response);
        return response;
    }

    // Requests page after page until the response has no next link, collecting all results
    public <T, B, F extends PageDTO> List<T> fetchAllPages(String extendedUrl, F urlFilterDTO, B bodyRequestDTO , HttpMethod httpMethod, Class<T> type) {
        List<T> allResults = new ArrayList<>();
        // A separate plain mapper is used only to convert each raw result into the requested type,
        // so the shared mapper's NON_NULL setting plays no part here.
        ObjectMapper objectMapper = new ObjectMapper();
        // Any exception is logged and rethrown unchecked, so a failed page fails the whole list
        // instead of shortening it. A null filter fails on the first line inside the try.
        try {
            // Overwrites the caller's page and page size, and the page counter is left at the last
            // page fetched, so the DTO the caller passed is changed by this call.
            urlFilterDTO.setPage(1);
            // Example: 2500 matching records come back as pages 1, 2 and 3 holding 1000, 1000 and
            // 500 items; page 3 has no next link, so the loop stops with 2500 results.
            urlFilterDTO.setPage_size(1000);
            while (true) {
                String url =  apiUrl + extendedUrl;
                url = requestUrlGenerator.generateUrl(url, urlFilterDTO);
                logger.debug("Request URL: {}", url);
                // The anonymous subclass keeps the GenericResponse<?> type available at runtime;
                // the results arrive untyped and are converted below.
                ParameterizedTypeReference<GenericResponse<?>> responseType = new ParameterizedTypeReference<>() {
                };
                // The same body, if any, is sent with every page; only the page number in the URL
                // changes between requests.
                GenericResponse<?> response = getResponseBody(url, httpMethod , bodyRequestDTO, responseType);

                if (response != null && response.getResults() != null) {
                    // convertValue maps each raw element onto the target type; if one element
                    // cannot be converted, the exception fails the whole fetch through the catch
                    // below.
                    allResults.addAll(Arrays.stream(response.getResults())
                            .map(rawResult -> objectMapper.convertValue(rawResult, type)).toList());
                } else {
                    // A failed request gives null, or an error body without results.
                    throw new Exception("No page of results from " + url);
                }

                // Stops when next is missing or empty; only otherwise does the page number advance
                // for the following request.
                if (response == null || response.getNext() == null || response.getNext().isEmpty()) {
                    break;
                }
                urlFilterDTO.setPage(urlFilterDTO.getPage()+1);
            }
        } catch (Exception e) {
            logger.error("Exception:", e);
            // The original exception is kept as the cause, and the message names the resource path
            // that failed.
            throw new IllegalStateException("Fetching " + extendedUrl + " from DID XL failed", e);
        }
        return allResults;
    }

    public DIDResponse getBoughtDIDs(DIDFilterDTO dto) throws Exception {
        // Same request as getDID; the difference is that the full response is logged instead of
        // only its count.
        String url = requestUrlGenerator.generateUrl(apiUrl + "did/", dto);
        DIDResponse response = getResponseBody(url, HttpMethod.GET, null, DIDResponse.class);
        printResponse(response);
        return response;
    }

    public DIDXLBackOrderResponse backOrder(DIDXLBackOrderRequestDTO dto) throws Exception {
        // The request DTO is posted as-is to the cart's backorder path, with no query built from
        // it.
        String url = apiUrl + "order/shopping-cart/backorder/";
        DIDXLBackOrderResponse response = getResponseBody(url, HttpMethod.POST, dto, DIDXLBackOrderResponse.class);
        printResponse(response);
        return response;
    }
}
