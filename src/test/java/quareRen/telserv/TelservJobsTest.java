/*
 * Calls the Telserv client's jobs against a local server that is restarted before each test on a
 * free port, with provider 100 pointed at it. The jobs run through TelServAPI, TelServAPIUtil,
 * TelservCoverageSyncUtil, TelservProvider and the scheduler's HoldOrReleaseHandler. Static
 * helpers build order requests and registrations, and read back a number, its details and its
 * documents through the client itself, so each test checks what its call left at the server.
 * Purchases start from availability: the product with the most stock is chosen, and numbers are
 * either bought from the shop or back ordered. Each bought number is then routed to its own IRN,
 * once per origin.
 */
package quareRen.telserv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import dalveRix.service.apiProvider.APIrequestInfo;
import dalveRix.service.apiProvider.TelservProvider;

import didNumberHistory.DIDNumberHistoryDTO;

import didNumberType.enums.DIDNumberType;
import didaddressregistration.AddressRegFilesDTO;
import didaddressregistration.AddressRegistrationDTO;
import didaddressregistration.enums.DocumentType;
import didinboundrate.DIDInboundRateDTO;

import jalmenia.dto.APICoverageDTO;
import jalmenia.dto.AvailableDTO;
import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import numberApproval.util.IRNDTO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import quareRen.didww.addressVerification.dto.AddressResponseDTO;
import quareRen.telserv.apiService.TelServAPI;
import quareRen.telserv.apiService.TelServAPIUtil;
import quareRen.telserv.apiService.TelservCoverageSyncUtil;
import quareRen.telserv.request.destination.DestinationAddDTO;
import quareRen.telserv.request.destination.DestinationProfileAddDTO;
import quareRen.telserv.request.destination.DestinationProfileUpdateDTO;
import quareRen.telserv.request.masterdata.AreaFilterDTO;
import quareRen.telserv.request.masterdata.CountryFilterDTO;
import quareRen.telserv.request.number.DestinationAddToNumberDTO;
import quareRen.telserv.request.number.DestinationProfileAddUpdateToNumberDTO;
import quareRen.telserv.request.number.DestinationSpecificDeleteOfNumberDTO;
import quareRen.telserv.request.number.DestinationUpdateOfNumberDTO;
import quareRen.telserv.request.number.DocumentAddToNumberDTO;
import quareRen.telserv.request.number.NumberByIDFilterDTO;
import quareRen.telserv.request.number.NumberFilterDTO;
import quareRen.telserv.request.number.NumberUpdateDTO;
import quareRen.telserv.request.number.TestCallToDestinationNumberDTO;
import quareRen.telserv.request.portingrequest.PortingRequestFilterDTO;
import quareRen.telserv.request.product.BackOrderDTO;
import quareRen.telserv.request.product.BackOrderMultipleDTO;
import quareRen.telserv.request.product.ProductConditionFilterDTO;
import quareRen.telserv.request.product.ProductFilterDTO;
import quareRen.telserv.request.shop.BuyShopNumberDTO;
import quareRen.telserv.request.shop.ReserveShopNumberDTO;
import quareRen.telserv.request.shop.ShopFilterDTO;
import quareRen.telserv.request.terminationpricing.TerminationPricingDTO;
import quareRen.telserv.response.DestinationProfilesResponse;
import quareRen.telserv.response.NumbersResponse;
import quareRen.telserv.response.PortingRequestsResponse;
import quareRen.telserv.response.ProductResponse;
import quareRen.telserv.response.ShopResponse;

import standin.telserv.TelservStandIn;

import testsupport.TestDb;

/** The Telserv client's jobs, called as their callers call them, against the stand-in on a free loopback port. */
class TelservJobsTest {
    /**
     * These are the history types as stored in dnhHistoryType.
     */
    private static final int PURCHASED = 1, CLOSED = 4;
    private TelservStandIn standIn;

    @BeforeEach
    void start() throws Exception {
        // Each test starts from a reset database and a new server on a free port (0). Provider
        // 100's URL is then rewritten to that port's root, with no version path.
        TestDb.reset();
        standIn = TelservStandIn.start(0);
        TestDb.pointProviderAt(100, "http://127.0.0.1:" + standIn.getPort() + "/");
    }

