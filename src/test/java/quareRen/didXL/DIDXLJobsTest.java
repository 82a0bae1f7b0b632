/*
 * Drives the DIDXL client end to end: each test calls DIDXLAPI, DIDXLAPIUtil,
 * DIDXLCoverageSyncUtil or HoldOrReleaseHandler the way their callers do, then checks the
 * provider's state, read back through the same client, and rows in the test database. Before each
 * test the database is reset, a DidxlStandIn server is started on a free port, provider 101 is
 * pointed at it and three local countries are inserted. After each test the server is stopped.
 * Every provider call goes through DIDXLAPI.getInstance(), so tests that stop or restart the
 * server depend on when that instance is first obtained.
 */
package quareRen.didXL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static testsupport.TestDb.DAY;
import static testsupport.TestDb.count;
import static testsupport.TestDb.exec;

import dalveRix.dao.DIDBuyingInfoDao;
import dalveRix.dao.DIDNumberDao;
import dalveRix.dao.DIDNumberHistoryDao;
import dalveRix.service.HoldOrReleaseHandler;
import dalveRix.service.alert.AlertSender;
import dalveRix.service.apiProvider.APIProviderFactory;

import didFeature.enums.DIDFeature;
import didNumberType.enums.DIDNumberType;
import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;
import didaddressregistration.enums.AddressAreaLevel;
import didaddressregistration.enums.DocumentType;
import didorder.DIDOrderDTO;

import jalmenia.dto.APICoverageDTO;
import jalmenia.dto.AvailableDTO;
import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;
import jalmenia.enums.ErrorCode;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import numberApproval.util.IRNDTO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import quareRen.didXL.apiService.DIDXLAPI;
import quareRen.didXL.apiService.DIDXLAPIUtil;
import quareRen.didXL.apiService.DIDXLCoverageSyncUtil;
import quareRen.didXL.request.AddToCartDTO;
import quareRen.didXL.request.AreaByIDFilterDTO;
import quareRen.didXL.request.AreaCodeFilterDTO;
import quareRen.didXL.request.AreaFilterDTO;
import quareRen.didXL.request.CountryFilterDTO;
import quareRen.didXL.request.DIDFilterDTO;
import quareRen.didXL.request.DocumentRequestDTO;
import quareRen.didXL.request.OrderFilterDTO;
import quareRen.didXL.request.PageDTO;
import quareRen.didXL.request.ProfileCreateDTO;
import quareRen.didXL.request.ProfileFilterDTO;
import quareRen.didXL.request.RoutingNumberCreateDTO;
import quareRen.didXL.request.RoutingNumberFilterDTO;
import quareRen.didXL.request.SharedChannelDTO;
import quareRen.didXL.request.UpdateDIDDTO;
import quareRen.didXL.response.OrderResponse;
import quareRen.didXL.response.ProfileResponse;

import standin.didxl.DidxlStandIn;

import testsupport.TestDb;

/**
 * The DIDXL client's jobs, called as their callers call them, against the DIDXL stand-in started on a free
 * loopback port with its seed data (stubs/standin/didxl/seed.json).
 */
class DIDXLJobsTest {
    /**
     * Provider order ids known to the server: isVerificationApproved returns false for
     * PENDING_ORDER and true for ACCEPTED_ORDER, and PENDING_ORDER still lists pending document
     * type 3 after a refused upload.
     */
    private static final String PENDING_ORDER = "7d1c2a40-0000-4000-8000-000000000003";
    private static final String ACCEPTED_ORDER = "7d1c2a40-0000-4000-8000-000000000005";
    /**
     * Reassigned by the refused-connection test when it restarts the server, so stop() always
     * stops whichever instance is current.
     */
    private DidxlStandIn standIn;

    /**
     * JUnit gives each test a fresh temporary directory; its path is passed to
     * doVerificationProcess as its directory argument.
     */
    @TempDir
    Path files;

