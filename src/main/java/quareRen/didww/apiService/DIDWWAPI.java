/*
 * Wraps a JSON:API-style DID provider service behind one shared instance: it looks up countries,
 * regions, cities, DID groups, available numbers and requirements, creates identities, addresses,
 * proofs, encrypted files, trunks and orders, and patches DIDs to cancel, renew or attach trunks
 * and capacity. getInstance reloads credentials and rebuilds the shared headers from the provider
 * repository on every call, so requestUrl and headers are set before any request goes out. Nearly
 * every request is built by appending a path and filter query to requestUrl and then sent through
 * getResponseBody with the shared RestTemplate, mapper and headers. A purchase runs country
 * lookup, group fetch, feature and area filtering and SKU rate extraction, then picks a SKU, posts
 * an order, lists the ordered DIDs and assigns trunks and capacity to them. Cancel and renew find
 * the DID by number and send two PATCH requests each.
 */
package quareRen.didww.apiService;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import didBillingType.DIDBillingType;

import didFeature.enums.DIDFeature;

import didNumberType.enums.DIDNumberType;

import quareRen.didww.enums.DIDWWFeatureType;
import quareRen.didww.enums.DIDWWNumberType;
import quareRen.didww.request.RequestBodyUtil;
import quareRen.didww.request.RequestJsonStructure;
import quareRen.didww.request.RequestJsonStructure.AttributesDTO;
import quareRen.didww.request.RequestJsonStructure.DataDTO;
import quareRen.didww.request.RequestJsonStructure.FinalDataRequest;
import quareRen.didww.response.DIDWWAvailableResponseDTO;
import quareRen.didww.response.IdsDto;
import quareRen.didww.response.ResponseJsonStructure;
import quareRen.didww.response.ResponseJsonStructure.Attributes;
import quareRen.didww.response.ResponseJsonStructure.Data;
import quareRen.didww.response.ResponseJsonStructure.OrderData;

import didclient.DIDAPIProviderDTO;
import didclient.DIDAPIProviderRepository;

import didorder.DIDOrderDTO;

import jalmenia.DIDUtils;
import jalmenia.DidwwApiConstants;
import jalmenia.MyRestClient;
import jalmenia.RequestUrlGenerator;
import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import numberApproval.util.IRNDTO;

import org.apache.http.ParseException;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import util.irnUtil.IRNGenerationUtil;

/**
 * DIDWWAPI class has the api connection functionality between registered host and DID Service provider. (To Manage DID Numbers).
 */

@lombok.Data
public class DIDWWAPI {

	private final static Logger logger = LoggerFactory.getLogger(DIDWWAPI.class);

	/**
	 * Result and response-code values used in the response DTOs: a success sets result to ERROR_00
	 * (0) and responseCode to "200", while a failure sets responseCode to "0".
	 */
	public static final int SUCCESS_200 = 200;
	public static final int ERROR_00 = 0;