    @AfterEach
    void stop() {
        standIn.stop();
    }

    /**
     * Filters the account's numbers by number and takes the first match, or returns null when the
     * server holds none.
     */
    static NumbersResponse.Numbers myNumber(String number) {
        NumberFilterDTO filter = new NumberFilterDTO();
        filter.setNumber(number);
        NumbersResponse.Numbers[] numbers = TelServAPI.getInstance().retrieveTheListOfMyNumber(filter);
        return numbers.length == 0 ? null : numbers[0];
    }

    /**
     * Looks the number up by the server's numeric DNIS ID, not by the number string.
     */
    static NumbersResponse.NumberDetailed details(int dnisId) {
        NumberByIDFilterDTO filter = new NumberByIDFilterDTO();
        filter.setDnisId(dnisId);
        return TelServAPI.getInstance().retrieveTheDetailsOfASpecificNumber(filter);
    }

    static NumbersResponse.Document[] documents(int dnisId) {
        NumberByIDFilterDTO filter = new NumberByIDFilterDTO();
        filter.setDnisId(dnisId);
        return TelServAPI.getInstance().retrieveTheDocumentsRelatedToANumber(filter);
    }

    /**
     * Creates one IRN per requested number, counting up from 7000, so a quantity of 2 gives IRNs
     * 7000 and 7001 in that order. The i-th bought number is routed to the i-th IRN. The IP set
     * here is the host that every routing destination ends in.
     */
    static OrderRequestDTO order(String iso, String cityPrefix, DIDNumberType type, int quantity) {
        OrderRequestDTO request = new OrderRequestDTO();
        request.setCountryISO(iso);
        request.setCityPrefix(cityPrefix);
        request.setNumberType(type.value);
        request.setQuantity(quantity);
        request.setSupplierRateDTO(new DIDInboundRateDTO());
        request.setTelservDestinationIP("127.0.0.1");
        request.setIrndtoList(LongStream.range(0, quantity).mapToObj(i -> new IRNDTO(7000 + i)).toList());
        return request;
    }

    /** A Berlin company's registration; files maps each document type to a file name. */
    static AddressRegistrationDTO registration(Map<DocumentType, String> files) {
        // Country 49 is inserted so that the address country can be resolved by name; the end-user
        // data sent later reads Country=Germany.
        exec("INSERT INTO country (coID, coName, coISO2, coCode) VALUES (49, 'Germany', 'DE', '49')");
        AddressRegistrationDTO registration = new AddressRegistrationDTO();
        registration.setCompanyName("ACME GmbH");
        registration.setStreet("Hauptstrasse");
        registration.setStreetNumber("5");
        registration.setAddressPostalCode("10115");
        registration.setAddressCity("Berlin");
        registration.setAddressCountryID(49);
        // Each file is stored under /files/ with a PDF header as its body. The name's extension is
        // what the upload checks: bill.pdf is sent as file bill with MIME type application/pdf,
        // while bill.exe stops the verification.
        files.forEach((type, name) -> registration.getRegFilesDTOHashMap().put(type, new AddressRegFilesDTO("/files/" + name, "%PDF-1.4".getBytes())));
        return registration;
    }

