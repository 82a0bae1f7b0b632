// Stands in for the Telserv account behind the REST API: master data, products, the shop's stock,
// my numbers, destination profiles, porting requests, pricing and wallet, kept in memory and
// seeded from stubs/standin/telserv/seed.json. Every answer is computed from this state.
package standin.telserv;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import standin.telserv.TelservStandIn.ApiError;
import standin.telserv.TelservStandIn.Req;

import static standin.telserv.TelservStandIn.JSON;

/**
 * Keeps the seed JSON's nodes and changes them in place, so every change lasts while the server
 * runs, and several calls such as me, profiles and number return the live node rather than a copy.
 * The constructor fills in the seed: it merges condition-type fields into each product condition,
 * gives each shop entry its product's country and type and its longest matching prefix, completes
 * each number with routing, unanswered end-user questions and pricing, and moves embedded
 * documents into a map keyed by number id. nextId starts above every id field found in the seeded
 * lists, and each created record, transaction or file takes the next value. Lists filter with
 * case-insensitive matches and page with Start and Limit. Bad input throws ApiError 400, unknown
 * records 404, conflicts 409 and a short wallet balance 402.
 */
class TelservState {
    private static final Set<String> MIME_TYPES = Set.of("application/pdf", "image/jpeg", "image/png");
    private static final Set<String> LIST_ONLY = Set.of("prefixes", "productConditions", "portingInformation",
            "endUserData");

    private final ObjectNode masterData, me, wallet;
    private final ArrayNode products, shop, numbers, profiles, pricing, porting, transactions;
    private final Map<Integer, ArrayNode> documents = new HashMap<>();
    private int nextId = 10000;

    TelservState(JsonNode seed) {
        masterData = (ObjectNode) seed.get("masterdata");
        me = (ObjectNode) seed.get("me");
        wallet = (ObjectNode) seed.get("wallet");
        products = (ArrayNode) seed.get("products");
        shop = (ArrayNode) seed.get("shop");
        numbers = (ArrayNode) seed.get("numbers");
        profiles = (ArrayNode) seed.get("destinationProfiles");
        pricing = (ArrayNode) seed.get("terminationPricing");
        porting = (ArrayNode) seed.get("portingRequests");
        transactions = (ArrayNode) seed.get("transactions");
        for (JsonNode product : products) {
            for (JsonNode c : product.path("productConditions")) {
                ObjectNode type = conditionType(c.path("conditionId").asInt());
                boolean required = c.path("verificationRequired").asBoolean();
                ((ObjectNode) c).setAll(type.deepCopy());
                ((ObjectNode) c).put("verificationRequired", required);
            }
        }
        for (JsonNode shopNumber : shop) {
            ObjectNode s = (ObjectNode) shopNumber;
            ObjectNode product = product(s.path("productId").asInt());
            JsonNode prefix = prefixOf(product, s.path("number").asText());
            s.put("country", product.path("country").asText()).put("numberType", product.path("numberType").asText())
                    .put("prefix", prefix.path("prefix").asText());
        }
        for (JsonNode number : numbers) {
            complete((ObjectNode) number, product(number.path("productId").asInt()));
            ArrayNode docs = (ArrayNode) ((ObjectNode) number).remove("documents");
            if (docs != null) {
                docs.forEach(d -> ((ObjectNode) d).setAll(conditionType(d.path("conditionId").asInt()).deepCopy()));
                documents.put(number.path("id").asInt(), docs);
            }
        }
        Stream.of(products, shop, numbers, profiles, porting, transactions).flatMap(TelservState::stream)
                .forEach(n -> nextId = Math.max(nextId, n.path("id").asInt() + 1));
    }

    // ---- helpers

