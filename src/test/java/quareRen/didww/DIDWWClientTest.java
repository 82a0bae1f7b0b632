/*
 * Exercises the DIDWW client's coverage sync, availability search, purchase, back-order follow-up
 * and capacity calls through DIDWWAPI and DIDWWCoverageSyncUtil. Each test starts from the data
 * the local server loads. The helpers build order requests and feature sets, and raw()-based
 * lookups read what a call left at the server, such as the trunk and capacity group linked to a
 * bought number or the items of an order. Buying depends on the availability search: the order is
 * placed from a matching DID group, and when none matches it is refused before any order is
 * posted.
 */
package quareRen.didww;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import didFeature.enums.DIDFeature;
import didNumberType.enums.DIDNumberType;
import didaddressregistration.enums.AddressAreaLevel;
import didorder.DIDOrderDTO;

import jalmenia.dto.APICoverageDTO;
import jalmenia.dto.OrderRequestDTO;
import jalmenia.dto.OrderResponseDTO;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import quareRen.didww.apiService.DIDWWAPI;
import quareRen.didww.apiService.DIDWWCoverageSyncUtil;
import quareRen.didww.response.DIDWWAvailableResponseDTO;
import quareRen.didww.response.DIDWWAvailableResponseDTO.DIDGroupDTO;
import quareRen.didww.response.ResponseJsonStructure;

import util.irnUtil.IRNGenerationUtil;

/** The DIDWW client's jobs, called as a caller calls them, against the stand-in seeded from stubs/. */
class DIDWWClientTest extends DidwwStandInTest {
    /**
     * LOCAL is the geographic number type, while FLAT and METERED are billing types. BOTH asks
     * availability for either billing type, which is why the London search below returns both a
     * flat and a metered rate.
     */
    private static final int LOCAL = DIDNumberType.GEOGRAPHIC_DID.value, FLAT = 1, METERED = 2, BOTH = -1;

    /**
     * Collects feature values in the order given, since the order DTO takes a LinkedHashSet of
     * IDs.
     */
    private static LinkedHashSet<Integer> features(DIDFeature... features) {
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (DIDFeature feature : features) {
            ids.add(feature.value);
        }
        return ids;
    }

    /**
     * Every order uses flat billing and a 12-month period unless a test changes it. An empty area
     * name leaves the search to country, prefix and number type.
     */
    private static OrderRequestDTO order(String iso, String prefix, int numberType, int quantity, LinkedHashSet<Integer> features) {
        OrderRequestDTO dto = new OrderRequestDTO();
        dto.setCountryISO(iso);
        dto.setCityPrefix(prefix);
        dto.setAreaName("");
        dto.setNumberType(numberType);
        dto.setBillingType(FLAT);
        dto.setQuantity(quantity);
        dto.setPeriodInMonths(12);
        dto.setFeatureIdSet(features);
        return dto;
    }

    /**
     * Returns the first DID the server holds with this number, or a missing node when there is
     * none.
     */
    private JsonNode did(String number) throws Exception {
        return raw("dids?filter[number]=" + number).path("data").path(0);
    }

    private static String monthFromToday() {
        // Builds the expected expiry text: midnight UTC one month after today, in the client's
        // date-and-time format. Both the purchase and the follow-up assertions use it.
        return LocalDate.now(ZoneOffset.UTC).plusMonths(1) + " 00:00:00";
    }