    @BeforeEach
    void start() throws Exception {
        // Reset runs first, ahead of starting the server, pointing the provider at it and
        // inserting the country rows.
        TestDb.reset();
        // Port 0 lets the server take any free port, read back with getPort() to build the URL, so
        // parallel or leftover listeners cannot clash with it.
        standIn = DidxlStandIn.start(0);
        // 101 is also the last argument expiredAtDIDXL passes for client 4101, which ties that
        // client to this server.
        TestDb.pointProviderAt(101, "http://127.0.0.1:" + standIn.getPort() + "/");
        // Local Colombia has coID 2, which registration() uses, while the provider knows Colombia
        // as id 47; the verification test expects 47 on the uploaded document, so the local id is
        // translated, not copied.
        exec("INSERT INTO country (coID, coName, coISO2, coCode) VALUES (1, 'United Kingdom', 'GB', '44'),"
                + " (2, 'Colombia', 'CO', '57'), (3, 'Germany', 'DE', '49')");
    }

    @AfterEach
    void stop() {
        // Because the retry test replaces standIn with a restarted server, this stops the
        // restarted one in that case.
        standIn.stop();
    }

    private static DIDXLAPI api() {
        return DIDXLAPI.getInstance();
    }

    /**
     * Filter on a single DID number; getBoughtDIDs with it returning count 0 means the provider no
     * longer lists that number as bought.
     */
    private static DIDFilterDTO did(String number) {
        DIDFilterDTO filter = new DIDFilterDTO();
        filter.setDid(number);
        return filter;
    }

    /**
     * Builds a geographic-number order with no DID number set; callers add setDidNumber when a
     * specific number is wanted, as the buying test does.
     */
    private static OrderRequestDTO order(String iso, String cityPrefix, String area, int quantity) {
        OrderRequestDTO request = new OrderRequestDTO();
        request.setCountryISO(iso);
        request.setCityPrefix(cityPrefix);
        request.setAreaName(area);
        request.setNumberType(DIDNumberType.GEOGRAPHIC_DID.value);
        request.setQuantity(quantity);
        request.setEmailID("new.buyer@example.com");
        request.setDidXlDefaultTrunkName("BACKEND-TRUNK");
        // LongStream.range excludes its end, so quantity 3 gives IRNDTOs 7000, 7001 and 7002, one
        // per number; quantity 0 would give an empty list.
        request.setIrndtoList(java.util.stream.LongStream.range(0, quantity).mapToObj(i -> new IRNDTO(7000 + i)).toList());
        return request;
    }

    /** Ana Ruiz's registration in Bogotá, with an address sheet and a utility bill of the given content. */
    private static AddressRegistrationDTO registration(byte[] bill) {
        // The bill bytes come from the caller so one test can upload a real bill and another an
        // empty one that the provider refuses.
        AddressRegistrationDTO dto = new AddressRegistrationDTO();
        dto.setSalutation("Ms.");
        dto.setFirstName("Ana");
        dto.setLastName("Ruiz");
        dto.setClientEmailID("ana@example.com");
        dto.setPhoneNo("5712345678");
        dto.setCompanyName("Ruiz SAS");
        dto.setStreet("Carrera 7");
        dto.setHouseNumber("12");
        dto.setAddressPostalCode("110111");
        dto.setAddressCity("Bogotá");
        dto.setAddressCountryID(2);
        // Files are keyed by DocumentType, so putting the same type twice would replace the
        // earlier file.
        dto.getRegFilesDTOHashMap().put(DocumentType.Address_Details, new AddressRegFilesDTO("address.pdf", "%PDF sheet".getBytes()));
        dto.getRegFilesDTOHashMap().put(DocumentType.Utility_Bill, new AddressRegFilesDTO("bill.pdf", bill));
        return dto;
    }

    /**
     * Only the provider order id is filled in, which is all doVerificationProcess is given about
     * the order here.
     */
    private static DIDOrderDTO providerOrder(String uuid) {
        DIDOrderDTO dto = new DIDOrderDTO();
        dto.setProviderOrderID(uuid);
        return dto;
    }

    private static ProfileResponse.Document document(ProfileResponse.Profile profile, String type) {
        // Matches on the document_type_id string; orElseThrow fails the test outright when the
        // profile lacks that type instead of yielding null.
        return Arrays.stream(profile.getDocument_set()).filter(d -> d.getDocument_type_id().equals(type)).findFirst().orElseThrow();
    }