    static Stream<JsonNode> stream(JsonNode array) {
        return StreamSupport.stream(array.spliterator(), false);
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static ObjectNode find(ArrayNode array, String idField, int id, String what) {
        return (ObjectNode) stream(array).filter(n -> n.path(idField).asInt() == id).findFirst()
                .orElseThrow(() -> new ApiError(404, what + " " + id + " not found"));
    }

    private static ApiError bad(String message) {
        return new ApiError(400, message);
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.equalsIgnoreCase(value);
    }

    /** Start/Limit paging of a filtered list. */
    private static ArrayNode page(Stream<? extends JsonNode> items, Req r) {
        long start = r.q("Start") == null ? 0 : Long.parseLong(r.q("Start"));
        long limit = r.q("Limit") == null ? Long.MAX_VALUE : Long.parseLong(r.q("Limit"));
        ArrayNode out = JSON.createArrayNode();
        items.skip(start).limit(limit).forEach(out::add);
        return out;
    }

    private static String text(JsonNode body, String field) {
        String v = body.path(field).asText("");
        return v.isBlank() ? null : v;
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw bad(message);
        }
    }

    private void requireIn(String list, String field, String value) {
        require(stream(masterData.path(list)).anyMatch(n -> n.path(field).asText().equalsIgnoreCase(value)),
                "Unknown " + list + " value: " + value);
    }

    private static byte[] base64(JsonNode body) {
        try {
            byte[] bytes = Base64.getDecoder().decode(body.path("fileContent").asText(""));
            require(bytes.length > 0, "fileContent is empty");
            return bytes;
        } catch (IllegalArgumentException e) {
            throw bad("fileContent is not base64");
        }
    }

    private ObjectNode conditionType(int conditionId) {
        return find((ArrayNode) masterData.get("productconditions"), "conditionId", conditionId, "Condition");
    }

    // ---- master data

    Object countries(Req r) {
        return JSON.createArrayNode().addAll(stream(masterData.get("countries")).filter(c -> matches(r.q("Code"), c.path("code").asText())).toList());
    }

    Object areas(Req r) {
        return JSON.createArrayNode().addAll(stream(masterData.get("areas")).filter(a -> matches(r.q("CountryCode"), a.path("countryCode").asText())
                && matches(r.q("AreaCode"), a.path("areaCode").asText()) && matches(r.q("City"), a.path("city").asText())).toList());
    }

    /** ApplicableOnly=true keeps the condition types that some product applies. */
    Object conditionTypes(Req r) {
        Set<Integer> used = stream(products).flatMap(p -> stream(p.path("productConditions")))
                .map(c -> c.path("conditionId").asInt()).collect(Collectors.toSet());
        boolean applicableOnly = Boolean.parseBoolean(r.q("ApplicableOnly"));
        return JSON.createArrayNode().addAll(stream(masterData.get("productconditions"))
                .filter(c -> !applicableOnly || used.contains(c.path("conditionId").asInt())).toList());
    }

    Object masterData(String name) {
        JsonNode list = masterData.get(name);
        if (list == null) {
            throw new ApiError(404, "No master data " + name);
        }
        return list;
    }

    // ---- products

    private ObjectNode product(int id) {
        return find(products, "id", id, "Product");
    }

    private JsonNode prefixOf(JsonNode product, String number) {
        return stream(product.path("prefixes")).filter(p -> number.startsWith(p.path("prefix").asText()))
                .max((a, b) -> a.path("prefix").asText().length() - b.path("prefix").asText().length())
                .orElseThrow(() -> bad("Number " + number + " fits no prefix of product " + product.path("id")));
    }

    private Stream<JsonNode> stock(Predicate<JsonNode> filter) {
        return stream(shop).filter(s -> !s.path("reserved").asBoolean() && filter.test(s));
    }

    /** The product with its stock counted from the shop, per product and per prefix. */
    ObjectNode productDetailed(int id) {
        ObjectNode p = product(id).deepCopy();
        p.put("availableInStock", stock(s -> s.path("productId").asInt() == id).count());
        for (JsonNode prefix : p.path("prefixes")) {
            ((ObjectNode) prefix).put("availableInStock", stock(s -> s.path("productId").asInt() == id
                    && s.path("prefix").asText().equals(prefix.path("prefix").asText())).count())
                    .put("canBeBackOrdered", p.path("canBeBackOrdered").asBoolean());
        }
        return p;
    }

    Object products(Req r) {
        String prefix = r.q("Prefix");
        String city = r.q("City");
        return page(stream(products).filter(p -> matches(r.q("NumberType"), p.path("numberType").asText())
                        && matches(r.q("Country"), p.path("country").asText())
                        && (prefix == null && city == null || stream(p.path("prefixes")).anyMatch(x -> (prefix == null
                        || x.path("prefix").asText().startsWith(prefix)) && matches(city, x.path("city").asText()))))
                .map(p -> productDetailed(p.path("id").asInt()).without(LIST_ONLY)), r);
    }