    @Test
    void coverageSyncFoldsGroupsPerCountryPrefixAndType() throws Exception {
        // DID groups are folded by country, prefix and number type, which gives six coverage
        // entries.
        List<APICoverageDTO> coverage = new DIDWWCoverageSyncUtil().getAllCoverage();

        assertEquals(6, coverage.size());
        // New York's prefix joins country code 1 and area 212 into 1212. Both of its group names
        // land in one area-name set, in listing order.
        APICoverageDTO newYork = coverage.getFirst();
        assertEquals(List.of("New York", "Manhattan"), List.copyOf(newYork.getAreaNameSet()));
        assertEquals("1212", newYork.getCompletePrefix());
        assertEquals("New York", newYork.getStateName());
        assertEquals(Set.of(DIDFeature.VOICE_IN.value, DIDFeature.VOICE_OUT.value), newYork.getFeatureIdSet());
        assertEquals(LOCAL, newYork.getNumberType());
        assertEquals(0, newYork.getAddressVerificationRequired());
        // Toll-free coverage has no state, so its state name stays null.
        APICoverageDTO tollFree = coverage.stream().filter(c -> c.getAreaCode().equals("800")).findFirst().orElseThrow();
        assertEquals(DIDNumberType.INTERNATIONAL_TOLL_FREE.value, tollFree.getNumberType());
        assertNull(tollFree.getStateName());
        // London's prefix is country code 44 plus area 20. Its registration requirement carries
        // over as the flag 1, a city-level area and one address proof.
        APICoverageDTO london = coverage.stream().filter(c -> c.getCompletePrefix().equals("4420")).findFirst().orElseThrow();
        assertEquals(1, london.getAddressVerificationRequired());
        assertEquals(AddressAreaLevel.CITY.getValue(), london.getAddressAreaLevel());
        assertEquals(1, london.getAddressProofQuantity());
        assertEquals("An address in the number's city is required.", london.getRegistrationMessage());
        assertEquals(Set.of(DIDFeature.VOICE_IN.value, DIDFeature.VOICE_OUT.value), london.getFeatureIdSet());
    }

    @Test
    void availabilityListsMatchingGroupsWithStockRatesAndNumbers() {
        DIDWWAPI api = DIDWWAPI.getInstance();
        // A flat-billed search with both voice features returns two matching groups, the larger
        // one first.
        DIDWWAvailableResponseDTO us = api.isAvailableDidsFoundFromDIDWW("US", "212", "", LOCAL, FLAT,
                features(DIDFeature.VOICE_IN, DIDFeature.VOICE_OUT));

        assertEquals(2, us.getDidGroups().size());
        DIDGroupDTO newYork = us.getDidGroups().getFirst();
        assertTrue(newYork.isAvailable());
        // The group's total count is 7 but only five numbers are listed. The second group has one
        // number in stock and lists none (below).
        assertEquals(7, newYork.getTotalCount());
        assertEquals("12125550101,12125550102,12125550103,12125550104,12125550105", newYork.getAvailableDIDs());
        assertEquals("voice_in,voice_out", newYork.getFeatures());
        assertEquals(3.0, newYork.getFlatRate().getMrc());
        // Only flat billing was requested, so no metered rate is filled in.
        assertNull(newYork.getMeterRate());
        assertEquals(1, us.getDidGroups().get(1).getTotalCount());
        assertNull(us.getDidGroups().get(1).getAvailableDIDs());

        DIDGroupDTO london = api.isAvailableDidsFoundFromDIDWW("GB", "", "london", LOCAL, BOTH,
                features(DIDFeature.VOICE_IN, DIDFeature.VOICE_OUT)).getDidGroups().getFirst();
        assertTrue(london.isNeedsRegistration());
        assertEquals("An address in the number's city is required.", london.getRestrictionMessage());
        // With BOTH billing types, each rate is present: the flat rate includes two channels and
        // the metered rate none.
        assertEquals(2, london.getFlatRate().getChannelsIncludedCount());
        assertEquals(0, london.getMeterRate().getChannelsIncludedCount());

        // The custom-filter and by-number lookups return the raw group data rather than the
        // availability DTO.
        assertEquals("20", api.findDIDGroupsByCustomFilter("GB", "20", FLAT).getData()[0].getAttributes().getPrefix());
        assertEquals("Los Angeles", api.findDIDGroupsByNumber("12135550102").getData()[0].getAttributes().getArea_name());
    }