    /** Expired, decided numbers of a supplier with Telserv API support: the accepted cancel closes, the refused one alerts 346. */
    @Test
    void schedulerCancelsThroughTelservAndAlertsARefusedCancel() {
        // Both numbers' cycles ended two days ago, which makes them due for release in this pass.
        long end = System.currentTimeMillis() - 2 * DAY;
        TestDb.client(5001, 1, false, 0, 0, 0);
        // The supplier's last argument, 100, is the provider type pointed at the server, so its
        // numbers are cancelled through Telserv.
        TestDb.client(5101, 2, false, 0, 1, 100);
        TestDb.number(1, "442071110001", 7);
        TestDb.number(2, "442071110002", 7);
        TestDb.history(1, 5001, 5101, 901, PURCHASED, end);
        TestDb.history(2, 5001, 5101, 902, PURCHASED, end);
        // Sets the decision flag on both history rows at once.
        exec("UPDATE didNumberHistory SET dnhIsDecisionTaken = 1");
        DIDNumberDao didNumberDao = new DIDNumberDao();
        DIDNumberHistoryDao historyDao = new DIDNumberHistoryDao(didNumberDao, new DIDBuyingInfoDao());

        new HoldOrReleaseHandler(historyDao, new AlertSender(), new APIProviderFactory(), didNumberDao)
                .doTask(historyDao.findAllDIDNumberHistory(90));

        // The accepted cancel is recorded at the server as a till-date at midnight UTC on the day
        // the cycle ended, formatted here from the same timestamp.
        String cancelDate = new SimpleDateFormat("yyyy-MM-dd").format(end);
        assertEquals(cancelDate + "T00:00:00Z", myNumber("442071110001").getTillUTC().toInstant().toString());
        // Number 2's cancel is refused by the server, so it gets no till-date.
        assertNull(myNumber("442071110002").getTillUTC());
        assertEquals(1, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 1 AND dnhHistoryType = ?", CLOSED));
        // The accepted cancel closes number 1 with a CLOSED history row and negates its ID to -1.
        // Number 2 keeps only its PURCHASED row and its ID of 2.
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = -1"));
        assertEquals(0, count("SELECT COUNT(*) FROM didNumberHistory WHERE dnhDIDNumberID = 2 AND dnhHistoryType <> ?", PURCHASED));
        assertEquals(1, count("SELECT COUNT(*) FROM didNumber WHERE dnID = 2"));
        // One admin alert 346 for the buyer names only the refused number, and the supplier
        // receives alert 335.
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 346 AND alAccountID = 5001 AND alIsAdmin = 1"
                + " AND alText LIKE '%442071110002%' AND alText NOT LIKE '%442071110001%'"));
        assertEquals(1, count("SELECT COUNT(*) FROM alert WHERE alTemplateID = 335 AND alAccountID = 5101"));
    }

    @Test
    void coverageSyncListsEachCountryPrefixAndType() {
        // Five prefixes come out, one per country, prefix and number type; a product without
        // prefixes adds none.
        List<APICoverageDTO> coverage = new TelservCoverageSyncUtil().getAllCoverage();

        Map<String, APICoverageDTO> byPrefix = coverage.stream().collect(Collectors.toMap(APICoverageDTO::getCompletePrefix, c -> c));
        assertEquals(Set.of("4420", "4930", "1212", "1800", "447700"), byPrefix.keySet());
        APICoverageDTO london = byPrefix.get("4420");
        assertEquals("United Kingdom", london.getCountryName());
        assertEquals("44", london.getCountryCode());
        assertEquals(DIDNumberType.GEOGRAPHIC_DID.value, london.getNumberType());
        assertEquals(Set.of("London"), london.getAreaNameSet());
        // Lead time and locking period are copied per product: 3 and 1 for London, and 14 and 12
        // for Berlin.
        assertEquals(3, london.getLeadTime());
        assertEquals(1, london.getLockingPeriod());
        APICoverageDTO berlin = byPrefix.get("4930");
        assertEquals(1, berlin.getAddressVerificationRequired());
        assertEquals(14, berlin.getLeadTime());
        assertEquals(12, berlin.getLockingPeriod());
        assertTrue(berlin.isPortabilitySupport());
        assertEquals(21, berlin.getPortingLeadTime());
        assertEquals(new BigDecimal("0.1"), berlin.getPortingOutFee());
        // Berlin's product conditions become one business-proof type and one address-proof type.
        // The registration message names the utility bill, and the same text serves as the porting
        // document requirements.
        assertEquals(Set.of(DocumentType.Business_Registration_OR_Incorporation_Certificate.value), berlin.getBusinessProofTypeSet());
        assertEquals(Set.of(DocumentType.Utility_Bill.value), berlin.getAddressProofTypeSet());
        assertTrue(berlin.getRegistrationMessage().contains(DocumentType.Utility_Bill.name));
        assertEquals(berlin.getRegistrationMessage(), berlin.getPortingDocumentRequirements());
        APICoverageDTO newYork = byPrefix.get("1212");
        assertEquals("New York", newYork.getStateName());
        assertEquals(2, newYork.getFeatureIdSet().size());
        assertEquals(10, newYork.getLeadTime());
        assertEquals(DIDNumberType.INTERNATIONAL_TOLL_FREE.value, byPrefix.get("1800").getNumberType());
        // Toll-free coverage has no city, so its area-name set holds the number type's display
        // string instead.
        assertEquals(Set.of(DIDNumberType.INTERNATIONAL_TOLL_FREE.displayStr), byPrefix.get("1800").getAreaNameSet());
        // The 447700 prefix is classed as mobile.
        assertEquals(DIDNumberType.MOBILE_DID.value, byPrefix.get("447700").getNumberType());

        // The product map holds all eight products, including those that map to no prefix.
        HashMap<String, ProductResponse.Product> products = TelservCoverageSyncUtil.getProductMap();
        assertEquals(8, products.size());
        assertEquals(List.of("4420"), TelservCoverageSyncUtil.getCompletePrefixListByProductName("GB London Gold", products));
        // GB UIFN has no prefixes yet: listed, and skipped by the sync
        assertEquals(List.of(), TelservCoverageSyncUtil.getCompletePrefixListByProductName("GB UIFN", products));
    }

    /** Two London products: the one with more stock is chosen; Berlin's product asks for registration. */
    @Test
    void availabilityPicksTheProductWithMostStock() {
        // London prefix 20 matches two products. Product 1, with three numbers in stock, is
        // chosen, and those three numbers are offered.
        AvailableDTO london = TelServAPIUtil.getAvailableData(order("GB", "20", DIDNumberType.GEOGRAPHIC_DID, 1));
        assertEquals("4420", london.getPrefix());
        assertEquals(1, london.getTelservProductID());
        assertEquals(3, london.getAvailableCount());
        assertEquals(Set.of("442070000001", "442070000002", "442070000003"), london.getAvailableNumbersForChosenMap().keySet());
        assertFalse(london.isRegistrationRequired());

        // Berlin resolves to product 3, which has two numbers in stock and requires registration.
        AvailableDTO berlin = TelServAPIUtil.getAvailableData(order("DE", "30", DIDNumberType.GEOGRAPHIC_DID, 1));
        assertEquals(3, berlin.getTelservProductID());
        assertEquals(2, berlin.getAvailableCount());
        assertTrue(berlin.isRegistrationRequired());
    }

    /** Two numbers from the shop, each routed per origin to its own IRN. */
    @Test
    void buyingFromTheShopRoutesEachNumberToItsIrn() {
        OrderRequestDTO request = order("GB", "20", DIDNumberType.GEOGRAPHIC_DID, 2);
        // Taken before the call, so the expiry can be checked against a window of 27 to 32 days,
        // which covers any month length.
        long before = System.currentTimeMillis();

        OrderResponseDTO response = TelServAPIUtil.buyDID(request);

        // The two numbers are reported with 1.0 setup and 2.0 monthly fees. The first ordered
        // number doubles as the response's DID number.
        assertEquals(0, response.getResult());
        assertEquals("Completed", response.getOrderStatus());
        assertEquals(2, response.getOrderedNumbers().size());
        assertEquals(response.getOrderedNumbers().getFirst(), response.getDidNumber());
        assertEquals(1.0, response.getDidSetupFee());
        assertEquals(2.0, response.getDidMonthlyFee());
        assertEquals("DID", response.getDidFeatures());
        assertEquals("Active", response.getVerificationStatus());
        assertTrue(response.getDidExpireDateGmtUnix() >= before + 27 * DAY && response.getDidExpireDateGmtUnix() <= before + 32 * DAY);
        // Each number gets three destinations, one per origin. Each destination is the IRN plus a
        // digit for the origin (1 fixed, 2 mobile, 3 payphone) at the order's IP.
        for (int i = 0; i < 2; i++) {
            NumbersResponse.NumberDetailed bought = details(myNumber(response.getOrderedNumbers().get(i)).getId());
            String irn = request.getIrndtoList().get(i).getIRNWithoutSourceSuffix();
            assertEquals(List.of("Fixed " + irn + "1@127.0.0.1", "Mobile " + irn + "2@127.0.0.1", "Payphone " + irn + "3@127.0.0.1"),
                    Arrays.stream(bought.getTermination().getDestinations()).map(d -> d.getOrigin() + " " + d.getDestination()).toList());
        }
        // The shop held nine numbers, as the no-stock test shows; buying two leaves seven.
        assertEquals(7, TelServAPI.getInstance().getShop(new ShopFilterDTO()).length);
    }

    /** The wallet pays for one of two Berlin numbers: the order fails and still names the number bought. */
    @Test
    void purchaseFailingMidOrderReportsTheNumbersBought() {
        // The wallet covers only one of the two Berlin numbers, so the result is -1. The one
        // number bought is still reported, under product 3.
        OrderResponseDTO response = TelServAPIUtil.buyDID(order("DE", "30", DIDNumberType.GEOGRAPHIC_DID, 2));

        assertEquals(-1, response.getResult());
        assertEquals(1, response.getOrderedNumbers().size());
        assertEquals(3, myNumber(response.getOrderedNumbers().getFirst()).getProductId());
    }

    /** New York has one number in stock; two are back ordered as pending numbers. */
    @Test
    void buyingMoreThanTheStockPlacesABackOrder() {
        // New York has one number in stock, fewer than the two requested, so both are back
        // ordered. The order succeeds as Pending, and its ID lists the two pending DNIS IDs,
        // separated by commas.
        OrderResponseDTO response = TelServAPIUtil.buyDID(order("US", "212", DIDNumberType.GEOGRAPHIC_DID, 2));

        assertEquals(0, response.getResult());
        assertTrue(response.isBackOrder());
        assertEquals("Pending", response.getOrderStatus());
        assertEquals("TwoWayVoice", response.getDidFeatures());
        // Each ID is a pending back-order number on prefix 1212 and product 4.
        String[] ids = response.getOrderID().split(",");
        assertEquals(2, ids.length);
        for (String id : ids) {
            NumbersResponse.NumberDetailed pending = details(Integer.parseInt(id));
            assertTrue(pending.getIsBackOrder());
            assertEquals("1212", pending.getPrefix());
            assertEquals(4, pending.getProductId());
        }
    }

    /** End-user data from the registration, then the one document not yet accepted is uploaded. */
    @Test
    void verificationSendsEndUserDataAndUploadsPendingDocuments() {
        // Only a utility bill is supplied; the number's other condition is already accepted at the
        // server.
        AddressRegistrationDTO registration = registration(Map.of(DocumentType.Utility_Bill, "bill.pdf"));

        // The verification sends end-user data from the registration in the order asserted below,
        // then uploads documents only for conditions that are not yet accepted.
        AddressResponseDTO response = TelServAPIUtil.doVerificationProcess(registration, List.of("493012340001"));

        assertEquals("success", response.getError_code());
        assertTrue(response.isNeed_registration());
        NumbersResponse.NumberDetailed number = details(9002);
        assertEquals(List.of("Company name=ACME GmbH", "Street=Hauptstrasse", "Street number=5", "Zip code=10115", "City=Berlin",
                "Country=Germany"), Arrays.stream(number.getEndUserData()).map(d -> d.getLabel() + "=" + d.getValue()).toList());
        // Documents are keyed by condition: 3 is the new upload awaiting review, and 15 is the one
        // already accepted.
        Map<Integer, NumbersResponse.Document> docs = Arrays.stream(documents(9002))
                .collect(Collectors.toMap(NumbersResponse.Document::getConditionId, d -> d));
        assertEquals("NotCheckedYet", docs.get(3).getDocumentStatus());
        assertEquals("bill", docs.get(3).getFileName());
        assertEquals("application/pdf", docs.get(3).getMimeType());
        assertEquals("Accepted", docs.get(15).getDocumentStatus());
    }

    /** A refused connection is tried again 2 s later, and the stand-in, back on its port by then, answers. */
    @Test
    void refusedConnectionIsRetriedUntilTheProviderAnswers() throws Exception {
        // The restarted server must reuse this port, because the client is pointed at it.
        int port = standIn.getPort();
        TelServAPI.getInstance(); // loaded beforehand, so that the first attempt comes well before the restart
        standIn.stop();
        // The check runs on another thread. Its first attempt is refused, and the retry two
        // seconds later lands after the restart at one second. get() then waits for the answer.
        CompletableFuture<Boolean> approved = CompletableFuture.supplyAsync(() -> TelServAPIUtil.isVerificationApproved("442071110001"));
        Thread.sleep(1000);
        standIn = TelservStandIn.start(port);
        assertTrue(approved.get());
    }

    /** A registration with a first name and no last name answers the end user name with the first name alone. */
    @Test
    void endUserNameWithoutALastNameIsTheFirstName() {
        AddressRegistrationDTO registration = registration(Map.of());
        // No last name is set, so the end-user name sent for number 9004 is the first name alone.
        registration.setFirstName("Anna");

        assertEquals("success", TelServAPIUtil.doVerificationProcess(registration, List.of("447700900500")).getError_code());
        assertEquals("Anna", details(9004).getEndUserData()[0].getValue());
    }

    @Test
    void verificationStatusFollowsTheServiceReason() {
        // Approval follows each number's service reason at the server: the London number is
        // approved and the Berlin number is not.
        assertTrue(TelServAPIUtil.isVerificationApproved("442071110001"));
        assertFalse(TelServAPIUtil.isVerificationApproved("493012340001"));
    }

    @Test
    void noStockAndNoBackOrderRejectsTheOrder() {
        // Toll-free has no stock and no back order, so the order is refused with 404 and a message
        // asking for a back order. The shop keeps all nine numbers.
        OrderResponseDTO response = TelServAPIUtil.buyDID(order("US", "800", DIDNumberType.INTERNATIONAL_TOLL_FREE, 2));

        assertEquals(-1, response.getResult());
        assertEquals("404", response.getResponseCode());
        assertTrue(response.getErrorMessage().contains("Need to Back Order"));
        assertEquals(9, TelServAPI.getInstance().getShop(new ShopFilterDTO()).length);
    }

    @Test
    void documentOfAWrongTypeStopsTheVerification() {
        // A .exe file for the utility-bill condition stops the process with code 500 and names the
        // condition in the message. The condition stays AwaitingUpload.
        AddressRegistrationDTO registration = registration(Map.of(DocumentType.Utility_Bill, "bill.exe"));

        AddressResponseDTO response = TelServAPIUtil.doVerificationProcess(registration, List.of("493012340001"));

        assertEquals("500", response.getError_code());
        assertEquals("Invalid extension :.exe for product condition :Proof of in-region address (max 3 months old)", response.getError_message());
        assertEquals("AwaitingUpload", Arrays.stream(documents(9002)).filter(d -> d.getConditionId() == 3).findFirst().orElseThrow().getDocumentStatus());
    }

    /** A number Telserv doesn't hold: not approved, skipped by verification, and its cancel fails. */
    @Test
    void unknownNumberIsNeitherApprovedNorVerifiedNorCancelled() {
        // The cancel below is given a history holding only the number and a cycle end of now, and
        // TelservProvider.cancel answers false.
        assertFalse(TelServAPIUtil.isVerificationApproved("999000111"));
        AddressResponseDTO response = TelServAPIUtil.doVerificationProcess(registration(Map.of()), List.of("999000111"));
        assertEquals("success", response.getError_code());
        DIDNumberHistoryDTO history = new DIDNumberHistoryDTO();
        history.setDidNumber("999000111");
        history.setCycleEndTime(System.currentTimeMillis());
        assertFalse(new TelservProvider().cancel(new APIrequestInfo(history)));
    }

    /** A few calls per group of TelServAPI's one-call wrappers, each answered from the stand-in's state. */
    @Test
    void oneCallWrappersReturnWhatTheStandInHolds() {
        TelServAPI api = TelServAPI.getInstance();
        // shop
        ReserveShopNumberDTO reserve = new ReserveShopNumberDTO();
        // Reserving stock number 501 makes it the only reservation. Buying the same stock ID then
        // returns the number it held.
        reserve.setStockDnisId(501);
        api.reserveANumberInTheShop(reserve);
        assertEquals(List.of(501), Arrays.stream(api.getReservedShopNumber()).map(ShopResponse.ShopNumber::getId).toList());
        assertEquals(2, api.getShopByStockDnisId(511).getProductId());
        BuyShopNumberDTO buy = new BuyShopNumberDTO();
        buy.setStockDnisId(501);
        NumbersResponse.NumberDetailed bought = api.BuyANumberFromTheShop(buy);
        assertEquals("442070000001", bought.getNumber());
        // me, wallet and transactions: the answers carry fields the client doesn't map, and still parse
        assertNotNull(api.getMe());
        assertNotNull(api.getMeWallet());
        assertNotNull(api.getMeWalletTransactions());
        // master data
        assertEquals(3, api.getCountry(new CountryFilterDTO()).length);
        AreaFilterDTO areaFilter = new AreaFilterDTO();
        areaFilter.setCountryCode("GB");
        assertEquals(2, api.getAreas(areaFilter).length);
        assertEquals(5, api.getCodecs().length);
        assertTrue(api.getOutgoingEdgeType()[0].getIsDefault());
        ProductConditionFilterDTO applicable = new ProductConditionFilterDTO();
        // The applicable-only filter narrows the product conditions from five to four.
        applicable.setApplicableOnly(true);
        assertEquals(4, api.getProductCondition(applicable).length);
        assertEquals(5, api.getProductCondition().length);
        // products and back orders
        ProductFilterDTO productFilter = new ProductFilterDTO();
        productFilter.setCountry("GB");
        productFilter.setNumberType("DID");
        // The GB DID products are 1 and 2, the same two London products that the availability test
        // compares.
        assertEquals(List.of(1, 2), Arrays.stream(api.getProducts(productFilter)).map(ProductResponse.Product::getId).toList());
        assertEquals(4, api.getProductsConditions().length);
        BackOrderDTO backOrder = new BackOrderDTO();
        backOrder.setProductId(1);
        backOrder.setPrefix("4420");
        // A single back order returns one pending number, and the multiple back order with
        // quantity 3 returns three.
        assertTrue(api.PlaceABackOrderForASpecificPrefix(backOrder).getIsBackOrder());
        BackOrderMultipleDTO backOrders = new BackOrderMultipleDTO();
        backOrders.setProductId(7);
        backOrders.setPrefix("447700");
        backOrders.setQuantity(3);
        backOrders.setConsecutive(true);
        assertEquals(3, api.placeABackOrderForMultipleNumbersForASpecificPrefix(backOrders).length);
        // termination pricing
        TerminationPricingDTO destination = new TerminationPricingDTO();
        destination.setDestination(493012);
        // Termination pricing for destination 493012 resolves to country DE.
        assertEquals("DE", api.getTerminationPricing(destination).getCountry());
        // destination profiles and their destinations
        DestinationProfileAddDTO newProfile = new DestinationProfileAddDTO();
        newProfile.setName("Office");
        newProfile.setDistributionType("RoundRobin");
        // The new profile's ID ties the added destination and the later update to it.
        int profileId = api.addADestinationProfile(newProfile).getId();
        DestinationAddDTO item = new DestinationAddDTO();
        item.setDestinationProfileId(profileId);
        item.setOrigin("Mobile");
        item.setDestination("desk@127.0.0.1");
        item.setRingTime(20);
        assertEquals("Office", api.addADestinationToADestinationProfile(item).getName());
        DestinationProfileUpdateDTO profileUpdate = new DestinationProfileUpdateDTO();
        profileUpdate.setDestinationProfileId(profileId);
        profileUpdate.setIsDefault(true);
        api.updateDestinationProfile(profileUpdate);
        // After the update, Office is the only default profile.
        assertEquals(List.of("Office"), Arrays.stream(api.getDestinationProfile()).filter(p -> p.getIsDefault())
                .map(DestinationProfilesResponse.DestinationProfile::getName).toList());
        // numbers: settings, destinations, profile, documents, test call
        NumberUpdateDTO patch = new NumberUpdateDTO();
        patch.setDnisId(9001);
        patch.setForcedCodec("G729");
        // PATCH changes only the forced codec. The PUT that follows replaces the settings, so the
        // codec it omits comes back null and the concurrent-call limit is 5.
        assertEquals("G729", api.updateASpecificNumberByPatchRequest(patch).getForcedCodec());
        NumberUpdateDTO put = new NumberUpdateDTO();
        put.setDnisId(9001);
        put.setMaxConcurrentCalls(5);
        NumbersResponse.NumberDetailed replaced = api.updateASpecificNumberByPutRequest(put);
        assertNull(replaced.getForcedCodec());
        assertEquals(5, replaced.getMaxConcurrentCalls());
        DestinationAddToNumberDTO route = new DestinationAddToNumberDTO();
        route.setDnisId(9001);
        route.setOrigin("Fixed");
        route.setDestination("4420123@127.0.0.1");
        route.setRingTime(30);
        api.addADestinationToASpecificNumber(route);
        // The new destination is the number's first, and its ID is reused for the update, the test
        // call and the delete.
        int destinationId = details(9001).getTermination().getDestinations()[0].getId();
        route.setDnisId(4242); // a number the account doesn't hold: the refusal reaches the caller
        // The refusal arrives as a 404 code in the response status rather than as an exception.
        assertEquals("404", api.addADestinationToASpecificNumber(route).getResponseStatus().getErrorCode());
        DestinationUpdateOfNumberDTO routeUpdate = new DestinationUpdateOfNumberDTO();
        routeUpdate.setDnisId(9001);
        routeUpdate.setDestinationId(destinationId);
        routeUpdate.setDestination("4420999@127.0.0.1");
        routeUpdate.setOrigin("Payphone");
        routeUpdate.setRingTime(60);
        assertEquals("Payphone", api.updateASpecificDestinationOfANumberByPutRequest(routeUpdate).getTermination().getDestinations()[0].getOrigin());
        TestCallToDestinationNumberDTO testCall = new TestCallToDestinationNumberDTO();
        testCall.setDnisId(9001);
        testCall.setDestinationId(destinationId);
        // The simulated test call's text includes the updated destination.
        assertTrue(api.requestASimulatedTestCallToASpecificDestination(testCall).contains("4420999@127.0.0.1"));
        DestinationSpecificDeleteOfNumberDTO routeDelete = new DestinationSpecificDeleteOfNumberDTO();
        routeDelete.setDnisId(9001);
        routeDelete.setDestinationId(destinationId);
        // Deleting the only destination leaves the number with none.
        assertEquals(0, api.deleteASpecificDestinationOfANumber(routeDelete).getTermination().getDestinations().length);
        DestinationProfileAddUpdateToNumberDTO assign = new DestinationProfileAddUpdateToNumberDTO();
        assign.setDnisId(9001);
        assign.setDestinationProfile("Default");
        // Assigning Default and then disassociating reverts to the account's default profile,
        // which is Office since its update above.
        assertEquals("Default", api.assignOrUpdateDestinationProfileToANumber(assign).getDestinationProfile());
        NumberByIDFilterDTO number9001 = new NumberByIDFilterDTO();
        number9001.setDnisId(9001);
        assertEquals("Office", api.disassociateTheDestinationProfileAndRevertToTheDefaultIfItExists(number9001).getDestinationProfile());
        DocumentAddToNumberDTO upload = new DocumentAddToNumberDTO();
        upload.setDnisId(9002);
        upload.setConditionId(3);
        upload.setFileName("bill");
        upload.setMimeType("image/png");
        // The file content is sent base64 encoded, and the returned document list shows the new
        // MIME type.
        upload.setFileContent("iVBORw0KGgo=");
        assertEquals("image/png", api.uploadADocumentRelatedToANumber(upload)[0].getMimeType());
        // porting requests
        PortingRequestFilterDTO open = new PortingRequestFilterDTO();
        open.setOpenOnly(true);
        // The open-only filter narrows the porting requests down to request 11.
        assertEquals(List.of(11), Arrays.stream(api.getPortingRequest(open)).map(PortingRequestsResponse.PortingRequest::getPortingRequestId).toList());
    }
}