    /** Every condition that some product applies, once. */
    Object productConditions() {
        Map<Integer, JsonNode> byId = new java.util.TreeMap<>();
        stream(products).flatMap(p -> stream(p.path("productConditions"))).forEach(c -> byId.putIfAbsent(c.path("conditionId").asInt(), c));
        return JSON.createArrayNode().addAll(byId.values());
    }

    /** Back orders create pending numbers, with no number yet, on one prefix of the product. */
    ArrayNode backOrder(int productId, String prefix, int quantity) {
        ObjectNode product = product(productId);
        require(product.path("canBeBackOrdered").asBoolean(), "Product " + productId + " can not be back ordered");
        require(stream(product.path("prefixes")).anyMatch(p -> p.path("prefix").asText().equals(prefix)),
                "Prefix " + prefix + " is not part of product " + productId);
        require(quantity > 0 && quantity <= 100, "Quantity must be between 1 and 100");
        ArrayNode out = JSON.createArrayNode();
        for (int i = 0; i < quantity; i++) {
            ObjectNode n = newNumber(product, null, prefix, "Back order").put("isBackOrder", true)
                    .put("inService", false).put("serviceReason", "BACK_ORDER");
            out.add(n.deepCopy());
        }
        return out;
    }

    // ---- shop

    Object shop(Req r) {
        String prefix = r.q("Prefix");
        return page(stock(s -> matches(r.q("NumberType"), s.path("numberType").asText())
                && matches(r.q("Country"), s.path("country").asText())
                && (prefix == null || s.path("number").asText().startsWith(prefix))), r);
    }

    Object reserved() {
        return JSON.createArrayNode().addAll(stream(shop).filter(s -> s.path("reserved").asBoolean()).toList());
    }

    Object shopNumberDetailed(int stockDnisId) {
        ObjectNode s = find(shop, "id", stockDnisId, "Stock number").deepCopy();
        JsonNode product = product(s.path("productId").asInt());
        return s.put("productName", product.path("productName").asText()).set("pricing", product.path("pricing"));
    }

    Object reserve(int stockDnisId) {
        ObjectNode s = find(shop, "id", stockDnisId, "Stock number");
        if (s.path("reserved").asBoolean()) {
            throw new ApiError(409, "Stock number " + stockDnisId + " is already reserved");
        }
        return s.put("reserved", true);
    }

    /** Buying moves the stock number to my numbers and charges setup plus the first month. */
    ObjectNode buy(int stockDnisId, String reference) {
        ObjectNode s = find(shop, "id", stockDnisId, "Stock number");
        ObjectNode product = product(s.path("productId").asInt());
        JsonNode price = product.path("pricing").path("staticPricing");
        double cost = price.path("nrc").asDouble() + price.path("mrc").asDouble();
        String number = s.path("number").asText();
        charge(cost, "Purchase of number " + number);
        shop.remove(stream(shop).toList().indexOf(s));
        boolean verify = product.path("verificationRequiredForBuying").asBoolean();
        return newNumber(product, number, s.path("prefix").asText(), reference).put("inService", !verify)
                .put("serviceReason", verify ? "PENDING_VERIFICATION" : "ACTIVE");
    }

    private void charge(double amount, String description) {
        double balance = wallet.path("balance").asDouble();
        if (balance < amount) {
            throw new ApiError(402, "Wallet balance " + balance + " is below " + amount);
        }
        wallet.put("balance", balance - amount);
        transactions.add(JSON.createObjectNode().put("id", nextId++).put("dateUTC", now()).put("description", description)
                .put("amount", -amount).put("balanceAfter", balance - amount).put("currency", wallet.path("currency").asText()));
    }