    @Test
    void buyingOrdersFromTheLargestGroupAndRoutesEachNumber() throws Exception {
        // Buys two numbers from the 212 group. The monthly fee of 6.0 is the group's flat MRC of
        // 3.0 times two.
        OrderResponseDTO bought = DIDWWAPI.getInstance().buyDIDFromDIDWW(order("US", "212", LOCAL, 2,
                features(DIDFeature.VOICE_IN, DIDFeature.VOICE_OUT)));

        assertEquals(List.of("12125550101", "12125550102"), bought.getOrderedNumbers());
        assertEquals(0, bought.getResult());
        assertEquals("Completed", bought.getOrderStatus());
        assertEquals(2.0, bought.getDidSetupFee());
        assertEquals(6.0, bought.getDidMonthlyFee());
        assertEquals("Active", bought.getVerificationStatus());
        // A 12-month period shows at the server as 11 billing cycles, while the client reports
        // expiry one month ahead.
        assertEquals(monthFromToday(), bought.getDidExpireDateGmt());
        assertFalse(bought.isBackOrder());
        JsonNode did = did("12125550102");
        assertEquals(11, did.path("attributes").path("billing_cycles_count").asInt());
        // The second number is routed to the tr-backend trunk and joined to shared capacity group
        // scg-1.
        assertEquals("tr-backend", did.path("relationships").path("voice_in_trunk").path("data").path("id").asText());
        assertEquals("scg-1", did.path("relationships").path("shared_capacity_group").path("data").path("id").asText());
        // The New York group held 7 numbers; two were bought, so 5 remain available.
        assertEquals(5, raw("available_dids?filter[did_group.id]=g-ny").path("data").size());
    }

    @Test
    void meteredBuyingOrdersTheGroupsZeroChannelSku() throws Exception {
        OrderRequestDTO dto = order("US", "212", LOCAL, 1, features(DIDFeature.VOICE_IN, DIDFeature.VOICE_OUT));
        // Metered billing picks the group's metered SKU, whose fees for one number (0.5 setup, 1.0
        // monthly) differ from the flat ones.
        dto.setBillingType(METERED);

        OrderResponseDTO bought = DIDWWAPI.getInstance().buyDIDFromDIDWW(dto);

        assertEquals(0, bought.getResult());
        assertEquals(0.5, bought.getDidSetupFee());
        assertEquals(1.0, bought.getDidMonthlyFee());
        // The SKU on the order item shows which variant was bought.
        assertEquals("sku-ny-m", raw("orders/" + bought.getOrderID()).path("data").path("attributes").path("items").path(0)
                .path("attributes").path("sku_id").asText());
    }

    @Test
    void buyingTollFreeCreatesATrunkPerRoutingNumber() throws Exception {
        OrderRequestDTO dto = order("US", "800", DIDNumberType.INTERNATIONAL_TOLL_FREE.value, 2, features(DIDFeature.VOICE_IN));
        // Toll-free numbers carry one IRN each. For each number, the client creates a voice-in
        // trunk on port 5060 whose SIP username is that IRN without its source suffix, followed by
        // {CALL_CPC}.
        dto.setIrndtoList(IRNGenerationUtil.generateIRNBatch(2));

        OrderResponseDTO bought = DIDWWAPI.getInstance().buyDIDFromDIDWW(dto);

        assertEquals(List.of("18005550101", "18005550102"), bought.getOrderedNumbers());
        assertEquals(10.0, bought.getDidSetupFee());
        for (int i = 0; i < 2; i++) {
            String trunk = did(bought.getOrderedNumbers().get(i)).path("relationships").path("voice_in_trunk").path("data").path("id").asText();
            JsonNode sip = raw("voice_in_trunks/" + trunk).path("data").path("attributes").path("configuration").path("attributes");
            assertEquals(dto.getIrndtoList().get(i).getIRNWithoutSourceSuffix() + "{CALL_CPC}", sip.path("username").asText());
            assertEquals(5060, sip.path("port").asInt());
        }
    }

    @Test
    void backOrderIsFollowedUpOnceItsNumbersArrive() throws Exception {
        // Three numbers from the 213 area are more than can be filled at once, so the result is 0
        // with the back-order flag set.
        OrderResponseDTO bought = DIDWWAPI.getInstance().buyDIDFromDIDWW(order("US", "213", LOCAL, 3, features(DIDFeature.VOICE_IN)));
        assertTrue(bought.isBackOrder());
        assertEquals(0, bought.getResult());
        String orderID = bought.getOrderID();
        // The follow-up is given the placed order's number type and nothing else.
        DIDOrderDTO placed = new DIDOrderDTO();
        placed.setNumberType(LOCAL);

        // By now two numbers have arrived for the order, which is still Pending. They receive two
        // IRNs, the one-month expiry and the same trunk routing as a direct purchase.
        OrderResponseDTO followUp = DIDWWAPI.getInstance().getOrderResponse(orderID, placed);

        assertEquals(List.of("12135550101", "12135550102"), followUp.getOrderedNumbers());
        assertEquals("Pending", followUp.getOrderStatus());
        assertEquals(0, followUp.getResult());
        assertEquals(2, followUp.getIrnDTOs().size());
        assertEquals(monthFromToday(), followUp.getDidExpireDateGmt());
        assertEquals("tr-backend", did("12135550101").path("relationships").path("voice_in_trunk").path("data").path("id").asText());
        assertEquals(List.of("12135550101", "12135550102"), DIDWWAPI.getInstance().getOrderedNumbers(orderID));
        assertEquals("Pending", DIDWWAPI.getInstance().getOrder(orderID).getData().getAttributes().getStatus());
        // Details are found from a number alone and carry the order ID, the 11-cycle period and
        // the same expiry.
        OrderResponseDTO details = DIDWWAPI.getInstance().getOrderDetails("12135550102");
        assertEquals(orderID, details.getOrderID());
        assertEquals(11, details.getDidPeriod());
        assertEquals(monthFromToday(), details.getDidExpireDateGmt());
    }