    /** A supplier with DIDXL API support whose expired, decided number is taken back: HoldOrReleaseHandler as DalveRix builds it. */
    private static void expiredAtDIDXL(String number) {
        TestDb.client(4001, 1, false, 0, 0, 0);
        TestDb.client(4101, 2, false, 0, 1, 101);
        TestDb.number(1, number, 7);
        // One history row for number id 1 between clients 4001 and 4101, timestamped two days
        // back; findAllDIDNumberHistory(90) below has to return it for the handler to act.
        TestDb.history(1, 4001, 4101, 901, 1, System.currentTimeMillis() - 2 * DAY);
        // Marks every history row as decided; only the one row inserted above exists.
        exec("UPDATE didNumberHistory SET dnhIsDecisionTaken = 1");
        // The handler and the history DAO share this one DIDNumberDao instance.
        DIDNumberDao didNumberDao = new DIDNumberDao();
        DIDNumberHistoryDao historyDao = new DIDNumberHistoryDao(didNumberDao, new DIDBuyingInfoDao());
        // The assertions that follow expect doTask to have finished its DIDXL calls and database
        // writes by the time it returns.
        new HoldOrReleaseHandler(historyDao, new AlertSender(), new APIProviderFactory(), didNumberDao)
                .doTask(historyDao.findAllDIDNumberHistory(90));
    }