    private ObjectNode newNumber(ObjectNode product, String number, String prefix, String reference) {
        ZonedDateTime start = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
        String duration = product.path("initialContractDuration").asText("1 month");
        ObjectNode n = JSON.createObjectNode().put("id", nextId++).put("number", number)
                .put("productId", product.path("id").asInt()).put("country", product.path("country").asText())
                .put("numberType", product.path("numberType").asText()).put("applicationType", "Default")
                .put("fromUTC", start.toInstant().toString()).putNull("tillUTC").put("enabled", true)
                .putNull("forcedCodec").put("isBackOrder", false).put("prefix", prefix).put("reference", reference)
                .put("earliestCancelDateUTC", contractEnd(start, duration).toInstant().toString())
                .put("initialContractDuration", duration)
                .put("initialNoticePeriod", product.path("initialNoticePeriod").asText(null))
                .put("renewalContractDuration", product.path("renewalContractDuration").asText(null))
                .put("renewalNoticePeriod", product.path("renewalNoticePeriod").asText(null))
                .put("maxConcurrentCalls", product.path("defaultNumberOfChannels").asInt(2));
        n.put("destinationProfile", stream(profiles).filter(p -> p.path("isDefault").asBoolean())
                .map(p -> p.path("name").asText()).findFirst().orElse(null));
        numbers.add(complete(n, product));
        return n;
    }

    /** A number's routing, its product's end-user questions (unanswered) and its pricing. */
    private static ObjectNode complete(ObjectNode n, ObjectNode product) {
        if (!n.has("termination")) {
            n.set("termination", JSON.createObjectNode().put("destinationDistributionType", "FailOver")
                    .set("destinations", JSON.createArrayNode()));
        }
        if (!n.has("endUserData")) {
            ArrayNode questions = JSON.createArrayNode();
            product.path("endUserData").forEach(q -> questions.add(((ObjectNode) q.deepCopy()).putNull("value")));
            n.set("endUserData", questions);
        }
        return (ObjectNode) n.set("pricing", product.path("pricing"));
    }