	/**
	 * These fields are empty until setCredentials has copied the provider record into them; a
	 * method called before that builds its URL from a null base.
	 */
	private String username = null;
	private String apiKey=null;
	private String apiUrl = null;
	/**
	 * The base for every endpoint: paths such as "regions?..." are appended with no separator, so
	 * the stored URL has to end with the separator they need.
	 */
	private String requestUrl=null;
	/**
	 * Built once in the constructor and handed to MyRestClient with each request, so every request
	 * body is serialised with the same settings.
	 */
	private final ObjectMapper mapper;
	/**
	 * The single shared instance, created lazily by createDidwwApiInstance and handed out by
	 * getInstance.
	 */
	private static DIDWWAPI didwwApiInstance = null;
	private String DidMode=null;
	private String numberType=null;
	private static final String APPLICATION_VND_API_JSON = "application/vnd.api+json";
	/**
	 * Static, so it is shared by all callers; setCredentials replaces it with a new generator on
	 * every call.
	 */
	private static RequestUrlGenerator requestUrlGenerator;
	private final RestTemplate restTemplate = MyRestClient.getInstance().getRestTemplate();
	/**
	 * Volatile so that a thread reading the field after setCredentials has replaced it sees the
	 * new, complete header set rather than a stale reference.
	 */
	volatile HttpHeaders headers;
	/**
	 * The unsynchronised null check avoids taking the lock once the instance exists;
	 * setCredentials then runs on every call, so each caller costs one repository lookup and the
	 * shared headers are rebuilt each time.
	 */
	public static DIDWWAPI getInstance() {

		if (null == didwwApiInstance) {
			createDidwwApiInstance();
		}
		didwwApiInstance.setCredentials();
		return didwwApiInstance;
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	private static synchronized void createDidwwApiInstance() {
		if (null == didwwApiInstance) {
			didwwApiInstance = new DIDWWAPI();
		}
	}

	/**
	 * NON_NULL inclusion leaves null DTO fields out of the serialised request body, so request
	 * DTOs only need the attributes that are set.
	 */
	private DIDWWAPI() {
		mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}

	/**
	 * Loads the provider record of type 99 and copies its user, key and URL into the fields, then
	 * always rebuilds the request headers from the current apiKey.
	 */
	public void setCredentials() {

		DIDAPIProviderDTO didAPIProviderDTO = DIDAPIProviderRepository.getInstance().getDIDApiProviderByProviderType(99);
		
		// When no record is found the credential fields keep whatever they held before (null on
		// the first call), and the headers are still rebuilt from that apiKey.
		if (didAPIProviderDTO != null) {

			try {

				this.username = didAPIProviderDTO.getApiUser();
				this.apiKey = didAPIProviderDTO.getApiKey();
				this.apiUrl = didAPIProviderDTO.getApiURL();
				this.requestUrl = didAPIProviderDTO.getApiURL();
				// The live flag selects production mode; any other record gets sandbox mode.
				if(didAPIProviderDTO.isLiveAccount()){
					this.DidMode = "MODE_PRODUCTION";
				}
				else{
					this.DidMode = "MODE_SANDBOX";
				}
				logger.info("requested URL:{}",requestUrl);

			} catch (Exception e) {
				logger.error("Exception in authString calculation", e);
			}
		}
		// The headers are rebuilt from scratch on each call and replace the shared ones only once
		// complete, so a request on another thread never goes out with half-built headers.
		requestUrlGenerator = new RequestUrlGenerator(false,null);
		HttpHeaders headers = new HttpHeaders();
		headers.set("Content-Type", APPLICATION_VND_API_JSON);
		headers.set("Accept", APPLICATION_VND_API_JSON);
		headers.set("Api-Key",this.apiKey);
		headers.set("X-DIDWW-API-Version", "2021-04-19");
		this.headers = headers;
	}

	/**
	 * Common path for nearly every call in this class: it passes the shared mapper, RestTemplate
	 * and headers to MyRestClient.getResponse; GET callers pass null as requestDTO and the
	 * response is mapped to valueType.
	 */
	public <T> T getResponseBody(String url, HttpMethod method, Object requestDTO,
	                             Class<T> valueType) {
	    return MyRestClient.getResponse(url,method,requestDTO,mapper,restTemplate,headers,valueType);
	}

	/**
	 * regionName must not be null, since isEmpty is called on it. For example countryID "c1" with
	 * regionName "" requests requestUrl + "regions?filter[country.id]=c1". Exceptions are logged
	 * and rethrown unchanged.
	 */
	public ResponseJsonStructure getRegion(String countryID, String regionName){
		try {
			String regionUrl = requestUrl + "regions?filter[country.id]=" + countryID;
			if(!regionName.isEmpty()){
				// The name goes in as given (the RestTemplate encodes it); an empty regionName adds no name filter.
				regionUrl = regionUrl + "&filter[name]=" + regionName;
			}
			return this.getResponseBody(regionUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception:",e);
			throw e;
		}
	}
	
	/**
	 * Page number and size are always sent; country and region filters are added only when
	 * non-null and non-empty, and the include list makes the response carry country, region, group
	 * type and requirement records. Example: page 1, size 20, country "c1", no region gives
	 * did_groups?page[number]=1&page[size]=20&filter[country.id]=c1&include=country,region,did_group_type,requirement.
	 */
	public ResponseJsonStructure getDidGroupsWithAvailableDID(String countryID, String regionID, int pageNumber, int pageSize){
		try {
			String didGroupUrl = requestUrl + "did_groups?page[number]=" + pageNumber + "&page[size]=" + pageSize;
			if(countryID!=null && !countryID.isEmpty()){
				didGroupUrl = didGroupUrl + "&filter[country.id]=" + countryID;
			}
			if(regionID!=null && !regionID.isEmpty()){
				didGroupUrl = didGroupUrl + "&filter[region.id]=" + regionID;
			}
			didGroupUrl = didGroupUrl + "&include=country,region,did_group_type,requirement";

			return this.getResponseBody(didGroupUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception:",e);
			throw e;
		}
	}

	/**
	 * regionID must not be null. Both paging parameters depend on page_size alone, so page_size 0
	 * with page_number 3 sends no paging at all, while page_size 10 sends
	 * page[number]=3&page[size]=10.
	 */
	public ResponseJsonStructure getCities(String countryID, String regionID, int page_number, int page_size){
		try {
			String cityUrl = requestUrl + "cities?filter[country.id]=" + countryID;
			if(!regionID.isEmpty()){
				cityUrl = cityUrl + "&filter[region.id]=" + regionID;
			}
			if(page_size>0){
				cityUrl = cityUrl + "&page[number]=" + page_number;
			}
			if(page_size>0){
				cityUrl = cityUrl + "&page[size]=" + page_size;
			}

			return this.getResponseBody(cityUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception:",e);
			throw e;
		}
	}
	
    /**
     * Finds the DID id by number, sends a cancel PATCH and, only if that returns data, a second
     * PATCH setting the billing cycle count to zero. It returns null when no DID matches, a DTO
     * with responseCode "0" on a failed step or an exception, and a DTO with result 0 and code
     * "200" on success.
     */
    public OrderResponseDTO cancelDIDFromDIDWW( OrderRequestDTO dto) {

		OrderResponseDTO cancelDidDto = new OrderResponseDTO();
		try {
			String didUrl = requestUrl + "dids?filter[number]=" + dto.getDidNumber();
			// Stays "Active" unless the billing update response reports the DID as blocked.
			String status = "Active";
			String didId ;
			String url ;
			int billingCountZero = 0;
			RequestJsonStructure.FinalDataRequest cancelRequest;
			RequestJsonStructure.FinalDataRequest updateBillingRequest;
			ResponseJsonStructure.WithData cancelDidResponse;
			ResponseJsonStructure.WithData billingUpdateResponse;

			ResponseJsonStructure dids = getResponseBody(didUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("did response {}",dids);
			
			// Null is returned here, not an error DTO, so callers have to handle a null result for
			// an unknown number.
			if (dids == null || dids.getData().length==0) {
				logger.info("Cancel DTO is NUll");
				return null; 
			}
			// Only the first DID returned for the number filter is cancelled.
			didId = dids.getData()[0].getId();
			logger.info("didId :{}",didId);
			
			url = requestUrl+"dids/"+ didId;
			cancelRequest = RequestBodyUtil.getMessageForOrderCancelRequest(didId);
			updateBillingRequest = RequestBodyUtil.getMessageForSettingBillingCycleCountNull(didId, billingCountZero); 

			cancelDidResponse = getResponseBody(url, HttpMethod.PATCH, cancelRequest, ResponseJsonStructure.WithData.class);

			if (isInvalidResponse(cancelDidResponse)) {
		        setErrorResponse(cancelDidDto, cancelDidResponse);
		        return cancelDidDto;
		    }

			// Sent to the same dids/{id} URL as the cancel; the status reported to the caller
			// comes from this second response, not from the cancel response.
			billingUpdateResponse = getResponseBody(url, HttpMethod.PATCH, updateBillingRequest, ResponseJsonStructure.WithData.class);

			if (isInvalidResponse(billingUpdateResponse)) {
				setErrorResponse(cancelDidDto,billingUpdateResponse);
			} else {
				boolean isBlocked = billingUpdateResponse.getData().getAttributes().isBlocked();
				status = isBlocked  ? "Blocked" : status;
				cancelDidDto.setVerificationStatus(status);
				cancelDidDto.setResult(ERROR_00);
				cancelDidDto.setResponseCode(String.valueOf(SUCCESS_200));
			}
			return cancelDidDto;
		}
		catch (Exception e){
			logger.error("Exception in cancelDIDFromDIDWW request api",e);
			return setErrorResponse(cancelDidDto,e);
		}
	}

	/**
	 * A response counts as failed when it is null or carries no data object, whatever error list
	 * it holds.
	 */
	private boolean isInvalidResponse(ResponseJsonStructure.WithData response) {
    	return response == null || response.getData() == null;
	}
	/**
	 * When a response object exists, the message is the title of its first error; only a null
	 * response gets the fixed text.
	 */
	private void setErrorResponse(OrderResponseDTO dto, ResponseJsonStructure.WithData response) {
		dto.setResponseCode(String.valueOf(ERROR_00));
		dto.setErrorMessage(response != null ? response.getErrors()[0].getTitle() : "Cancel DID response is null");
	}
	/**
	 * Returns the DTO it fills so a catch block can return the result directly.
	 */
	private OrderResponseDTO setErrorResponse(OrderResponseDTO dto,Exception e) {
		dto.setResponseCode(String.valueOf(ERROR_00));
		dto.setErrorMessage(e.getMessage());
		return dto;
	}
	
	/**
	 * paramType picks the filter: "iso" filters by filterParam, "is_available" adds a fixed true
	 * filter and ignores filterParam, and any other value fetches every country. Example: ("US",
	 * "iso") requests countries?filter[iso]=US.
	 */
	public ResponseJsonStructure getCountry(String filterParam, String paramType){
		try {
			String countryUrl = requestUrl + "countries";
			if(paramType.equals("iso")){
				countryUrl = countryUrl + "?filter[iso]=" + filterParam;
			}
			else if(paramType.equals("is_available")){
				countryUrl = countryUrl + "?filter[is_available]=true";
			}
			
			return this.getResponseBody(countryUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception in get country request api",e);
			throw e;
		}
	}

	/**
	 * Returns the id of the first group type whose name matches the filter, or null when the list
	 * is empty; the name is only logged.
	 */
	public String getDidGroupTypeIdByName(String type_name){
		try{
			String group_typeId = null;
			String group_typeName = null;

			String url = requestUrl + "did_group_types?filter[name]=" + type_name;
			ResponseJsonStructure group_types= getResponseBody(url, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("group_types response :{}", Arrays.toString(group_types.getData()));

			if(group_types.getData().length > 0){
				group_typeId = group_types.getData()[0].getId();
				group_typeName = group_types.getData()[0].getAttributes().getName();
			}
			else{
				logger.info("did_group_type name is incorrect");
			}

			logger.info("group_typeId :{}group_typeName:{}",group_typeId, group_typeName);
			return group_typeId;
		}
		catch (Exception e){
			logger.error("Exception in getDidGroupTypeIdByName request api",e);
			throw e;
		}
	}
	
	public ResponseJsonStructure getDidGroupTypes(){
		try{
			String url = requestUrl + "did_group_types";
			return getResponseBody(url, HttpMethod.GET, null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception in getDidGroupTypeIdByName request api",e);
			throw e;
		}
	}

	/**
	 * Returns the first requirement for the country and group type pair, or null when none comes
	 * back.
	 */
	public ResponseJsonStructure.Data getRequirementsByCountryAndDidGroupType(String countryId, String did_group_type){
		try {
			Data requirements = null;
			String requirementId = null;

			String requirementUrl = requestUrl + "requirements?filter[country.id]=" + countryId
					+ "&filter[did_group_type.id]=" + did_group_type ;
			ResponseJsonStructure all_requirements = getResponseBody(requirementUrl, HttpMethod.GET, null, ResponseJsonStructure.class);

			if (all_requirements.getData().length > 0){
				requirementId = all_requirements.getData()[0].getId();
				requirements = all_requirements.getData()[0];
			}
			logger.info("requirementId :{}",requirementId);
			return requirements;
		}
		catch (Exception e){
			logger.error("Exception in getRequirementsByCountryAndDidGroupType request api",e);
			throw e;
		}
	}

	public ResponseJsonStructure getRequirements(){
		try {
			String requirementUrl = requestUrl + "requirements";
			return getResponseBody(requirementUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception in getRequirementsByCountryAndDidGroupType request api",e);
			throw e;
		}
	}
	
	/**
	 * Unlike most methods here it does not rethrow: a failure yields a WithData holding one
	 * ErrorObject whose title names the step and whose detail is the exception message, so callers
	 * check getErrors rather than catching.
	 */
	public ResponseJsonStructure.WithData createIdentity(RequestJsonStructure.FinalDataRequest dto){
		
		ResponseJsonStructure.WithData identity = new ResponseJsonStructure.WithData(); 

		try {
			String identityUrl = requestUrl + "identities";
			identity = getResponseBody(identityUrl, HttpMethod.POST, dto, ResponseJsonStructure.WithData.class);
			logger.info("identity:{}",identity);

		}
		catch (Exception e){
			logger.error("Exception in identity create request api",e);
			 // If the request threw, identity still refers to the empty object created above,
			 // which is why that object exists before the call.
			 identity.setErrors(new ResponseJsonStructure.ErrorObject[]{new ResponseJsonStructure.ErrorObject()});
			 identity.getErrors()[0].setTitle("Exception in identity create request api");
			 identity.getErrors()[0].setDetail(e.getMessage());
		}
		return identity;
	}
	
	/**
	 * Same contract as createIdentity: on failure it returns the pre-created object with one error
	 * entry instead of throwing.
	 */
	public ResponseJsonStructure.WithData createAddress(RequestJsonStructure.FinalDataRequest dto){
		
		ResponseJsonStructure.WithData address = new ResponseJsonStructure.WithData(); 

		try {
			String addressUrl = requestUrl + "addresses";
			address = getResponseBody(addressUrl, HttpMethod.POST, dto, ResponseJsonStructure.WithData.class);
			logger.info("address:{}",address);
		}
		catch (Exception e){
			logger.error("Exception in address create request api",e);
			address.setErrors(new ResponseJsonStructure.ErrorObject[]{new ResponseJsonStructure.ErrorObject()});
			address.getErrors()[0].setTitle("Exception in address create request api");
			address.getErrors()[0].setDetail(e.getMessage());
		}
		return address;
	}
	
	/**
	 * proofType selects the endpoint, "proofs" or "permanent_supporting_documents"; any other
	 * value leaves the URL null when it is passed to postWithData.
	 */
	public ResponseJsonStructure.WithData createProof(RequestJsonStructure.FinalDataRequest dto, String proofType){
		String proofUrl = null;

		if(proofType.equals("proofs")){
			proofUrl = requestUrl + "proofs";
		}
		else if(proofType.equals("permanent_supporting_documents")){
			proofUrl = requestUrl + "permanent_supporting_documents";
		}

		return postWithData(dto, proofUrl);
	}
	
	/**
	 * Fetches every proof type for the entity type and returns the id of the first whose name
	 * equals name exactly (case-sensitive), or null when none matches.
	 */
	public String getProof_type(String entity_type, String name){

		try{
			logger.info("entity type: {}, proof type: {}", entity_type, name);
			String proof_typeId = null;
			String proof_typesUrl = requestUrl + "proof_types?filter[entity_type]=" + entity_type  ;
			ResponseJsonStructure proof_types = getResponseBody(proof_typesUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("getProof_type response {}", proof_types);

			for (int i = 0; i < proof_types.getData().length; i++) {
				String entityName = proof_types.getData()[i].getAttributes().getName();

				if (entityName.equals(name)) {
					proof_typeId = proof_types.getData()[i].getId();
					break;
				}
			}
			logger.info("proof_typeId :{}",proof_typeId);
			return proof_typeId;
		}
		catch (Exception e){
			logger.error("Exception in proof_types get request api",e);
			throw e;
		}
	}

	/**
	 * Uploads one already-encrypted file as a multipart form and returns the first id in the
	 * response. The file is read from the configured encrypted_files location: file_name
	 * "passport" is read from that prefix followed by "passport.enc".
	 */
	public String createEncrypted_files(String fingerprint, String description, String file_name){
		
		try {
			String encrypted_filesUrl = requestUrl + "encrypted_files";
			logger.info(" file_name: {}", file_name);
			String file_path = DidwwApiConstants.encrypted_files + file_name + ".enc";
			logger.info(" file_path: {}", file_path);
			logger.info(" description: {}", description);
			logger.info("fingerprint: {}", fingerprint);
			// The upload is sent with its own copy of the headers, switched to multipart, so the
			// shared JSON API headers that other requests use are left as they are.
			HttpHeaders uploadHeaders = new HttpHeaders();
			uploadHeaders.putAll(headers);
			uploadHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);

			MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

			FileSystemResource fileResource = new FileSystemResource(file_path);

			body.add("encrypted_files[items][][file]", fileResource);
			body.add("encrypted_files[encryption_fingerprint]", fingerprint);
			body.add("encrypted_files[items][][description]", description);

			// Sent straight through MyRestClient rather than getResponseBody, because the
			// multipart headers and form body differ from the shared JSON setup.
			IdsDto idsDto = MyRestClient.getResponse(encrypted_filesUrl, HttpMethod.POST, body, mapper, restTemplate, uploadHeaders, IdsDto.class);
			return idsDto.getIds()[0];
		}
		catch (Exception e){
			logger.error("Exception in proof create request api",e);
			throw e;
		}
	}
	
	/**
	 * Posts the request to requirement_validations; postWithData logs the response and rethrows
	 * any exception.
	 */
	public ResponseJsonStructure.WithData requirement_validations(RequestJsonStructure.FinalDataRequest dto){
		String validationUrl = requestUrl + "requirement_validations";
		return postWithData(dto, validationUrl);
	}
	
	/**
	 * Shared POST helper for the proof and validation calls: it logs the mapped response and
	 * rethrows any exception unchanged.
	 */
	private ResponseJsonStructure.WithData postWithData(RequestJsonStructure.FinalDataRequest dto, String url) {
		try {
			ResponseJsonStructure.WithData response = getResponseBody(url, HttpMethod.POST, dto, ResponseJsonStructure.WithData.class);
			logger.info("with data response: {}", response);
			return response;
		} catch (Exception e) {
			logger.error("Exception in proof create request api", e);
			throw e;
		}
	}

	/**
	 * With paramType null or "url", param is used as a complete URL, such as a link taken from an
	 * earlier response. Otherwise it becomes a filter: ("o1", "order.id") requests
	 * dids?filter[order.id]=o1&include=did_group, which is how the purchase flow lists the DIDs an
	 * order created.
	 */
	public ResponseJsonStructure getDid(String param, String paramType){
		try {
			String url;
			if(paramType==null || paramType.equals("url")){
				url = param;
			}
			else{
				url = requestUrl + "dids?filter[" + paramType + "]=" + param + "&include=did_group" ;
			}

			return getResponseBody(url,HttpMethod.GET,null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception in getDid request api",e);
			throw e;
		}
	}

	public ResponseJsonStructure.OrderData getOrder(String orderID){
		try {
			String url = requestUrl + "orders/" + orderID;

			return getResponseBody(url,HttpMethod.GET,null, ResponseJsonStructure.OrderData.class);
		}
		catch (Exception e){
			logger.error("Exception in getDid request api",e);
			throw e;
		}
	}


	
	public ResponseJsonStructure.WithData postAddress_verifications(RequestJsonStructure.FinalDataRequest dto){
		try {
			String validationUrl = requestUrl + "address_verifications";
			return getResponseBody(validationUrl, HttpMethod.POST, dto, ResponseJsonStructure.WithData.class);
		}
		catch (Exception e){
			logger.error("Exception in address_verifications create request api",e);
			throw e;
		}
	}

	/**
	 * With paramType "id" the verification URL is built from param; any other paramType, including
	 * null, treats param as a complete URL.
	 */
	public ResponseJsonStructure.WithData getAddress_verifications(String param, String paramType){

		try
		{
			if(paramType!=null && paramType.equals("id")){
				logger.info("param: {}", param);
				param = requestUrl + "address_verifications/" + param;
			}

			ResponseJsonStructure.WithData address_verification = getResponseBody(param, HttpMethod.GET, null, ResponseJsonStructure.WithData.class);
			logger.info("getAddress_verificationsByUrl response {}", address_verification);
			return address_verification;
		}
		catch (Exception e){
			logger.error("Exception in getAddress_verificationsByUrl request api",e);
			throw e;
		}
	}


	
	/**
	 * Fetches any complete URL and maps the reply to a single-data structure.
	 */
	public ResponseJsonStructure.WithData getTemplateUrlByUrl(String url){
		
		try {
			ResponseJsonStructure.WithData document = getResponseBody(url, HttpMethod.GET, null, ResponseJsonStructure.WithData.class);
			logger.info("getDocumentByUrl response {}", document);
			return document;
		}
		catch (Exception e){
			logger.error("Exception in getTemplateUrlByUrl request api",e);
			throw e;
		}
	}

	
	/**
	 * "did_group.id" lists the numbers of one group; "number_contains" searches by digits and
	 * includes the group's stock keeping units, which prepareOrderRequest reads from the included
	 * array; any other paramType lists without a filter.
	 */
	public ResponseJsonStructure getAvailableDIDs(String filterParam, String paramType){
		try {
			String availableDidUrl = requestUrl + "available_dids";
			if(paramType.equals("did_group.id")){
				availableDidUrl = availableDidUrl + "?filter[did_group.id]=" + filterParam;
			}
			else if(paramType.equals("number_contains")){
				availableDidUrl = availableDidUrl + "?filter[number_contains]=" + filterParam + "&include=did_group.stock_keeping_units" ;
			}

			return getResponseBody(availableDidUrl,HttpMethod.GET,null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception in getAvailableDid request api",e);
			throw e;
		}
	}

	/**
	 * Scans the included records for the one whose id equals skuID ignoring case and returns its
	 * setup price, monthly price and channel count as JSON, or null when none matches; a null
	 * did_groups throws from requireNonNull.
	 */
	private JSONObject fetchRateObjectFromDIDWW(ResponseJsonStructure did_groups, String skuID){

		for (int count = 0; count < Objects.requireNonNull(did_groups).getIncluded().length; count++)
		{
			if(skuID.equalsIgnoreCase(did_groups.getIncluded()[count].getId())){
				JSONObject rateObj = new JSONObject();
				rateObj.put("skuID", skuID);
				rateObj.put("setupPrice", did_groups.getIncluded()[count].getAttributes().getSetup_price());
				rateObj.put("monthlyPrice", did_groups.getIncluded()[count].getAttributes().getMonthly_price());
				rateObj.put("channelsIncludedCount", did_groups.getIncluded()[count].getAttributes().getChannels_included_count());
				return rateObj;
			}
		}
		return null;

	}
	
	/**
	 * Resolves the country id from the ISO code, then asks for available groups with both voice
	 * and sms features and, if none come back, repeats the query for voice only. The prefix and
	 * metering filters are the same for both queries.
	 */
	public ResponseJsonStructure findDIDGroupsByCustomFilter(String countryISO2, String didCityPrefix, int numberType){
    	
		try {
			String countryId= null;
			ResponseJsonStructure countryObj = getCountry(countryISO2, "iso");
			if(countryObj!=null && countryObj.getData().length>0) {
				countryId= countryObj.getData()[0].getId();
			}

			String dual_feature = "voice,sms";
			String single_feature = "voice";

			String prefixFilter = getPrefixFilter(didCityPrefix, numberType);

			String dualDidGroupUrl = requestUrl + "did_groups?filter[country.id]=" + countryId
					+ prefixFilter
					+ "&filter[is_available]=true&filter[features]=" + dual_feature + "&include=stock_keeping_units";

			String singleDidGroupUrl = requestUrl + "did_groups?filter[country.id]=" + countryId
					+ prefixFilter
					+ "&filter[is_available]=true&filter[features]=" + single_feature + "&include=stock_keeping_units";

			// The dual-feature query runs first; the voice-only query is sent only when it returns
			// no data.
			ResponseJsonStructure didGroups = getResponseBody(dualDidGroupUrl, HttpMethod.GET, null, ResponseJsonStructure.class);

			if(didGroups.getData()==null || didGroups.getData().length==0){
				logger.info("Available did group with features voice and sms is not found. Searching for voice feature available\n");
				didGroups = getResponseBody(singleDidGroupUrl, HttpMethod.GET, null, ResponseJsonStructure.class);

				if(didGroups.getData()==null || didGroups.getData().length==0){
					logger.info("Available did group with feature voice is not found.\n");
				}
			}

			return didGroups;
		}
		catch (Exception e){
			logger.error("Exception in order create request api",e);
			throw e;
		}
	}

	/**
	 * didCityPrefix must not be null. numberType 2 asks for metered groups and every other value
	 * for non-metered ones. Example: ("212", 2) gives
	 * "&filter[prefix]=212&filter[is_metered]=true", and ("", 1) gives
	 * "&filter[is_metered]=false".
	 */
	@NotNull
	private static String getPrefixFilter(String didCityPrefix, int numberType) {
		String prefixFilter = "";
		if(!didCityPrefix.isEmpty()){
            prefixFilter = prefixFilter + "&filter[prefix]=" + didCityPrefix;
        }
        if (numberType == 2 ) {
            prefixFilter = prefixFilter + "&filter[is_metered]=true";
        }
        else {
            prefixFilter = prefixFilter + "&filter[is_metered]=false";
        }
		return prefixFilter;
	}
	
	/**
	 * Two requests: a number search that includes the owning group, then a fetch of that group
	 * with its SKUs, filtered to available groups. Returns null when the search finds nothing.
	 */
	public ResponseJsonStructure findDIDGroupsByNumber(String number){
		String availableDIDUrl = requestUrl+ "available_dids?filter[number_contains]="+number +"&include=did_group";
		ResponseJsonStructure didObject = getResponseBody(availableDIDUrl,HttpMethod.GET,null, ResponseJsonStructure.class);
		logger.info("Available DID Object:{}",didObject);
		if(didObject == null || didObject.getData().length == 0){
			logger.info("DID Object is null or has no match");
			return null;
		}
		// The first included record is taken as the group of the first matching number.
		String didGroupID = didObject.getIncluded()[0].getId();
		String didGroupUrl = requestUrl+"did_groups?filter[id]="+didGroupID +"&filter[is_available]=true&include=stock_keeping_units";
		logger.info("DID Group URL: {}",didGroupUrl);
		ResponseJsonStructure didGroup = getResponseBody(didGroupUrl,HttpMethod.GET,null, ResponseJsonStructure.class);
		logger.info("DID Group for selected number:{}",didGroup);
		return didGroup;
	}
	
	/**
	 * Returns the default result with nothing available: false flags, zero count and empty strings
	 * for each key.
	 */
	public JSONObject generateJsonObject(){
		JSONObject jsonObject = new JSONObject();
		// isAvailable	totalCount	needsRegistration	availableDidsEnabled	features	restrictionMessage	availableDIDs
        jsonObject.put("isAvailable",false);
		jsonObject.put("totalCount",0);
		jsonObject.put("needsRegistration",false);
		jsonObject.put("availableDidsEnabled",false);
		jsonObject.put("features","");
		jsonObject.put("restrictionMessage","");
		jsonObject.put("availableDIDs","");
		return jsonObject;
	}
	
	/**
	 * Maps each included record's id to its attributes, so a SKU id found in a group's
	 * relationships can be resolved to its prices and channel count. A repeated id keeps the later
	 * record, and a null didGroups throws from requireNonNull.
	 */
	public HashMap<String,ResponseJsonStructure.Attributes> generateSkuQuantityMap(ResponseJsonStructure didGroups){
    	HashMap<String,ResponseJsonStructure.Attributes> skuQuantityMap=new HashMap<>();
		
		for (int index = 0; index < Objects.requireNonNull(didGroups).getIncluded().length; index++)
		{
			String skuID = didGroups.getIncluded()[index].getId();
			skuQuantityMap.put(skuID,didGroups.getIncluded()[index].getAttributes());
		}
		
		return skuQuantityMap;
	}

	/**
	 * Returns null when no group matches the country, prefix and number type; otherwise it returns
	 * a DTO whose group list may still be empty after the area and feature filters.
	 */
	public DIDWWAvailableResponseDTO isAvailableDidsFoundFromDIDWW(String countryISO2, String didCityPrefix,
															String areaName, int numberType, int billingType,
															LinkedHashSet<Integer> featureIdSet) {

		logger.info("Start - isAvailableDidsFoundFromDIDWW");

		ResponseJsonStructure didGroups = fetchDIDGroupsByCountryCity(countryISO2, didCityPrefix, numberType, billingType);
		if(didGroups==null || didGroups.getData()==null || didGroups.getData().length==0){
			return null;
		}

		DIDWWAvailableResponseDTO response = processingAvailableDIDGroup(didGroups, areaName, billingType, featureIdSet);

		logger.info("Response: {}", response);
		logger.info("End - isAvailableDidsFoundFromDIDWW");
		return response;

	}

	/**
	 * The country lookup must return at least one entry, since index 0 is read directly. A number
	 * type that maps to UNKNOWN adds no group-type filter; any other type costs one more request
	 * to turn its name into a group-type id.
	 */
	public ResponseJsonStructure fetchDIDGroupsByCountryCity(String countryISO2, String didCityPrefix, int numberType, int billingType){

		try {
			ResponseJsonStructure countryObj = getCountry(countryISO2, "iso");
			String countryID = countryObj.getData()[0].getId();

			String didGroupUrl = requestUrl + "did_groups?filter[country.id]="+countryID+"&include=stock_keeping_units" ;

			if(didCityPrefix !=null && !didCityPrefix.isEmpty()){
				didGroupUrl = didGroupUrl+"&filter[prefix]="+didCityPrefix;
			}

			DIDWWNumberType didwwNumberType = DIDWWNumberType.fromSystemNumberType(numberType);

			if(didwwNumberType != DIDWWNumberType.UNKNOWN){
				// Reached through getInstance, so the credentials are reloaded from the repository
				// and the headers rebuilt before this lookup.
				didGroupUrl = didGroupUrl+"&filter[did_group_type.id]="+getInstance().getDidGroupTypeIdByName(didwwNumberType.getName());
			}
			ResponseJsonStructure didGroups = getResponseBody(didGroupUrl,HttpMethod.GET,null,ResponseJsonStructure.class);

			// An empty result becomes null, which isAvailableDidsFoundFromDIDWW treats as nothing
			// found.
			if(didGroups.getData()==null || didGroups.getData().length==0){
				logger.info("Available did group with features voice  is not found.\n");
				return null;
			}

			return didGroups;

		}
		catch (Exception ee){
			logger.error("Exception in create did group api request: ",ee);
			throw ee;
		}

	}

	/**
	 * For each group that passes the area and feature filters it builds a DTO with availability
	 * data, a restriction message, the joined feature list, optional sample numbers, a billing
	 * type, every SKU's rates and the flat and metered rates chosen for billingType. Groups that
	 * fail either filter are only logged.
	 */
	public DIDWWAvailableResponseDTO processingAvailableDIDGroup(ResponseJsonStructure didGroups, String areaName, int billingType, LinkedHashSet<Integer> featureIdSet){

		List<DIDWWAvailableResponseDTO.DIDGroupDTO> didGroupList = new ArrayList<>();
		HashMap<String, ResponseJsonStructure.Attributes> stockUnitAttributeMap = generateSkuQuantityMap(didGroups);

		// The requested feature ids become one bit mask that each group's mask must equal exactly.
		int featureMask = DIDFeature.getFeatureMaskFromFeatureIds(featureIdSet);
		int groupFeatureMask = 0;

		for (int index = 0; index < Objects.requireNonNull(didGroups).getData().length; index++) {

			String areaNameFromDIDWW = didGroups.getData()[index].getAttributes().getArea_name();
			logger.info("Area Name from DIDWW: {}", areaNameFromDIDWW);

			// A null or empty areaName accepts every group; otherwise the area name must match
			// ignoring case.
			if(areaName==null || areaName.isEmpty() || areaName.equalsIgnoreCase(areaNameFromDIDWW)){

				// Reset for each group so masks from earlier groups do not add up.
				groupFeatureMask = 0;
				String[] featuresList = didGroups.getData()[index].getAttributes().getFeatures();
				for (String feature: featuresList)
				{
					// Only voice in, voice out and emergency add bits; any other mapped feature
					// adds nothing. Example: a group listing voice in, sms and emergency gets
					// VOICE_IN.bit + EMERGENCY.bit.
					switch (DIDWWFeatureType.fromValue(feature))
					{
						case VOICE_IN:
							groupFeatureMask += DIDFeature.VOICE_IN.bit;
							break;

						case VOICE_OUT:
							groupFeatureMask += DIDFeature.VOICE_OUT.bit;
							break;

						case EMERGENCY:
							groupFeatureMask += DIDFeature.EMERGENCY.bit;
							break;
					}
				}

				// Exact equality means a group offering more of the three counted features than
				// requested is skipped, just like one offering fewer.
				if(groupFeatureMask==featureMask){

					DIDWWAvailableResponseDTO.DIDGroupDTO didGroupDTO = new DIDWWAvailableResponseDTO.DIDGroupDTO();
					didGroupDTO.setAvailable(didGroups.getData()[index].getMeta().isIs_available());
					didGroupDTO.setTotalCount(didGroups.getData()[index].getMeta().getTotal_count());
					didGroupDTO.setNeedsRegistration(didGroups.getData()[index].getMeta().isNeeds_registration());
					didGroupDTO.setAvailableDidsEnabled(didGroups.getData()[index].getMeta().isAvailable_dids_enabled());

					String restrictionMessage = "";
					// The requirement is fetched through the relationship link only for groups
					// that need registration; all other groups keep an empty restriction message.
					if(didGroups.getData()[index].getMeta().isNeeds_registration()){
						String req_url = didGroups.getData()[index].getRelationships().getRequirement().getLinks().getRelated();
						ResponseJsonStructure.WithData req_obj = getDataByLink(req_url);
						restrictionMessage = req_obj.getData().getAttributes().getRestriction_message();
					}

					didGroupDTO.setRestrictionMessage(restrictionMessage);

					StringBuilder services = new StringBuilder();
					// The raw feature names are joined with commas and no trailing comma, so
					// ["voice_in", "sms"] becomes "voice_in,sms".
					int featureCount=didGroups.getData()[index].getAttributes().getFeatures().length;

					for (int featureIndex = 0; featureIndex < featureCount; featureIndex++)
					{
						services.append(didGroups.getData()[index].getAttributes().getFeatures()[featureIndex]);
						if(featureIndex != featureCount-1)
						{
							services.append(",");
						}
					}
					didGroupDTO.setFeatures(services.toString());

					// Only groups that allow picking numbers cost an extra request to list some
					// available numbers.
					if (didGroups.getData()[index].getMeta().isAvailable_dids_enabled())
					{
						String didGroupID = didGroups.getData()[index].getId();
						ResponseJsonStructure availableDIDs = getAvailableDIDs(didGroupID,"did_group.id");
						StringBuilder availableNumbers = getAvailableNumbers(availableDIDs);

						logger.info("Available DID Numbers: {}", availableNumbers);
						didGroupDTO.setAvailableDIDs(availableNumbers.toString());
					}

					int skuLength = didGroups.getData()[index].getRelationships().getStock_keeping_units().getData().length;

					// set billingType (Except METERED RATE, all was FLAT RATE).
					didGroupDTO.setBillingType(didGroups.getData()[index].getAttributes().isIs_metered()? DIDBillingType.METERED.value: DIDBillingType.FLAT.value);

					for (int skuCount = 0; skuCount < skuLength; skuCount++)
					{
						Data sku = didGroups.getData()[index].getRelationships().getStock_keeping_units().getData()[skuCount];
						String skuID = sku.getId();
						// The SKU id from the relationship must be present in the map built from
						// included records, which the include=stock_keeping_units in the group
						// query provides.
						int channelIncludedCount = stockUnitAttributeMap.get(skuID).getChannels_included_count();

						DIDWWAvailableResponseDTO.RateDTO rateDTO = new DIDWWAvailableResponseDTO.RateDTO();
						rateDTO.setSkuID(skuID);
						rateDTO.setChannelsIncludedCount(channelIncludedCount);

						// Prices come back as strings; one that cannot be parsed aborts the whole
						// processing with an unchecked ParseException.
						try {
							double nrc=Double.parseDouble(stockUnitAttributeMap.get(skuID).getSetup_price());
							double mrc=Double.parseDouble(stockUnitAttributeMap.get(skuID).getMonthly_price());
							rateDTO.setNrc(nrc);
							rateDTO.setMrc(mrc);
						}
						catch (Exception e){
							throw new ParseException();
						}

						// Every SKU goes into the rate list whatever billingType is;
						// getSkuIdByChannelCount later scans this list, while the flat and metered
						// selections below are separate.
						didGroupDTO.getRateDTOList().add(rateDTO);

						// Every SKU is classified by its included channel count. When both billing
						// types are requested, a later SKU of the same class replaces an earlier
						// one. With only flat or only metered, the first SKU of that class is taken
						// and the loop stops.
						if(billingType==DidwwApiConstants.BOTH_FLAT_METERED_RATE){
							if(channelIncludedCount==DidwwApiConstants.CHANNEL_CAPACITY_FOR_METERED_RATE || channelIncludedCount==DidwwApiConstants.CHANNEL_CAPACITY_FOR_TOLL_FREE){
								didGroupDTO.setMeterRate(rateDTO);
							}
							else if(channelIncludedCount==DidwwApiConstants.CHANNEL_CAPACITY_FOR_FLAT_RATE){
								didGroupDTO.setFlatRate(rateDTO);
							}
						}
						else if(billingType==DidwwApiConstants.FLAT_RATE && channelIncludedCount==DidwwApiConstants.CHANNEL_CAPACITY_FOR_FLAT_RATE){
							didGroupDTO.setFlatRate(rateDTO);
							break;
						}
						else if(billingType==DidwwApiConstants.METERED_RATE && (channelIncludedCount==DidwwApiConstants.CHANNEL_CAPACITY_FOR_METERED_RATE || channelIncludedCount==DidwwApiConstants.CHANNEL_CAPACITY_FOR_TOLL_FREE)){
							didGroupDTO.setMeterRate(rateDTO);
							break;
						}
					}
					didGroupList.add(didGroupDTO);
				}
				else {
					logger.info("Feature not matched with DIDWW group ID: {}.", didGroups.getData()[index].getId());
				}

			}
			else {
				logger.info("Given area name not matched with DIDWW area name...");
			}
			
		}
		DIDWWAvailableResponseDTO responseDTO = new DIDWWAvailableResponseDTO();
		responseDTO.setDidGroups(didGroupList);
		return responseDTO;
	}

	/**
	 * Lists at most TOTAL_DID_COUNT numbers in response order, with a comma before every number
	 * except the first. With a limit of 3 and five available numbers a, b, c, d, e the result is
	 * "a,b,c".
	 */
	private static StringBuilder getAvailableNumbers(ResponseJsonStructure availableDIDs) {
		StringBuilder availableNumbers = new StringBuilder();
		int totalAvailableDIDs = availableDIDs.getData().length;

		// Up to TOTAL_DID_COUNT numbers are listed, separated by commas.
		for (int didNumberCount = 0; didNumberCount < totalAvailableDIDs && didNumberCount < DidwwApiConstants.TOTAL_DID_COUNT; didNumberCount++)
		{
			String didNumber = availableDIDs.getData()[didNumberCount].getAttributes().getNumber();
			if(!availableNumbers.isEmpty())
			{
				availableNumbers.append(",");
			}

			availableNumbers.append(didNumber);
		}
		return availableNumbers;
	}

	/**
	 * Returns the first shared capacity group of the pool, or null when none is returned.
	 */
	public Data get_shared_capacity_groups(String capacity_pool_id){

		try{
			logger.info("getting shared_capacity_groups ...");
			String link = requestUrl + "shared_capacity_groups?filter[capacity_pool.id]=" + capacity_pool_id;
			ResponseJsonStructure shared_capacity_groups = getResponseBody(link, HttpMethod.GET, null, ResponseJsonStructure.class);

			logger.info("Length: {}", shared_capacity_groups.getData().length);

			if(shared_capacity_groups.getData()!=null && shared_capacity_groups.getData().length>0){
				logger.info("found shared_capacity_groups...");
				return shared_capacity_groups.getData()[0];
			}
		}
		catch (Exception e){
			logger.error("Exception in get_shared_capacity_groups request api",e);
			throw e;
		}
		logger.info("shared_capacity_groups  not found");
		return null;
	}

	/**
	 * Fetches every capacity pool and returns the first whose name equals name exactly, or null
	 * when none does.
	 */
	public Data get_capacity_pools_by_name(String name){

		try{
			logger.info("getting get_capacity_pools_by_name ...");
			String link = requestUrl + "capacity_pools";
			ResponseJsonStructure capacity_pools = getResponseBody(link, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("found capacity_pools");

			for (int i = 0; i < capacity_pools.getData().length; i++) {
				if(capacity_pools.getData()[i].getAttributes().getName().equals(name)){
					return capacity_pools.getData()[i];
				}
			}
		}
		catch (Exception e){
			logger.error("Exception in get_shared_capacity_groups request api",e);
			throw e;
		}
		logger.info("shared_capacity_groups  not found");
		return null;
	}

    /**
     * The "Standard" pool must exist, since its id is read without a null check; the pool and
     * group lookups run before didID is checked, so an empty didID still costs two requests before
     * null is returned. On success it returns the patched DID data.
     */
    public Data assignSharedCapacityGroupToDid(String didID) {
		Data capacity_pool_obj = get_capacity_pools_by_name("Standard");
		Data sharedCapacityGroupObj = get_shared_capacity_groups(capacity_pool_obj.getId());

		if(sharedCapacityGroupObj==null || didID==null || didID.isEmpty()){
			return null;
		}

		String sharedCapacityGroupID = sharedCapacityGroupObj.getId();

		try {
			logger.info("getting assignSharedCapacityGroupToDid ...");
			String link = requestUrl + "dids/" + didID;
			RequestJsonStructure.FinalDataRequest dto = RequestBodyUtil.getMessageForSharedCapacityGroupAssignToDid(didID, sharedCapacityGroupID);

			ResponseJsonStructure.WithData didObj = getResponseBody(link, HttpMethod.PATCH, dto, ResponseJsonStructure.WithData.class);
			logger.info("found assignSharedCapacityGroupToDid");

			if(didObj.getData()!=null){
				logger.info("SharedCapacityGroup is assigned to did successfully");
			}
			else {
				logger.info("SharedCapacityGroup can not be assigned to did.");
			}
			return didObj.getData();
		}
		catch (Exception e){
			logger.error("Exception in assignSharedCapacityGroupToDid request api",e);
			logger.info("assignSharedCapacityGroupToDid  not found");
			throw e;
		}
	}

	/**
	 * Lists the SIP trunks that carry the configured default name and then keeps the one whose
	 * host and port match the configured host and port; returns null when none match.
	 */
	public Data getSipTrunk(){

		try{
			logger.info("getting sip trunk ...");
			String configurationType = "sip_configurations";

			String defaultTrunkName = DidwwApiConstants.default_trunk_name;
			String link = requestUrl + "voice_in_trunks?filter[name]="+defaultTrunkName+"&filter[configuration.type]=" + configurationType;
			ResponseJsonStructure trunks = getResponseBody(link, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("found SipTrunk");

			return matchTrunkByHostAndPort(trunks);

		}
		catch (Exception e){
			logger.error("Exception in getSipTrunk request api",e);
			logger.info("assignSharedCapacityGroupToDid  not found");
			throw e;
		}
	}

	/**
	 * Builds a voice-in trunk request for one DID that points at the configured host and port. All
	 * settings apart from the name, description, username, host and port are fixed values sent
	 * with every trunk.
	 */
	private FinalDataRequest prepareCreateTrunkRequest(String didNumber, String irnWithoutSourceSuffix) {

		String hostAndPort = DidwwApiConstants.did_api_host_and_port;

		// The configured value is split on ':' or '/', so both "host:5060" and "host/5060" give
		// host "host" and port "5060"; a value without either character has no second part.
		String host = hostAndPort.split("[:/]")[0];
		String port = hostAndPort.split("[:/]")[1];
		// The current time in milliseconds makes the name differ for each call, for example
		// "SIPTrunk_123_" followed by the timestamp for number 123.
		String trunkName = "SIPTrunk_"+didNumber+"_"+System.currentTimeMillis();

		// The username is the IRN with the literal text {CALL_CPC} appended.
		String trunkUserName = irnWithoutSourceSuffix+"{CALL_CPC}";

		DataDTO dataDTO = new DataDTO("voice_in_trunks");

		dataDTO.setAttributes(new AttributesDTO());
		AttributesDTO attributesDTO = dataDTO.getAttributes();
		attributesDTO.setPriority("1");
		attributesDTO.setWeight("2");
		attributesDTO.setCapacity_limit(300);
		attributesDTO.setRinging_timeout(30);
		attributesDTO.setName(trunkName);
		attributesDTO.setCli_format("Raw");
		attributesDTO.setCli_prefix("");
		attributesDTO.setDescription("SIPTrunk for did: "+didNumber);

		attributesDTO.setConfiguration(new AttributesDTO.Configuration());
		dataDTO.getAttributes().getConfiguration().setAttributes(new AttributesDTO.Configuration.Attributes());
		AttributesDTO.Configuration configuration = attributesDTO.getConfiguration();
		configuration.setType("sip_configurations");

		AttributesDTO.Configuration.Attributes attributes = configuration.getAttributes();
		attributes.setUsername(trunkUserName);
		attributes.setHost(host);
		attributes.setCodec_ids(List.of(6, 7, 8, 9));
		attributes.setRx_dtmf_format_id(1);
		attributes.setTx_dtmf_format_id(1);
		attributes.setResolve_ruri("true");
		attributes.setAuth_enabled(false);
		attributes.setAuth_user("");
		attributes.setAuth_password("");
		attributes.setAuth_from_user("");
		attributes.setAuth_from_domain("");
		attributes.setSst_enabled("false");
		attributes.setSst_min_timer(600);
		attributes.setSst_max_timer(900);
		attributes.setSst_refresh_method_id(1);
		attributes.setSst_accept_501("true");
		attributes.setSip_timer_b(8000);
		attributes.setDns_srv_failover_timer(2000);
		attributes.setRtp_ping("false");
		attributes.setRtp_timeout(60);
		attributes.setForce_symmetric_rtp("false");
		attributes.setSymmetric_rtp_ignore_rtcp("false");
		attributes.setRerouting_disconnect_code_ids(List.of(58, 59));
		attributes.setPort(Integer.valueOf(port));
		attributes.setTransport_protocol_id(1);
		attributes.setMax_transfers(0);
		attributes.setMax_30x_redirects(0);
		configuration.setAttributes(attributes);
		attributesDTO.setConfiguration(configuration);
		dataDTO.setAttributes(attributesDTO);
		return new FinalDataRequest(dataDTO);
	}

	/**
	 * Logs the new trunk id, so a response without data throws here; that exception is logged and
	 * rethrown.
	 */
	public ResponseJsonStructure.WithData createSIPTrunk(RequestJsonStructure.FinalDataRequest dataRequest){

		try{
			String url = requestUrl + "voice_in_trunks";
			ResponseJsonStructure.WithData trunk = getResponseBody(url,HttpMethod.POST,dataRequest, ResponseJsonStructure.WithData.class);
			logger.info("DID Trunk id {}",trunk.getData().getId());
			return trunk;
		}
		catch (Exception e){
			logger.error("Exception in create SIP Trunk request api",e);
			throw e;
		}

	}

	/**
	 * A null trunk or an empty didID throws "Trunk not found", which the catch logs and rethrows;
	 * in the purchase flow this aborts the purchase after the order has been placed.
	 */
	public Data assignTrunkToDid(String didID, Data trunkObj) throws Exception {

		try {
			if(trunkObj==null || didID==null || didID.isEmpty()){
				throw new Exception("Trunk not found");
			}

			String trunkID = trunkObj.getId();

			logger.info("getting assignTrunkToDid ...");
			String link = requestUrl + "dids/" + didID;
			RequestJsonStructure.FinalDataRequest dto = RequestBodyUtil.getMessageForTrunkAssignToDid(didID, trunkID);

			ResponseJsonStructure.WithData didObj = getResponseBody(link, HttpMethod.PATCH, dto, ResponseJsonStructure.WithData.class);
			logger.info("found assignTrunkToDid");

			if(didObj.getData()!=null){
				logger.info("Trunk is assigned to did successfully");
			}
			else {
				logger.info("Trunk can not be assigned to did.");
			}
			return didObj.getData();
		}
		catch (Exception e){
			logger.error("Exception in assignTrunkToDid request api",e);
			logger.info("assignTrunkToDid  not found");
			throw e;
		}
	}

	/**
	 * Posts the order; a response without data throws while its id is logged, and the exception is
	 * rethrown.
	 */
	private ResponseJsonStructure.WithData createDIDOrder(RequestJsonStructure.FinalDataRequest dataRequest){

		try{
			String url = requestUrl + "orders";
			ResponseJsonStructure.WithData order = getResponseBody(url,HttpMethod.POST,dataRequest, ResponseJsonStructure.WithData.class);
			logger.info("DID order id {}",order.getData().getId());
			return order;
		}
		catch (Exception e){
			logger.error("Exception in create did order request api",e);
			throw e;
		}

	}

	/**
	 * The include=order parameter makes the first included record the DID's order, from which id
	 * and status are read; the billing cycle count becomes the period and the expiry is
	 * reformatted. Returns null when the number is unknown.
	 */
	public OrderResponseDTO getOrderDetails(String didNumber) {

		OrderResponseDTO orderDetailsDidDto = new OrderResponseDTO();
		try {
			String didUrl = requestUrl + "dids?filter[number]=" + didNumber +"&include=order";

			ResponseJsonStructure dids = getResponseBody(didUrl, HttpMethod.GET, null, ResponseJsonStructure.class);

			if (dids.getData() == null || dids.getData().length == 0) {
				logger.info("Order response is Null,DID not found in DIDWW");
				return null;
			}
			String orderStatus = dids.getIncluded()[0].getAttributes().getStatus();
			String orderId = dids.getIncluded()[0].getId();
			String expires_at = dids.getData()[0].getAttributes().getExpires_at();
			int billing_cycle = dids.getData()[0].getAttributes().getBilling_cycles_count();
			logger.info("ID: {} Status: {} Expires: {}" + "Current Billing cycle: {}", orderId, orderStatus, expires_at, billing_cycle);

			orderDetailsDidDto.setOrderID(orderId);
			orderDetailsDidDto.setOrderStatus(orderStatus);
			orderDetailsDidDto.setDidPeriod(billing_cycle);
			orderDetailsDidDto.setDidExpireDateGmt(DIDUtils.timeZoneDateToNormalFormat(expires_at));
		}
		catch (Exception e){
			logger.error("Exception in getOrderDetails request api",e);
			throw e;
		}
		return orderDetailsDidDto;
	}

	/**
	 * Returns the first trunk whose host equals the configured host ignoring case and whose port
	 * equals the configured port, or null when the list is empty, the setting is empty or nothing
	 * matches.
	 */
	public Data matchTrunkByHostAndPort(ResponseJsonStructure trunks) {
		if (trunks==null || trunks.getData() == null || trunks.getData().length==0) {
			logger.warn("Trunks not found");
			return null;
		}

		String dbHost = null;
		int dbPort = 0;
		String hostPortFromConfig = DidwwApiConstants.did_api_host_and_port;
		if (hostPortFromConfig!=null && !hostPortFromConfig.isEmpty()) {
			String[] voiceURIParts = hostPortFromConfig.split("[:/]");
			dbHost = voiceURIParts[0];
			dbPort = Integer.parseInt(voiceURIParts[1]);
			logger.info("From DB Host: {} Port: {}", dbHost, dbPort);
		}

		// An empty host or a port of 0 means no configured endpoint, so no trunk is compared and
		// null is returned.
		if (dbHost != null && !dbHost.isEmpty() && dbPort != 0) {
			for (Data trunk : trunks.getData()) {
				String actualHost = trunk.getAttributes().getConfiguration().getAttributes().getHost();
				int actualPort = trunk.getAttributes().getConfiguration().getAttributes().getPort();
				logger.info("Actual Host: {} Port: {}", actualHost, actualPort);
				// Compare with the configured host and port
				if (dbHost.equalsIgnoreCase(actualHost) && dbPort == actualPort) {
					logger.info("Host & Port matched.So,DID assigned to trunk: {}",trunk.getAttributes().getName());
					return trunk;
				}
			}
		}
		logger.info("Not Matched with any trunk.");
		return null;
	}

	/**
	 * Synchronized so purchases on the shared instance run one at a time. Any failure inside,
	 * including from the order and trunk steps, is wrapped into an Exception with "Failed to buy
	 * DID from DIDWW" as message and the original as cause.
	 */
	public synchronized OrderResponseDTO buyDIDFromDIDWW(OrderRequestDTO dto) throws Exception {

		try {

			String countryISO = dto.getCountryISO();
			String areaPrefix = dto.getCityPrefix();
			String areaName = dto.getAreaName();
			int billingType = dto.getBillingType();
			int numberType = dto.getNumberType();
			logger.info("CountryISO: {}, cityPrefix: {}, areaName: {}, Billing Type: {}, DID type: {}, Selected DID Number: {}, feature ID Set: {}",
					countryISO, areaPrefix,areaName, billingType, numberType, dto.getDidNumber(), dto.getFeatureIdSet());
			// A null result means no group matched the country, prefix and number type, and an
			// error DTO with code 404 is returned without ordering.
			DIDWWAvailableResponseDTO availableDidsFoundFromDIDWW = isAvailableDidsFoundFromDIDWW(countryISO, areaPrefix, areaName, numberType, billingType, dto.getFeatureIdSet());
			if (availableDidsFoundFromDIDWW == null) {
				logger.info("Available DID Group Data not found : isAvailableDidsFoundFromDIDWW");
				return createErrorResponse("Available DID Group Data not found");
			}

			// Scan all groups (largest total count first) to find one with a matching SKU
			String skuId = null;
			DIDWWAvailableResponseDTO.DIDGroupDTO didGroupDTO = null;

			if (availableDidsFoundFromDIDWW.getDidGroups() != null && !availableDidsFoundFromDIDWW.getDidGroups().isEmpty()) {
				logger.info("DID Groups: {}", availableDidsFoundFromDIDWW.getDidGroups());
				// Sorting by total count, largest first, means the group with the most numbers is
				// tried first; counts 5, 40 and 12 are scanned as 40, 12, 5.
				availableDidsFoundFromDIDWW.getDidGroups().sort(Comparator.comparingLong(DIDWWAvailableResponseDTO.DIDGroupDTO::getTotalCount).reversed());
				for (DIDWWAvailableResponseDTO.DIDGroupDTO groupDTO : availableDidsFoundFromDIDWW.getDidGroups()) {
					logger.info("Current DID Group: {}", groupDTO);
					skuId = getSkuIdByBillingType(groupDTO, numberType, billingType);
					if (skuId != null && !skuId.isEmpty()) {
						didGroupDTO = groupDTO;
						logger.info("Got desired DID Group: {}", didGroupDTO);
						break;
					}
				}
			}

			if (didGroupDTO == null) {
				logger.info("Available DID Group Data not found : after scanning all DID Groups");
				return createErrorResponse("Available DID Group Data not found");
			}

			// A backorder is flagged when the chosen group holds fewer numbers than requested, for
			// example 3 available and 5 requested.
			boolean isBackOrder = false;

			if (!skuId.isEmpty()) {
				if (didGroupDTO.getTotalCount() < dto.getQuantity()) {
					isBackOrder = true;
					logger.info("Available total count from DIDWW: {}. Requested quantity: {}. Need to Backorder", didGroupDTO.getTotalCount(), dto.getQuantity());
				}

				RequestJsonStructure.FinalDataRequest orderRequest = prepareOrderRequest(didGroupDTO, dto, numberType, billingType, skuId);
				ResponseJsonStructure.WithData order = createDIDOrder(orderRequest);
				String orderID = order.getData().getId();

				// The DIDs created by the order are listed through the order id filter.
				ResponseJsonStructure didObj = getDid(orderID, "order.id");

				ArrayList<String> orderedNumbers = new ArrayList<>();
				List<IRNDTO> irnDTOs = dto.getIrndtoList();

				Data trunkObj = null;

				// International toll-free numbers get a new trunk for each DID inside
				// assignTrunkAndSharedCapacity, so the shared trunk is looked up only for other
				// types.
				if(numberType != DIDNumberType.INTERNATIONAL_TOLL_FREE.value){
					trunkObj = getSipTrunk();
				}

				// For a backorder no trunk or capacity is assigned and orderedNumbers stays empty.
				if (!isBackOrder) {
					assignTrunkAndSharedCapacity(numberType, didObj, orderedNumbers, irnDTOs, trunkObj);
				}

				OrderResponseDTO orderResponseDTO = getOrderResponseDTO(areaPrefix, didGroupDTO, order, didObj, orderedNumbers, isBackOrder);
				// Also flags a backorder when the order returned fewer DIDs than requested:
				// quantity 3 with two listed DIDs gives backOrder true.
				if(dto.getQuantity() > orderedNumbers.size()){
					orderResponseDTO.setBackOrder(true);
				}
				return orderResponseDTO;
			}
		}
		catch (Exception e){
			logger.error("Exception at buy DID from DIDWW:", e);
			throw new Exception("Failed to buy DID from DIDWW", e);
		}
		
		return null;
	}

	/**
	 * Walks the ordered DIDs in order, recording each number. Other types get the shared trunk and
	 * a shared capacity group. International toll-free DIDs each get a new trunk built from the
	 * IRN at the same position, so irnDTOs needs at least one entry for each DID.
	 */
	private void assignTrunkAndSharedCapacity(int numberType, ResponseJsonStructure didObj, ArrayList<String> orderedNumbers, List<IRNDTO> irnDTOs, Data trunkObj) throws Exception {
		int index = 0;
		for (Data didData : didObj.getData())
		{
			String didID = didData.getId();

			orderedNumbers.add(didData.getAttributes().getNumber());

			if(numberType != DIDNumberType.INTERNATIONAL_TOLL_FREE.value){
				assignTrunkToDid(didID,trunkObj);
				assignSharedCapacityGroupToDid(didID);
			}
			else{
				String irnWithoutSourceSuffix = irnDTOs.get(index).getIRNWithoutSourceSuffix();

				// create trunk for this did number
				FinalDataRequest createTrunkRequest = prepareCreateTrunkRequest(didData.getAttributes().getNumber(), irnWithoutSourceSuffix);

				trunkObj = createSIPTrunk(createTrunkRequest).getData();
				assignTrunkToDid(didID,trunkObj);
			}
			index++;
		}
	}

	/**
	 * Error result for purchase lookups: result -1 and response code 404.
	 */
	private OrderResponseDTO createErrorResponse(String errorMsg) {
		OrderResponseDTO responseDTO = new OrderResponseDTO();
		responseDTO.setResult(-1);
		responseDTO.setResponseCode(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND));
		responseDTO.setErrorMessage(errorMsg);

		return responseDTO;
	}

	/**
	 * Walks the rate list in order. International toll-free and shared-cost types take the first
	 * SKU with more than 2 channels, and every type takes the first SKU whose count equals
	 * channelCount. Example: counts 5 then 2 with channelCount 2 return the first SKU for a
	 * shared-cost type and the second for others.
	 */
	private String getSkuIdByChannelCount(DIDWWAvailableResponseDTO.DIDGroupDTO didGroupDTO, int channelCount, int numberType) {
		for (DIDWWAvailableResponseDTO.RateDTO rateDTO : didGroupDTO.getRateDTOList())
		{
			if (numberType == DIDNumberType.INTERNATIONAL_TOLL_FREE.value || numberType == DIDNumberType.SHARED_COST_DID.value)
			{
				if (rateDTO.getChannelsIncludedCount() > 2)
				{
					return rateDTO.getSkuID();
				}

			}
			if (rateDTO.getChannelsIncludedCount() == channelCount)
			{
				return rateDTO.getSkuID();
			}
		}
		return null;
	}

	/**
	 * Only the flat and metered billing types map to a channel count; any other value returns
	 * null, so the purchase scan finds no group.
	 */
	private String getSkuIdByBillingType(DIDWWAvailableResponseDTO.DIDGroupDTO didGroupDTO, int numberType, int billingType) {
		logger.info("Number Type: {}, Billing Type: {}", numberType, billingType);

		if (billingType == DIDBillingType.FLAT.value) {
			return getSkuIdByChannelCount(didGroupDTO, DidwwApiConstants.CHANNEL_CAPACITY_FOR_FLAT_RATE, numberType);
		} else if (billingType == DIDBillingType.METERED.value) {
			return getSkuIdByChannelCount(didGroupDTO, DidwwApiConstants.CHANNEL_CAPACITY_FOR_METERED_RATE, numberType);
		}

		return null;
	}

	/**
	 * When the group allows picking numbers and the caller named one, it orders that number with
	 * the first included SKU whose channel count is the flat-rate capacity; otherwise it orders
	 * quantity numbers of the chosen SKU. Both pass the period minus one, so 12 months becomes 11.
	 */
	private RequestJsonStructure.FinalDataRequest prepareOrderRequest(DIDWWAvailableResponseDTO.DIDGroupDTO didGroupDTO, OrderRequestDTO dto, int numberType, int billingType, String skuId) {
		if (didGroupDTO.isAvailableDidsEnabled())
		{
			String availableNumber = dto.getDidNumber();

			if (availableNumber != null && !availableNumber.isEmpty()) {
				ResponseJsonStructure available_Did = getAvailableDIDs(availableNumber,"number_contains");

				// Only the first search result is ordered, so the digits given have to identify
				// the wanted number.
				if (available_Did != null && available_Did.getData().length > 0) {
					String availableID = available_Did.getData()[0].getId();

					for (Data included : available_Did.getIncluded()) {
						if (included.getType().equals("stock_keeping_units")) {
							int channelIncludedCount = included.getAttributes().getChannels_included_count();
							if (channelIncludedCount == DidwwApiConstants.CHANNEL_CAPACITY_FOR_FLAT_RATE) {
								logger.info("number type: {}, billing type: {}", numberType, billingType);
								String stockID = included.getId();
								return RequestBodyUtil.getAvailableDidOrderApiJsonString(availableID, stockID, dto.getPeriodInMonths()-1);
							}
						}
					}
				}
			}
		}

		return RequestBodyUtil.getOrderApiJsonString(skuId, dto.getPeriodInMonths()-1, dto.getQuantity());
	}

	/**
	 * Builds the purchase reply: the first ordered number, or "" when none, and fees parsed from
	 * the first order item. Expiry, registration state and order status are read from the first
	 * DID only when the order is not a backorder.
	 */
	private static OrderResponseDTO getOrderResponseDTO(String cityPrefix, DIDWWAvailableResponseDTO.DIDGroupDTO didGroupDTO, ResponseJsonStructure.WithData order, ResponseJsonStructure didObj, ArrayList<String> orderedNumbers, boolean isBackOrder) {
		OrderResponseDTO orderResponseDTO = new OrderResponseDTO();
		orderResponseDTO.setOrderedNumbers(orderedNumbers);
		orderResponseDTO.setDidNumber(!orderedNumbers.isEmpty() ? orderedNumbers.getFirst() : "");

		orderResponseDTO.setOrderID(order.getData().getId());
		orderResponseDTO.setDidFeatures(didGroupDTO.getFeatures());

		logger.info("Bought did_numbers: {}", String.join(",",orderedNumbers));

		if (!isBackOrder)
		{
			String expireDate = didObj.getData()[0].getAttributes().getExpires_at();
			logger.info("Expire date: {}", expireDate);

			String formattedExpireDate = DIDUtils.timeZoneDateToNormalFormat(expireDate);
			logger.info("Formatted expire date: {}", formattedExpireDate);
			orderResponseDTO.setDidExpireDateGmt(formattedExpireDate);
		}

		orderResponseDTO.setCityPrefix(cityPrefix);

		Attributes orderAttributes = order.getData().getAttributes();
		Attributes firstItemAttributes = orderAttributes.getItems()[0].getAttributes();

		orderResponseDTO.setDidSetupFee(Double.parseDouble(firstItemAttributes.getNrc()));
		orderResponseDTO.setDidMonthlyFee(Double.parseDouble(firstItemAttributes.getMrc()));

		String status = orderAttributes.getStatus();
		// Result is 0 for the "Pending" or "Completed" order status and -1 for any other.
		orderResponseDTO.setResult((status.equals("Pending") || status.equals("Completed")) ? 0 : -1);

		if (!isBackOrder)
		{
			boolean awaitingRegistration = didObj.getData()[0].getAttributes().isAwaiting_registration();
			orderResponseDTO.setAwaitingRegistration(awaitingRegistration);
			orderResponseDTO.setVerificationStatus(awaitingRegistration ? "Pending" : "Active");
			orderResponseDTO.setOrderStatus(status);
		}

		return orderResponseDTO;
	}

    /**
     * Finds the DID and its order by number, then sends two PATCHes to the same DID URL:
     * auto-renew on, then a billing cycle count one higher than before. The second PATCH is sent
     * whatever the first returned, and its outcome overwrites the DTO fields. Returns null when
     * the number is unknown.
     */
    public OrderResponseDTO renewDIDFromDIDWW( OrderRequestDTO dto) {

		try {
			String didUrl = requestUrl + "dids?filter[number]=" + dto.getDidNumber() + "&include=order";
			// Starts as "Blocked"; once either response reports the DID not blocked it becomes
			// "Active" and is not set back.
			String status = "Blocked";
			OrderResponseDTO renewDidDto = new OrderResponseDTO();

			int billing_cycle;
			String orderStatus;
			String orderId;
			String expires_at;
			String didId;
			String url ;
			RequestJsonStructure.FinalDataRequest autoRenewOnRequest;
			RequestJsonStructure.FinalDataRequest billingCycleRequest;
			ResponseJsonStructure.WithData renewDid;

			ResponseJsonStructure dids = getResponseBody(didUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("did response {}",dids);
			
			if (dids.getData() == null || dids.getData().length<=0) {
				logger.info("Order response is Null");
				return null; 
			}
			 didId = dids.getData()[0].getId();
			
			 orderStatus = dids.getIncluded()[0].getAttributes().getStatus();
			 orderId = dids.getIncluded()[0].getId();
			 expires_at = dids.getData()[0].getAttributes().getExpires_at();
			 billing_cycle = dids.getData()[0].getAttributes().getBilling_cycles_count();

			logger.info("ID: {} Status: {} Expires: {} Billing Cycle: {}", orderId, orderStatus, expires_at, billing_cycle);

			url = requestUrl+"dids/"+ didId;
			autoRenewOnRequest = RequestBodyUtil.getMessageForOrderAutoRenewOnRequest(didId);
			// The next cycle is computed from the count read before renewing: a current count of 4
			// requests 5.
			billingCycleRequest = RequestBodyUtil.getMessageForSettingBillingCycleCountNull(didId, billing_cycle + 1);
			renewDid = getResponseBody(url, HttpMethod.PATCH, autoRenewOnRequest, ResponseJsonStructure.WithData.class);
			logger.info("Renew On DID response :{}",renewDid);

			if (renewDid != null && renewDid.getData() != null) {

				boolean isBlocked = renewDid.getData().getAttributes().isBlocked();
				if(!isBlocked){
					status = "Active";
				}
				logger.info("Status: {}", status);
				renewDidDto.setVerificationStatus(status);
				renewDidDto.setResult(ERROR_00);
				renewDidDto.setResponseCode(String.valueOf(SUCCESS_200));
				renewDidDto.setOrderID(orderId);
				renewDidDto.setOrderStatus(orderStatus);
				// Here the raw expiry text is stored; the second step replaces it with the
				// formatted date.
				renewDidDto.setDidExpireDateGmt(expires_at);

				logger.info("ID: {} Status: {} Expires: {}", renewDidDto.getOrderID(), renewDidDto.getOrderStatus(), renewDidDto.getDidExpireDateGmt() );
			}
			else {
				renewDidDto.setResponseCode(String.valueOf(ERROR_00));
				renewDidDto.setErrorMessage(renewDid != null ? renewDid.getErrors()[0].getTitle() : "Renew DID response is null");
			}

			// Set the billing cycles count to the next cycle
			renewDid = getResponseBody(url, HttpMethod.PATCH, billingCycleRequest, ResponseJsonStructure.WithData.class);

			logger.info("Renew on DID response :{}",renewDid);

			if (renewDid != null && renewDid.getData() != null) {

				boolean isBlocked = renewDid.getData().getAttributes().isBlocked();
				// The period reported is the count returned by the provider after the update, not
				// the locally computed value.
				billing_cycle = renewDid.getData().getAttributes().getBilling_cycles_count();

				if(!isBlocked){
					status = "Active";
				}
				logger.info("Status: {}", status);
				renewDidDto.setVerificationStatus(status);
				renewDidDto.setResult(ERROR_00);
				renewDidDto.setResponseCode(String.valueOf(SUCCESS_200));
				renewDidDto.setOrderID(orderId);
				renewDidDto.setOrderStatus(orderStatus);
				renewDidDto.setDidExpireDateGmt(DIDUtils.timeZoneDateToNormalFormat(expires_at));
				renewDidDto.setDidPeriod(billing_cycle);
				logger.info("ID: {} Status: {} Expires: {}", renewDidDto.getOrderID(), renewDidDto.getOrderStatus(), renewDidDto.getDidExpireDateGmt() );
				logger.info("Billing Cycle: {}",renewDidDto.getDidPeriod());
			}
			else {
				renewDidDto.setResponseCode(String.valueOf(ERROR_00));
				renewDidDto.setErrorMessage(renewDid != null ? renewDid.getErrors()[0].getTitle() : "Renew DID response is null");
			}

			return renewDidDto;
		}
		catch (Exception e){
			logger.error("Exception in auto renew on update billing cycle DIDFromDIDWW request api",e);
			throw e;
		}
	}

	/**
	 * Follows a complete link taken from an earlier response and maps the result to the list
	 * structure.
	 */
	public ResponseJsonStructure getSKUsByLink(String link){

		try{
			ResponseJsonStructure response = getResponseBody(link, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("getSKUsByLink response {}", response);
			return response;
		}
		catch (Exception e){
			logger.error("Exception in getSKUsByLink request api",e);
			throw e;
		}
	}

	/**
	 * Follows a complete link, such as a relationship's related link, and maps the reply to a
	 * single-data structure.
	 */
	public ResponseJsonStructure.WithData getDataByLink(String link){

		try{
			ResponseJsonStructure.WithData response = getResponseBody(link, HttpMethod.GET, null, ResponseJsonStructure.WithData.class);
			logger.info("getDataByLink response {}", response);
			return response;
		}
		catch (Exception e){
			logger.error("Exception in getDataByLink request api",e);
			throw e;
		}
	}
	
	/**
	 * prefix must not be null. With a prefix it asks for non-metered groups with that prefix and
	 * their SKUs, ignoring the page arguments; without one it returns a plain page of groups, e.g.
	 * page 2, size 50.
	 */
	public ResponseJsonStructure getDidGroupByCountryID(String countryID, int pageNumber, int pageSize, String prefix ){
    	
		try {

			String didGroupUrl;
			if (!prefix.isEmpty()){
				didGroupUrl = requestUrl + "did_groups?filter[country.id]="+countryID+"&filter[prefix]="+prefix+"&filter[is_metered]=false" +"&include=stock_keeping_units";
			}
			else{
				didGroupUrl = requestUrl + "did_groups?filter[country.id]="+countryID+"&page[number]="+pageNumber+"&page[size]="+pageSize;
			}

			return getResponseBody(didGroupUrl,HttpMethod.GET,null, ResponseJsonStructure.class);
		}
		catch (Exception e){
			logger.error("Exception in getDidGroupByCountryID request api",e);
			throw e;
		}
	}
	
	/**
	 * The "Standard" pool must exist since its id is read directly; the pool lookup runs before
	 * the null or empty didID check. Returns the patched DID data.
	 */
	public Data assignDedicatedCapacityToDid(String didID) {

		try {

			Data capacity_pool_obj = get_capacity_pools_by_name("Standard");
			String capacity_pool_id = capacity_pool_obj.getId();

			if(didID ==null || didID.isEmpty()){
				return null;
			}

			String link = requestUrl + "dids/" + didID;
			RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForDedicatedCapacityAssignToDid(didID, capacity_pool_id);

			ResponseJsonStructure.WithData didObj = getResponseBody(link, HttpMethod.PATCH, requestBody, ResponseJsonStructure.WithData.class);

			logger.info("assignDedicatedCapacityToDid  response :{}",didObj);
			return didObj.getData();
		}
		catch (Exception e){
			logger.error("Exception in assignDedicatedCapacityToDid request api",e);
			throw e;
		}
	}

	/**
	 * Posts a reservation for the available DID id and returns the raw response.
	 */
	private ResponseJsonStructure.WithData createDIDReservation(String availableDidID){

		try{
			String url = requestUrl + "did_reservations";

			RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getDidReservationApiJsonString(availableDidID);

			ResponseJsonStructure.WithData order = getResponseBody(url,HttpMethod.POST,requestBody, ResponseJsonStructure.WithData.class);
			logger.info("createDIDReservation response {}", order);
			return order;
		}
		catch (Exception e){
			logger.error("Exception in createDIDReservation request api",e);
			throw e;
		}

	}

	/**
	 * Returns the reservation whose available DID has exactly didNumber as its number, or null
	 * when none does; included has to be present whenever data is.
	 */
	public Data getDidReservations(String didNumber){

		try
		{
			String availableDIDUrl = requestUrl+ "did_reservations?include=available_did";
			ResponseJsonStructure didReservations = getResponseBody(availableDIDUrl, HttpMethod.GET, null, ResponseJsonStructure.class);
			logger.info("getDidReservations response{}", didReservations);

			if(didReservations != null && didReservations.getData()!=null){
				logger.info("Available DID count {}",didReservations.getData().length);

				// The reservation of the matching available DID is found through its available_did
				// relationship, since included is not in the order of data.
				for (int i = 0; i < didReservations.getIncluded().length; i++) {
					String number = didReservations.getIncluded()[i].getAttributes().getNumber();
					if(number.equals(didNumber)){
						for (Data reservation : didReservations.getData()) {
							if (didReservations.getIncluded()[i].getId().equals(reservation.getRelationships().getAvailable_did().getData().getId())) {
								return reservation;
							}
						}
					}
				}
			}
		}
		catch (Exception e){
			logger.error("Exception in getDidReservations request api",e);
			throw e;
		}

		return null;
	}

	/**
	 * Orders capacity for the "Standard" pool and returns the created order data.
	 */
	public Data createOrderForPurchasingCapacity(){

		try{
			Data capacity_pool_obj = get_capacity_pools_by_name("Standard");
			String capacity_pool_id = capacity_pool_obj.getId();

			String link = requestUrl + "orders";
			RequestJsonStructure.FinalDataRequest requestBody = RequestBodyUtil.getMessageForPurchasingCapacityOrder(capacity_pool_id);

			ResponseJsonStructure.WithData orderObj = getResponseBody(link,HttpMethod.POST,requestBody, ResponseJsonStructure.WithData.class);
			logger.info("createOrderForPurchasingCapacity  response :{}",orderObj);
			return orderObj.getData();
		}
		catch (Exception e){
			logger.error("Exception in OrderForPurchasingCapacity request api",e);
			throw e;
		}
	}

	/**
	 * A negative qty returns null, but only after the pool lookup; zero is accepted and sent. The
	 * PATCH goes to the pool itself.
	 */
	public Data updateCapacityPool(String didID, int qty){

		try
		{
			Data capacity_pool_obj = get_capacity_pools_by_name("Standard");
			String capacity_pool_id = capacity_pool_obj.getId();

			if(qty<0){
				logger.info("qty must be greater or equal to zero");
				return null;
			}

			String link = requestUrl+"capacity_pools/"+capacity_pool_id;

			RequestJsonStructure.FinalDataRequest request = RequestBodyUtil.getMessageForUpdateCapacityPool(capacity_pool_id,qty);

			ResponseJsonStructure.WithData poolObj = getResponseBody(link,HttpMethod.PATCH,request,ResponseJsonStructure.WithData.class);
			logger.info("updateCapacityPool  response :{}",poolObj);
			return poolObj.getData();
		}
		catch (Exception e){
			logger.error("Exception in updateCapacityPool request api",e);
			logger.info("updateCapacityPool  not found");
			throw e;
		}
	}

	/**
	 * Finishes an order that already exists: lists its DIDs, generates one IRN for each, assigns
	 * trunks and capacity as the purchase flow does (with no backorder check), then reads the
	 * order status and returns it with the numbers and IRNs.
	 */
	public OrderResponseDTO getOrderResponse(String orderID, DIDOrderDTO didOrderDTO) throws Exception {

		ResponseJsonStructure didObj = getDid(orderID, "order.id");
		ArrayList<String> orderedNumbers = new ArrayList<>();

		List<IRNDTO> irnDTOs = IRNGenerationUtil.generateIRNBatch(didObj.getData().length);

		Data trunkObj = null;

		// The trunk lookup is skipped for international toll-free numbers, which get their own
		// trunks from the generated IRNs.
		int numberType = didOrderDTO.getNumberType();
		if(numberType != DIDNumberType.INTERNATIONAL_TOLL_FREE.value){
			trunkObj = getSipTrunk();
		}

		assignTrunkAndSharedCapacity(numberType, didObj, orderedNumbers, irnDTOs, trunkObj);

		ResponseJsonStructure.OrderData orderData = getOrder(orderID);
		return getOrderResponseDTO(didObj, orderData, orderedNumbers, irnDTOs);
	}

	/**
	 * Lists the numbers of every DID returned for the order id filter, in response order.
	 */
	public List<String> getOrderedNumbers(String orderID) {
		ResponseJsonStructure didObj = getDid(orderID, "order.id");

		List<String> orderedNumbers = new ArrayList<>();

		for (Data didData : didObj.getData()) {
			orderedNumbers.add(didData.getAttributes().getNumber());
		}
		return orderedNumbers;
	}

	/**
	 * Status and result come from the order itself, with 0 for "Pending" or "Completed" and -1
	 * otherwise; expiry and registration state come from the first DID when there is at least one.
	 */
	private static OrderResponseDTO getOrderResponseDTO(ResponseJsonStructure didObj, OrderData orderData, ArrayList<String> orderedNumbers, List<IRNDTO> irnDTOs) {
		OrderResponseDTO orderResponseDTO = new OrderResponseDTO();
		orderResponseDTO.setOrderedNumbers(orderedNumbers);

		orderResponseDTO.setIrnDTOs(irnDTOs);

		logger.info("Bought did_numbers: {}", String.join(",",orderedNumbers));


		String status = orderData.getData().getAttributes().getStatus();
		orderResponseDTO.setResult((status.equals("Pending") || status.equals("Completed")) ? 0 : -1);
		orderResponseDTO.setOrderStatus(status);

		if(didObj.getData().length>0) {
			String expireDate = didObj.getData()[0].getAttributes().getExpires_at();
			logger.info("Expire date: {}", expireDate);

			String formattedExpireDate = DIDUtils.timeZoneDateToNormalFormat(expireDate);
			logger.info("Formatted expire date: {}", formattedExpireDate);
			orderResponseDTO.setDidExpireDateGmt(formattedExpireDate);


			boolean awaitingRegistration = didObj.getData()[0].getAttributes().isAwaiting_registration();
			orderResponseDTO.setAwaitingRegistration(awaitingRegistration);
			orderResponseDTO.setVerificationStatus(awaitingRegistration ? "Pending" : "Active");
		}
		else{
			logger.info("didObj.getData().length = 0");
		}



		return orderResponseDTO;
	}

}