    @Test
    void capacityReservationsAndLookups() throws Exception {
        DIDWWAPI api = DIDWWAPI.getInstance();
        // The first two dedicated-capacity assignments succeed. The third returns null until
        // createOrderForPurchasingCapacity completes an order for more capacity, after which it
        // goes through.
        assertEquals("d-12125550190", api.assignDedicatedCapacityToDid("d-12125550190").getId());
        assertEquals("d-12125550191", api.assignDedicatedCapacityToDid("d-12125550191").getId());
        assertNull(api.assignDedicatedCapacityToDid("d-442071230190"));
        assertEquals("Completed", raw("orders/" + api.createOrderForPurchasingCapacity().getId()).path("data").path("attributes").path("status").asText());
        assertEquals("d-442071230190", api.assignDedicatedCapacityToDid("d-442071230190").getId());
        // The shared-group assignment links the number to scg-1, as the raw DID shows.
        assertEquals("d-442071230191", api.assignSharedCapacityGroupToDid("d-442071230191").getId());
        assertEquals("scg-1", did("442071230191").path("relationships").path("shared_capacity_group").path("data").path("id").asText());
        assertEquals("res-2", api.getDidReservations("12125550108").getId());

        // The US country ID from an ISO lookup feeds the region lookup, and the region's ID then
        // feeds the city lookup.
        String us = api.getCountry("US", "iso").getData()[0].getId();
        ResponseJsonStructure newYork = api.getRegion(us, "New York");
        assertEquals("New York", newYork.getData()[0].getAttributes().getName());
        assertEquals("Buffalo", api.getCities(us, newYork.getData()[0].getId(), 2, 1).getData()[0].getAttributes().getName());
        assertEquals("Local", api.getDidGroupTypes().getData()[0].getAttributes().getName());
        assertEquals("12125550190", api.getDid("12125550190", "number").getData()[0].getAttributes().getNumber());
    }

    @Test
    void updateCapacityPoolSetsTheStandardPoolsTotalChannels() throws Exception {
        // updateCapacityPool sets total_channels_count on the pool whose ID it returns, read back
        // here as 7.
        String pool = DIDWWAPI.getInstance().updateCapacityPool("d-12125550190", 7).getId();

        assertEquals(7, raw("capacity_pools/" + pool).path("data").path("attributes").path("total_channels_count").asInt());
    }

    @Test
    void noMatchingGroupMeansNoOrder() throws Exception {
        // There is no group for prefix 999 and no group holding this number, so both lookups
        // return null rather than an empty result.
        assertNull(DIDWWAPI.getInstance().isAvailableDidsFoundFromDIDWW("US", "999", "", LOCAL, FLAT, features(DIDFeature.VOICE_IN)));
        assertNull(DIDWWAPI.getInstance().findDIDGroupsByNumber("19995550000"));

        OrderResponseDTO refused = DIDWWAPI.getInstance().buyDIDFromDIDWW(order("US", "999", LOCAL, 1, features(DIDFeature.VOICE_IN)));

        // A refused buy reports result -1 with response code 404. The server still lists only the
        // one order it already held, so nothing was posted.
        assertEquals(-1, refused.getResult());
        assertEquals("404", refused.getResponseCode());
        assertEquals("Available DID Group Data not found", refused.getErrorMessage());
        assertEquals(1, raw("orders").path("data").size());
    }
}