    /** "1 month", "4 years", "Current month plus one month" from the start date. */
    static ZonedDateTime contractEnd(ZonedDateTime start, String duration) {
        String[] words = duration.toLowerCase().split(" ");
        if (duration.equalsIgnoreCase("Current month plus one month")) {
            return start.withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS).plusMonths(2);
        }
        int quantity = Integer.parseInt(words[0]);
        return words[1].startsWith("year") ? start.plusYears(quantity) : start.plusMonths(quantity);
    }

    // ---- me

    Object me() {
        return me;
    }

    Object wallet() {
        return wallet;
    }

    Object transactions() {
        return JSON.createObjectNode().put("currency", wallet.path("currency").asText())
                .put("balance", wallet.path("balance").asDouble()).set("transactions", transactions);
    }

    // ---- destination profiles

    Object profiles() {
        return profiles;
    }

    ObjectNode profile(int id) {
        return find(profiles, "id", id, "Destination profile");
    }

    Object addProfile(JsonNode body) {
        String name = text(body, "name");
        require(name != null, "name is required");
        require(stream(profiles).noneMatch(p -> p.path("name").asText().equalsIgnoreCase(name)), "Profile " + name + " exists");
        ObjectNode p = JSON.createObjectNode().put("id", nextId++).put("name", name).put("isDefault", false);
        p.set("destinations", JSON.createArrayNode());
        profiles.add(p);
        return updateProfile(p.path("id").asInt(), body);
    }

    Object updateProfile(int id, JsonNode body) {
        ObjectNode p = profile(id);
        if (text(body, "distributionType") != null) {
            requireIn("distributiontypes", "description", text(body, "distributionType"));
        }
        if (body.hasNonNull("outgoingEdgeId")) {
            requireIn("outgoingedges", "id", body.path("outgoingEdgeId").asText());
        }
        for (String field : List.of("name", "description", "distributionType", "isDefault", "outgoingEdgeId")) {
            if (body.hasNonNull(field)) {
                p.set(field, body.get(field));
            }
        }
        if (p.path("isDefault").asBoolean()) {
            profiles.forEach(o -> ((ObjectNode) o).put("isDefault", o == p));
        }
        return p;
    }

    Object deleteProfile(int id) {
        ObjectNode p = profile(id);
        if (stream(numbers).anyMatch(n -> p.path("name").asText().equals(n.path("destinationProfile").asText()))) {
            throw new ApiError(409, "Destination profile " + id + " is in use");
        }
        profiles.remove(stream(profiles).toList().indexOf(p));
        return p;
    }

    Object addProfileItem(int id, JsonNode body) {
        ObjectNode p = profile(id);
        ObjectNode item = JSON.createObjectNode().put("id", nextId++).put("ringTime", 30)
                .put("sortOrder", p.path("destinations").size() + 1);
        ((ArrayNode) p.get("destinations")).add(item);
        setItem(item, body, "destination", "origin", "ringTime", "prefixCLIP", "sortOrder");
        return p;
    }

    Object updateProfileItem(int id, int itemId, JsonNode body) {
        ObjectNode p = profile(id);
        setItem(find((ArrayNode) p.get("destinations"), "id", itemId, "Destination"), body,
                "destination", "origin", "ringTime", "prefixCLIP", "sortOrder");
        return p;
    }

    Object deleteProfileItem(int id, int itemId) {
        ObjectNode p = profile(id);
        ArrayNode items = (ArrayNode) p.get("destinations");
        items.remove(stream(items).toList().indexOf(find(items, "id", itemId, "Destination")));
        return p;
    }

    /** Copies the given fields of a destination; origin must be a known origin type. */
    private void setItem(ObjectNode item, JsonNode body, String... fields) {
        for (String field : fields) {
            if (body.hasNonNull(field)) {
                item.set(field, body.get(field));
            }
        }
        require(item.hasNonNull("destination"), "destination is required");
        requireIn("origintypes", "description", item.path("origin").asText());
        require(item.path("ringTime").asInt() > 0, "ringTime must be positive");
        item.put("originDescription", item.path("origin").asText());
    }

    // ---- termination pricing: the longest breakout that starts the destination

    Object terminationPricing(String destination) {
        return stream(pricing).filter(b -> destination.startsWith(b.path("breakout").asText()))
                .max((a, b) -> a.path("breakout").asText().length() - b.path("breakout").asText().length())
                .orElseThrow(() -> new ApiError(404, "No termination pricing for " + destination));
    }

    // ---- porting requests

    private ObjectNode portingRequest(int id, boolean detailed) {
        ObjectNode r = find(porting, "portingRequestId", id, "Porting request");
        return detailed ? r : r.deepCopy().put("numberList", stream(r.path("numbers"))
                .map(n -> n.path("number").asText()).collect(Collectors.joining(","))).without("numbers");
    }

    Object portingRequests(Req r) {
        boolean openOnly = Boolean.parseBoolean(r.q("OpenOnly"));
        return page(stream(porting).filter(p -> !openOnly || (p.path("completedAtUTC").isNull() && p.path("deletedAtUTC").isNull()))
                .map(p -> portingRequest(p.path("portingRequestId").asInt(), false)), r);
    }

    Object portingRequest(int id) {
        return portingRequest(id, true);
    }

    Object addPortingRequest(JsonNode body) {
        require(text(body, "name") != null, "name is required");
        JsonNode date = body.path("preferredPortingDate");
        ObjectNode r = JSON.createObjectNode().put("portingRequestId", nextId++).put("name", text(body, "name"))
                .put("comments", text(body, "comments")).put("username", me.path("name").asText())
                .put("preferredPortingDate", date.isNumber() ? LocalDate.ofInstant(Instant.ofEpochMilli(date.asLong()), ZoneOffset.UTC).toString()
                        : date.asText(null))
                .put("createdAtUTC", now()).putNull("completedAtUTC").putNull("deletedAtUTC");
        r.set("numbers", JSON.createArrayNode());
        addPortingNumbers(r, body);
        porting.add(r);
        return JSON.createObjectNode().put("portingRequestId", r.path("portingRequestId").asInt());
    }

    Object addPortingNumbers(int id, JsonNode body) {
        return addPortingNumbers(portingRequest(id, true), body);
    }

    private ObjectNode addPortingNumbers(ObjectNode request, JsonNode body) {
        require(body.path("numbers").size() > 0, "numbers are required");
        for (JsonNode n : body.path("numbers")) {
            require(text(n, "number") != null, "number is required");
            requireIn("numbertypes", "id", n.path("numberTypeId").asText());
            ObjectNode item = JSON.createObjectNode().put("portingRequestNumberId", nextId++).put("number", text(n, "number"))
                    .put("numberTypeId", n.path("numberTypeId").asInt()).put("portingStatusCode", "Pending").putNull("rejectReason");
            item.set("files", JSON.createArrayNode());
            ((ArrayNode) request.get("numbers")).add(item);
        }
        return request;
    }

    Object removePortingNumber(int id, int numberId) {
        ObjectNode r = portingRequest(id, true);
        ArrayNode items = (ArrayNode) r.get("numbers");
        items.remove(stream(items).toList().indexOf(find(items, "portingRequestNumberId", numberId, "Porting number")));
        return r;
    }

    Object addPortingFile(int id, int numberId, JsonNode body) {
        ObjectNode item = find((ArrayNode) portingRequest(id, true).get("numbers"), "portingRequestNumberId", numberId, "Porting number");
        require(MIME_TYPES.contains(body.path("mimeType").asText()), "Unsupported mimeType " + body.path("mimeType").asText());
        base64(body);
        ObjectNode file = JSON.createObjectNode().put("conditionId", body.path("conditionId").asInt())
                .put("portingRequestNumberFileId", nextId++).put("fileName", text(body, "fileName"))
                .put("mimeType", body.path("mimeType").asText())
                .put("description", conditionType(body.path("conditionId").asInt()).path("conditionDescription").asText())
                .putNull("checkedAt").putNull("accepted").putNull("rejectReason");
        ((ArrayNode) item.get("files")).add(file);
        return JSON.createObjectNode().put("portingRequestNumberFileId", file.path("portingRequestNumberFileId").asInt());
    }

    // ---- my numbers

    private ObjectNode myNumber(int id) {
        return find(numbers, "id", id, "Number");
    }

    Object numbers(Req r) {
        return JSON.createArrayNode().addAll(stream(numbers).filter(n -> matches(r.q("Number"), n.path("number").asText()))
                .map(n -> (JsonNode) ((ObjectNode) n.deepCopy()).without(List.of("termination", "endUserData", "pricing"))).toList());
    }

    Object number(int id) {
        return myNumber(id);
    }

    /** Cancels at the requested date, which may not precede the contract's earliest cancel date. */
    Object cancel(int id, String requestedDate) {
        ObjectNode n = myNumber(id);
        require(requestedDate != null, "RequestedCancelDate is required");
        LocalDate date = LocalDate.parse(requestedDate);
        if (!n.path("tillUTC").isNull() && !n.path("tillUTC").isMissingNode()) {
            throw bad("Number " + id + " is already cancelled");
        }
        LocalDate earliest = LocalDate.ofInstant(Instant.parse(n.path("earliestCancelDateUTC").asText()), ZoneOffset.UTC);
        require(!date.isBefore(earliest), "Requested cancel date " + date + " is before the earliest cancel date " + earliest);
        n.put("tillUTC", date.atStartOfDay(ZoneOffset.UTC).toInstant().toString());
        ObjectNode out = n.deepCopy();
        out.set("responseStatus", JSON.createObjectNode().put("errorCode", "200").put("message", "Cancelled at " + date));
        return out;
    }

    Object updateNumber(int id, JsonNode body, boolean replace) {
        ObjectNode n = myNumber(id);
        ObjectNode termination = (ObjectNode) n.get("termination");
        String codec = text(body, "forcedCodec"), app = text(body, "applicationType"), dist = text(body, "destinationDistributionType");
        if (codec != null) requireIn("codecs", "description", codec);
        if (app != null) requireIn("applicationtypes", "description", app);
        if (dist != null) requireIn("distributiontypes", "description", dist);
        require(body.path("maxConcurrentCalls").asInt(1) > 0, "maxConcurrentCalls must be positive");
        if (replace || codec != null) n.put("forcedCodec", codec);
        if (replace || app != null) n.put("applicationType", app);
        if (replace || dist != null) termination.put("destinationDistributionType", dist);
        if (replace || body.hasNonNull("maxConcurrentCalls")) n.set("maxConcurrentCalls", body.path("maxConcurrentCalls").isMissingNode()
                ? JSON.nullNode() : body.get("maxConcurrentCalls"));
        return n;
    }

    private ArrayNode destinations(ObjectNode number) {
        return (ArrayNode) number.get("termination").get("destinations");
    }

    Object addDestination(int id, JsonNode body) {
        ObjectNode n = myNumber(id);
        ObjectNode d = JSON.createObjectNode().put("id", nextId++).put("source", "Explicit").put("ringTime", 30)
                .put("sortOrder", destinations(n).size() + 1);
        setItem(d, body, "destination", "origin", "ringTime", "sortOrder", "fromUTC", "tillUTC");
        destinations(n).add(d);
        return n;
    }

    Object clearDestinations(int id) {
        ObjectNode n = myNumber(id);
        destinations(n).removeAll();
        return n;
    }

    Object updateDestination(int id, int destinationId, JsonNode body, boolean replace) {
        ObjectNode n = myNumber(id);
        ObjectNode d = find(destinations(n), "id", destinationId, "Destination");
        if (replace) {
            d.retain("id", "source");
        }
        setItem(d, body, "destination", "origin", "ringTime", "sortOrder");
        return n;
    }

    Object deleteDestination(int id, int destinationId) {
        ObjectNode n = myNumber(id);
        destinations(n).remove(stream(destinations(n)).toList().indexOf(find(destinations(n), "id", destinationId, "Destination")));
        return n;
    }

    /** Assigns a profile by name; null reverts to the default profile, if there is one. */
    Object assignProfile(int id, String profileName) {
        ObjectNode n = myNumber(id);
        JsonNode profile = stream(profiles).filter(p -> profileName == null ? p.path("isDefault").asBoolean()
                : p.path("name").asText().equals(profileName)).findFirst().orElse(null);
        if (profile == null && profileName != null) {
            throw new ApiError(404, "Destination profile " + profileName + " not found");
        }
        return n.put("destinationProfile", profile == null ? null : profile.path("name").asText());
    }

    /** The documents a number needs: one per product condition that requires verification. */
    ArrayNode documents(int id) {
        ObjectNode n = myNumber(id);
        return documents.computeIfAbsent(id, k -> {
            ArrayNode docs = JSON.createArrayNode();
            stream(product(n.path("productId").asInt()).path("productConditions"))
                    .filter(c -> c.path("verificationRequired").asBoolean())
                    .forEach(c -> docs.add(((ObjectNode) c.deepCopy()).put("documentStatus", "AwaitingUpload").without("verificationRequired")));
            return docs;
        });
    }

    Object uploadDocument(int id, JsonNode body) {
        int conditionId = body.path("conditionId").asInt();
        ObjectNode doc = find(documents(id), "conditionId", conditionId, "Document for condition");
        require(!"Accepted".equals(doc.path("documentStatus").asText()), "Document for condition " + conditionId + " is already accepted");
        String mimeType = body.path("mimeType").asText();
        require(MIME_TYPES.contains(mimeType), "Unsupported mimeType " + mimeType);
        base64(body);
        doc.put("documentStatus", "NotCheckedYet").put("fileId", nextId++).put("fileName", text(body, "fileName"))
                .put("mimeType", mimeType).put("uploadedAt", now()).putNull("checkedAt").putNull("rejectReason");
        return documents(id);
    }

    /** Answers the product's end-user questions by label; every mandatory one needs a value. */
    Object endUserData(int id, JsonNode body) {
        ObjectNode n = myNumber(id);
        ArrayNode answers = (ArrayNode) n.get("endUserData");
        for (JsonNode a : body.path("endUserData")) {
            ObjectNode q = (ObjectNode) stream(answers).filter(x -> x.path("label").asText().equals(a.path("label").asText()))
                    .findFirst().orElseThrow(() -> bad("Unknown end user data label " + a.path("label").asText()));
            q.set("value", a.get("value"));
        }
        for (JsonNode q : answers) {
            require(!q.path("mandatory").asBoolean() || text(q, "value") != null, "Value for " + q.path("label").asText() + " is required");
        }
        return n;
    }

    Object testCall(int id, int destinationId) {
        ObjectNode d = find(destinations(myNumber(id)), "id", destinationId, "Destination");
        return JSON.createObjectNode().put("dnisId", id).put("destinationId", destinationId)
                .put("destination", d.path("destination").asText()).put("status", "Requested").put("requestedAtUTC", now());
    }
}