    @Test
    void schedulerCancelsTheNumberAtDIDXLAndClosesIt() throws Exception {
        // Success path of the cancel; refusedCancelOfAnUnknownNumberAlerts346AndKeepsTheRows runs
        // the same setup with a number the provider does not hold and expects the opposite
        // outcome.
        expiredAtDIDXL("442071230001");

        assertEquals(0, api().getBoughtDIDs(did("442071230001")).getCount());
        OrderFilterDTO cancellations = new OrderFilterDTO();
        // Orders are filtered by order type "2", and the first result must be the one carrying
        // this number.
        cancellations.setOrder_type_id("2");
        OrderResponse.Order cancellation = api().getOrders(cancellations).getResults()[0];
        assertEquals(442071230001L, cancellation.getDidorder_set()[0].getDid_did());
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 1 AND dnhHistoryType = 4"));
        // The number's row is expected under dnID -1 afterwards, whereas the refused cancel leaves
        // it at dnID 1.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = -1"));
        // Success raises template 335 for client 4101 and no 346, the template the refused cancel
        // raises instead.
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 335 AND alAccountID = 4101"));
        assertEquals(0, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 346"));
    }

    @Test
    void coverageSyncGivesEachAreaItsPricePlanAndDocuments() throws Exception {
        List<APICoverageDTO> coverage = new DIDXLCoverageSyncUtil().getAllCoverage();

        // Seven coverage entries, the same count getAreas and getPriceListAll return in the
        // wrapper test, while getCoverageAll itself returns four.
        assertEquals(7, coverage.size());
        APICoverageDTO bogota = coverage.stream().filter(c -> c.getCompletePrefix().equals("571")).findFirst().orElseThrow();
        // List.copyOf turns the name set into a list for comparison; with a single name, iteration
        // order cannot matter. The unaccented "Bogota" differs from the "Bogotá" getAreaByID(710)
        // returns, and the assertions fix both spellings.
        assertEquals(List.of("Bogota"), List.copyOf(bogota.getAreaNameSet()));
        assertEquals("CO", bogota.getCountryISO2());
        assertEquals(DIDNumberType.GEOGRAPHIC_DID.value, bogota.getNumberType());
        assertEquals(Set.of(DIDFeature.VOICE_IN.value, DIDFeature.VOICE_OUT.value), bogota.getFeatureIdSet());
        assertTrue(bogota.isPortabilitySupport());
        // Bogota needs CITY-level address proof while Berlin needs COUNTRY level, so the level is
        // set per coverage entry, not per provider.
        assertEquals(AddressAreaLevel.CITY.getValue(), bogota.getAddressAreaLevel());
        assertEquals(Set.of(DocumentType.Address_Details.value, DocumentType.Utility_Bill.value), bogota.getAddressProofTypeSet());
        assertEquals(Set.of(DocumentType.Final_Termination_Data.value), bogota.getBusinessProofTypeSet());
        assertEquals(1, bogota.getAddressVerificationRequired());
        // The message must spell out the business proof type in words, not only carry its id.
        assertTrue(bogota.getRegistrationMessage().contains("Final Termination Data"));
        APICoverageDTO berlin = coverage.stream().filter(c -> c.getCompletePrefix().equals("4930")).findFirst().orElseThrow();
        assertEquals(Set.of(DIDFeature.VOICE_IN.value), berlin.getFeatureIdSet());
        assertEquals(AddressAreaLevel.COUNTRY.getValue(), berlin.getAddressAreaLevel());
        APICoverageDTO austin = coverage.stream().filter(c -> c.getCompletePrefix().equals("1512")).findFirst().orElseThrow();
        assertEquals("TX", austin.getStateShortName());
        assertTrue(austin.isPortabilitySupport());
        // Austin needs no address verification (0), against 1 for Bogota.
        assertEquals(0, austin.getAddressVerificationRequired());
        APICoverageDTO ukMobile = coverage.stream().filter(c -> c.getCompletePrefix().equals("447")).findFirst().orElseThrow();
        // Prefix 447 maps to MOBILE_DID while 571 maps to GEOGRAPHIC_DID, so the number type also
        // varies per entry.
        assertEquals(DIDNumberType.MOBILE_DID.value, ukMobile.getNumberType());
        assertEquals(Set.of(DocumentType.National_ID.value), ukMobile.getBusinessProofTypeSet());
    }

    @Test
    void coverageSyncFailsWhenTheProviderCannotBeReached() {
        // With nothing listening, getAllCoverage must throw IllegalStateException rather than
        // return an empty or partial list.
        standIn.stop();

        assertThrows(IllegalStateException.class, () -> new DIDXLCoverageSyncUtil().getAllCoverage());
    }

    @Test
    void availabilityListsTheAreaNumbersForSale() throws Exception {
        // GB with city prefix 20 yields prefix 4420: country code 44 followed by 20.
        AvailableDTO available = DIDXLAPIUtil.getAvailableData("GB", "20", "London", DIDNumberType.GEOGRAPHIC_DID.value);

        assertEquals("4420", available.getPrefix());
        assertEquals(2, available.getAvailableCount());
        assertTrue(available.isRegistrationRequired());
        // Exactly two London numbers are for sale; the back-order test relies on this 2 being less
        // than its quantity of 3.
        assertEquals(Set.of("442071230010", "442071230011"), available.getAvailableNumbersForChosenMap().keySet());
    }

    @Test
    void buyingEmptiesTheCartBuysTheChosenNumberAndRoutesIt() throws Exception {
        // A cart entry for 9020 is added first; the empty cart checked at the end shows buying
        // clears it.
        api().addDIDToShoppingCart(new AddToCartDTO(12, 9020, 1, 8));
        OrderRequestDTO request = order("GB", "20", "London", 1);
        // Picks one of the two London numbers listed by the availability test.
        request.setDidNumber("442071230011");

        OrderResponseDTO bought = DIDXLAPIUtil.buyDID(request);

        // Result 0 marks success; the empty-cart test shows -1 with an error message on failure.
        assertEquals(0, bought.getResult());
        assertFalse(bought.isBackOrder());
        assertEquals(List.of("442071230011"), bought.getOrderedNumbers());
        assertEquals(1.0, bought.getDidSetupFee());
        assertEquals(2.5, bought.getDidMonthlyFee());
        assertEquals("Completed", bought.getOrderStatus());
        // The order completes while verification stays Pending, so the two statuses are tracked
        // apart.
        assertEquals("Pending", bought.getVerificationStatus());
        assertEquals(1, api().getOrdersByUuid(bought.getOrderID()).getDidorder_set().length);
        // The order's registration profile is named after the buyer email set in order(...), and
        // its id comes back as a string.
        assertEquals("new.buyer@example.com", api().getProfileByID(Integer.valueOf(bought.getRegistrationProfileID())).getName());
        Integer didId = api().getBoughtDIDs(did("442071230011")).getResults()[0].getId();
        // The bought DID ends up on trunk 12, although the request names its trunk only as
        // BACKEND-TRUNK.
        assertEquals(12, api().getDIDByID(didId).getTrunk_id());
        RoutingNumberFilterDTO routes = new RoutingNumberFilterDTO();
        routes.setDid(didId.longValue());
        // Three routing numbers are expected on the one bought DID.
        assertEquals(3, api().getRoutingNumber(routes).getCount());
        assertEquals(0, api().getShoppingCart(new PageDTO(1, 100)).getCount());
        // Another number, 441612340020, must not have been bought alongside, so only the chosen
        // number was taken.
        assertEquals(0, api().getBoughtDIDs(did("441612340020")).getCount());
    }

    @Test
    void backOrderIsPlacedWhenStockIsShort() throws Exception {
        // Three numbers asked for where getAvailableData reports two, so the provider takes a back
        // order instead of selling the two.
        OrderResponseDTO ordered = DIDXLAPIUtil.buyDID(order("GB", "20", "London", 3));

        assertEquals(0, ordered.getResult());
        assertTrue(ordered.isBackOrder());
        assertEquals("Pending", ordered.getOrderStatus());
        // With no number assigned, didNumber is the empty string, not null.
        assertEquals("", ordered.getDidNumber());
        OrderResponse.OrderedDID line = api().getOrdersByUuid(ordered.getOrderID()).getDidorder_set()[0];
        // The line's amount is a string; 501 is the area code the order was placed against, and
        // did_id is null with no number attached yet.
        assertEquals("3", line.getAmount());
        assertEquals(501, line.getArea_code_id());
        assertNull(line.getDid_id());
        // The back order leaves stock untouched: still 2 available.
        assertEquals(2, DIDXLAPIUtil.getAvailableData("GB", "20", "London", DIDNumberType.GEOGRAPHIC_DID.value).getAvailableCount());
    }

    @Test
    void verificationAddsOrUpdatesEachPendingDocumentOfTheOrder() throws Exception {
        // A non-empty bill lets every upload succeed; refusedDocumentUploadFailsTheVerification
        // passes an empty bill to the same call.
        var response = DIDXLAPIUtil.doVerificationProcess(registration("%PDF bill".getBytes()), providerOrder(PENDING_ORDER), files.toString());

        assertEquals(ErrorCode.success.displayStr, response.getError_code());
        assertTrue(response.isNeed_registration());
        ProfileResponse.Profile profile = api().getProfileByID(2);
        // Profile 2 holds three documents afterwards, one each of types 5, 3 and 13, with type 5
        // expected under id 55.
        assertEquals(3, profile.getDocument_set().length);
        ProfileResponse.Document address = document(profile, "5");
        assertEquals(55, address.getId());
        assertTrue(address.getValidated());
        assertEquals("Carrera 7", address.getStreet());
        // "Ms." arrives as "ms" and local country 2 as provider country 47, so both are converted
        // before sending.
        assertEquals("ms", address.getSalutation());
        assertEquals(47, address.getCountry_id());
        assertTrue(document(profile, "3").getValidated());
        // The stored path is documents/ followed by the uploaded file name.
        assertEquals("documents/bill.pdf", document(profile, "3").getDocument_file());
        assertEquals("Ana", document(profile, "13").getFirst_name());
    }

    /** A profile named after an email with '+' or '&' (as buying names it) is found by that name. */
    @Test
    void profileIsFoundByAnEmailWithPlusOrAmpersand() throws Exception {
        // '+' and '&' both carry meaning in a URL query string, so the name filter must encode
        // them for the exact match to find the profile.
        for (String email : List.of("jane+did@example.com", "r&d@example.com")) {
            DIDXLAPIUtil.createNewProfile(email);
            ProfileResponse found = api().getProfile(new ProfileFilterDTO(email, 1, 100));
            // The email is the assertion message, so a failure names which address broke.
            assertEquals(1, found.getCount(), email);
            assertEquals(email, found.getResults()[0].getName());
        }
    }

    /** A refused connection is tried again 2 s later, and the stand-in, back on its port by then, answers. */
    @Test
    void refusedConnectionIsRetriedUntilTheProviderAnswers() throws Exception {
        // The restarted server must take this same port, the one the provider URL was built with.
        int port = standIn.getPort();
        api(); // loaded beforehand, so that the first attempt comes well before the restart
        standIn.stop();
        // Runs on another thread because the call blocks through the refusal and the retry; it
        // starts while nothing listens on the port.
        CompletableFuture<Integer> countries = CompletableFuture.supplyAsync(() -> api().getCountry(new CountryFilterDTO()).size());
        // Waiting 1000 ms places the restart after the refused first attempt but before the retry.
        Thread.sleep(1000);
        standIn = DidxlStandIn.start(port);
        // Four countries, the provider's count rather than the three local rows, so the answer
        // came from the restarted server.
        assertEquals(4, countries.get());
    }

    @Test
    void verificationStatusFollowsTheOrdersPendingDocuments() {
        assertFalse(DIDXLAPIUtil.isVerificationApproved(PENDING_ORDER));
        assertTrue(DIDXLAPIUtil.isVerificationApproved(ACCEPTED_ORDER));
        // An unknown order id yields false rather than an exception.
        assertFalse(DIDXLAPIUtil.isVerificationApproved("no-such-order"));
    }

    @Test
    void oneCallWrappersReturnWhatTheProviderHolds() throws Exception {
        // orders
        assertEquals(15125550005L, api().getOrdersByUuid(ACCEPTED_ORDER).getDidorder_set()[0].getDid_did());
        // cart
        assertEquals(442071230010L, api().addDIDToShoppingCart(new AddToCartDTO(12, 9010, 1, 8)).getDid_did());
        // The multiple-add call returns one entry per item sent, here 2.
        assertEquals(2, api().addDIDToShoppingCartMultiple(new AddToCartDTO[]{new AddToCartDTO(12, 9020, 1, 8),
                new AddToCartDTO(13, 9030, 1, 11)}).length);
        // The cart is looked up by the DID id as a string; 9020 belongs to area code 502.
        assertEquals(502, api().getDIDInShoppingCart("9020").getArea_code_id());
        api().removeDIDFromShoppingCart(9010);
        // Removing 9010 leaves two entries, 9020 and 9030, added by the multiple-add call.
        assertEquals(2, api().getShoppingCart(new PageDTO(1, 100)).getCount());
        // master data, with fetchAllPages over pages of four
        assertEquals(7, api().getAreas(new AreaFilterDTO()).size());
        AreaCodeFilterDTO prefix = new AreaCodeFilterDTO();
        prefix.setPrefix("571");
        // List.getFirst throws NoSuchElementException on an empty result, so a filter that matches
        // nothing fails the test there.
        assertEquals(510, api().getAreaCodes(prefix).getFirst().getId());
        CountryFilterDTO colombia = new CountryFilterDTO();
        colombia.setName("Colombia");
        assertEquals(47, api().getCountry(colombia).getFirst().getId());
        assertEquals(4, api().getCoverageAll(new PageDTO()).size());
        assertEquals(5, api().getAllPlan(new PageDTO()).size());
        assertEquals(7, api().getPriceListAll(new PageDTO()).size());
        assertEquals(3, api().getTypeOfServiceByCountryID(47).length);
        AreaByIDFilterDTO bogota = new AreaByIDFilterDTO();
        bogota.setId(710);
        assertEquals("Bogotá", api().getAreaByID(bogota).getName());
        assertEquals(503, api().getAreaCodeByID("503", new AreaCodeFilterDTO()).getId());
        // Provider country 225 carries prefix 44; filtering bought DIDs by 225 below finds two.
        assertEquals("44", api().getCountryByID(225, new CountryFilterDTO()).getPrefix());
        assertEquals(2, api().getCoverageByID(47).getAreas().length);
        // The monthly price comes back as a string, so "1.75" is compared as text.
        assertEquals("1.75", api().getPriceListByID(80).getMrcprice());
        // bought DIDs
        DIDFilterDTO uk = new DIDFilterDTO();
        uk.setCountry_id(225);
        assertEquals(2, api().getDID(uk).getCount());
        assertEquals("15125550005", api().getDIDByID(9005).getDid());
        UpdateDIDDTO trunk = new UpdateDIDDTO();
        trunk.setTrunk_id(13);
        // updateDIDByID returns the updated DID, so the new trunk id 13 is read from the response.
        assertEquals(13, api().updateDIDByID(9001, trunk).getTrunk_id());
        // profiles and documents
        assertEquals(1, DIDXLAPIUtil.getDefaultProfile().getId());
        ProfileCreateDTO newProfile = new ProfileCreateDTO();
        newProfile.setName("ops@example.com");
        Integer profileId = api().createNewProfile(newProfile).getId();
        DocumentRequestDTO endUser = new DocumentRequestDTO();
        endUser.setProfile_id(profileId);
        endUser.setDocument_type_id(13);
        endUser.setFirst_name("Lee");
        endUser.setLast_name("Chan");
        endUser.setEmail("lee@example.com");
        ProfileResponse.Document added = api().addDocumentToProfile(DocumentRequestDTO.convertToMultiValueMap(endUser));
        // Adding and then updating the same document still leaves one document on the profile, so
        // the update does not create a second.
        api().updateDocumentToProfile(added.getId(), DocumentRequestDTO.convertToMultiValueMap(endUser));
        assertEquals(1, api().getProfileByID(profileId).getDocument_set().length);
        // routing numbers
        RoutingNumberCreateDTO route = new RoutingNumberCreateDTO();
        route.setDid(9002);
        route.setNature(new RoutingNumberCreateDTO.Nature());
        route.getNature().setId(2);
        route.setNumber_out(4400200002L);
        api().createRoutingNumber(route);
        RoutingNumberFilterDTO of9002 = new RoutingNumberFilterDTO();
        of9002.setDid(9002L);
        // DID 9002 has exactly the one route just created.
        assertEquals(1, api().getRoutingNumber(of9002).getCount());
        // trunks and shared channels
        assertEquals(2, api().getTrunk(new PageDTO(1, 100)).getCount());
        // The trunk is looked up by a string id; 13 is the trunk set on DID 9001 above.
        assertEquals("backup-trunk", api().getTrunkByID("13").getName());
        SharedChannelDTO channels = new SharedChannelDTO();
        channels.setAmount(4);
        channels.setGroup_name("office");
        // No assertion follows: the shared-channel call only has to return without throwing.
        api().assignSharedChannelToDIDGroup("5", channels);
    }

    @Test
    void refusedCancelOfAnUnknownNumberAlerts346AndKeepsTheRows() {
        // A number the provider does not hold, so its cancel is refused.
        expiredAtDIDXL("449999999999");

        // Template 346 goes to supplier 4001 as an admin alert, unlike 335, which went to client
        // 4101 on success.
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 346 AND alAccountID = 4001 AND alIsAdmin = 1"));
        // The history row and number row 1 both remain, so a refused cancel leaves local data as
        // it was.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory"));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = 1"));
    }

    @Test
    void emptyCartCommitFailsThePurchase() throws Exception {
        // Berlin has one number available, checked at the end, so the failure comes at the commit
        // step, not from stock.
        OrderResponseDTO refused = DIDXLAPIUtil.buyDID(order("DE", "30", "Berlin", 1));

        assertEquals(-1, refused.getResult());
        assertEquals("Failed to commit order in DID XL", refused.getErrorMessage());
        // The order count stays at three, so the failed commit created no order.
        assertEquals(3, api().getOrders(new OrderFilterDTO()).getCount());
        assertEquals(1, DIDXLAPIUtil.getAvailableData("DE", "30", "Berlin", DIDNumberType.GEOGRAPHIC_DID.value).getAvailableCount());
    }

    @Test
    void refusedDocumentUploadFailsTheVerification() throws Exception {
        // An empty byte array as the bill makes the provider refuse that document's upload.
        var response = DIDXLAPIUtil.doVerificationProcess(registration(new byte[0]), providerOrder(PENDING_ORDER), files.toString());

        assertEquals("500", response.getError_code());
        // The error message names the document type by its display text, not its id.
        assertEquals("Document creation failed for type: Proof of address (eg. last utility bill)", response.getError_message());
        // Type 3 stays pending on the order and the verification stays unapproved, so nothing was
        // half-accepted.
        assertEquals(3, api().getOrdersByUuid(PENDING_ORDER).getPending_documents()[0].getDocument_type_id());
        assertFalse(DIDXLAPIUtil.isVerificationApproved(PENDING_ORDER));
    }
}
