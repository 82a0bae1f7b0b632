/*
 * Stands in for the DIDXL provider's REST API, which can't be reached from here: a small in-memory
 * replacement serving the paths that quareRen.didXL.apiService.DIDXLAPI calls (JSON, "Authorization:
 * Token <key>", paged lists), seeded from seed.json, on 127.0.0.1 at the port of standin.properties.
 */
package standin.didxl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class DidxlStandIn {
    private static final ObjectMapper M = new ObjectMapper();
    private static final String SETTINGS = "stubs/standin/didxl/standin.properties";
    private static final Pattern DOC_ID = Pattern.compile("\\((\\d+)\\)");
    private static final Map<Integer, String> NATURES = Map.of(1, "Fixed", 2, "Mobile", 3, "Pay Phone", 8, "International");
    private static final Map<String, Integer> STATUS = Map.of("available", 1, "bought", 2, "cancelled", 3);
    /** Fields a document of a type needs before it counts as validated ("a|b": either one). */
    private static final Map<Integer, List<String>> REQUIRED_FIELDS = Map.of(
            5, List.of("street", "postal_code", "city", "country_id"),
            12, List.of("vat_number|document_data"),
            13, List.of("first_name", "last_name", "email"),
            14, List.of("country_id", "vat_number|company_registration_number"));
    private static final Set<Integer> TEXT_ONLY_TYPES = Set.of(12, 13);
    private static final List<String> DOC_TEXT = List.of("company_name", "vat_number", "document_data",
            "company_registration_number", "salutation", "first_name", "last_name", "street", "house_number",
            "additional_address_info", "postal_code", "city", "phone_number", "email");

    private final HttpServer server;
    private final String apiKey;
    private final int maxPageSize;
    private final JsonNode serviceTypes;
    private final Map<Integer, ObjectNode> countries, areas, areaCodes, plans, prices, trunks, profiles, documents, numbers, routing;
    private final Map<String, ObjectNode> orders = new LinkedHashMap<>(), sharedChannels = new HashMap<>();
    private final Map<Integer, ObjectNode> cart = new LinkedHashMap<>();
    private final List<ObjectNode> backorders = new ArrayList<>();
    private int seq = 100000;

    private record Reply(int status, JsonNode body) {}

    private record Part(String filename, byte[] data) {
        String text() { return new String(data, UTF_8); }
    }

    private static class Refused extends RuntimeException {
        final int status;
        final JsonNode body;
        Refused(int status, JsonNode body) { this.status = status; this.body = body; }
    }

    private static Refused refuse(int status, String detail) {
        return new Refused(status, M.createObjectNode().put("detail", detail));
    }

    public static DidxlStandIn start(int port) throws IOException {
        Properties p = settings();
        return new DidxlStandIn(port, p.getProperty("seed"), p.getProperty("api_key"), Integer.parseInt(p.getProperty("max_page_size")));
    }

    public static void main(String[] args) throws IOException {
        DidxlStandIn s = start(Integer.parseInt(settings().getProperty("port")));
        System.out.println("DIDXL stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    private static Properties settings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            p.load(in);
        }
        return p;
    }

    private DidxlStandIn(int port, String seedPath, String apiKey, int maxPageSize) throws IOException {
        this.apiKey = apiKey;
        this.maxPageSize = maxPageSize;
        JsonNode seed = M.readTree(new File(seedPath));
        serviceTypes = seed.get("service_types");
        countries = index(seed.get("countries"));
        areas = index(seed.get("areas"));
        areaCodes = index(seed.get("area_codes"));
        plans = index(seed.get("plans"));
        prices = index(seed.get("pricelists"));
        trunks = index(seed.get("trunks"));
        profiles = index(seed.get("profiles"));
        documents = index(seed.get("documents"));
        numbers = index(seed.get("numbers"));
        routing = index(seed.get("routing_numbers"));
        for (JsonNode o : seed.get("orders")) {
            List<ObjectNode> lines = new ArrayList<>();
            o.get("did_ids").forEach(id -> lines.add(line(numbers.get(id.asInt()))));
            newOrder(o.get("uuid").asText(), o.get("order_type").asInt(), lines);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private static Map<Integer, ObjectNode> index(JsonNode list) {
        Map<Integer, ObjectNode> m = new LinkedHashMap<>();
        list.forEach(n -> m.put(n.get("id").asInt(), (ObjectNode) n));
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                r = ("Token " + apiKey).equals(ex.getRequestHeaders().getFirst("Authorization"))
                        ? route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), raw, type)
                        : new Reply(401, M.createObjectNode().put("detail", "Invalid token."));
            }
        } catch (Refused e) {
            r = new Reply(e.status, e.body);
        } catch (Exception e) {
            r = new Reply(500, M.createObjectNode().put("detail", String.valueOf(e)));
        }
        byte[] out = r.body() == null ? new byte[0] : M.writeValueAsBytes(r.body());
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(r.status(), r.body() == null ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
        }
        return q;
    }

    private Reply route(String m, String path, Map<String, String> q, byte[] raw, String type) throws IOException {
        JsonNode b = raw.length > 0 && type != null && type.startsWith("application/json") ? M.readTree(raw) : M.createObjectNode();
        Function<ObjectNode, Map<String, String>> plain = DidxlStandIn::scalars;
        switch (m + " " + path) {
            case "GET country": return list(path, q, views(countries, this::countryView), plain);
            case "GET area": return list(path, q, views(areas, a -> pick(a, "id", "name", "country_id")), plain);
            case "GET area-code": return list(path, q, views(areaCodes, a -> pick(a, "id", "prefix", "area_id", "type_id")), plain);
            case "GET coverage": return list(path, q, coverage(), plain);
            case "GET pricelist": return list(path, q, views(prices, this::priceView), plain);
            case "GET plan/all": return list(path, q, new ArrayList<>(plans.values()), plain);
            case "GET order/did": return list(path, q, numbersIn("available"), this::didAttrs);
            case "GET did": return list(path, q, numbersIn("bought"), this::didAttrs);
            case "GET order": return list(path, q, views(orders, this::orderView), this::orderAttrs);
            case "GET order/pending": return list(path, q, views(orders, this::orderView).stream()
                    .filter(o -> o.get("order_status").asText().equals("2")).toList(), this::orderAttrs);
            case "PATCH order/commit": return new Reply(200, commit());
            case "POST order/cancellation": return new Reply(201, cancel(b));
            case "GET order/shopping-cart/item": return list(path, q, new ArrayList<>(cart.values()), plain);
            case "POST order/shopping-cart/item": return new Reply(201, addToCart(b));
            case "POST order/shopping-cart/items": {
                Map<Integer, ObjectNode> before = new LinkedHashMap<>(cart);
                ArrayNode added = M.createArrayNode();
                try {
                    for (JsonNode item : b) added.add(addToCart(item));
                } catch (Refused e) {
                    cart.clear();
                    cart.putAll(before);
                    throw e;
                }
                return new Reply(201, added);
            }
            case "POST order/shopping-cart/backorder": return new Reply(201, backorder(b));
            case "GET profile": return list(path, q, views(profiles, this::profileView), plain);
            case "POST profile": return new Reply(201, newProfile(b));
            case "POST profile/document": return new Reply(201, saveDocument(null, multipart(raw, type)));
            case "GET routing/routing-number": return list(path, q, new ArrayList<>(routing.values()), plain);
            case "POST routing/routing-number": return new Reply(201, saveRouting(M.createObjectNode().put("id", ++seq), b));
            case "GET trunk": return list(path, q, new ArrayList<>(trunks.values()), plain);
            default:
        }
        int cut = path.lastIndexOf('/');
        String id = path.substring(cut + 1);
        switch (m + " " + (cut < 0 ? "" : path.substring(0, cut)) + "/*") {
            case "GET country/*": return ok(countryView(find(countries, id)));
            case "GET area/*": return ok(pick(find(areas, id), "id", "name", "country_id"));
            case "GET area-code/*": return ok(pick(find(areaCodes, id), "id", "prefix", "area_id", "type_id"));
            case "GET coverage/*": return ok(coverage().stream().filter(c -> c.get("id").asText().equals(id)).findFirst()
                    .orElseThrow(() -> refuse(404, "Not found.")));
            case "GET pricelist/*": return ok(priceView(find(prices, id)));
            case "GET dids/available/tos/*": return ok(typesOfService(find(countries, id)));
            case "GET order/*": {
                ObjectNode o = orders.get(id);
                if (o == null) throw refuse(404, "Not found.");
                return ok(orderView(o));
            }
            case "GET order/shopping-cart/item/*": return ok(find(cart, id));
            case "DELETE order/shopping-cart/item/*": {
                cart.remove(find(cart, id).get("did_id").asInt());
                return new Reply(204, null);
            }
            case "POST shopping-cart/shared-channel/*": return new Reply(201, sharedChannel(id, b));
            case "GET did/*": return ok(numberView(bought(id, 404)));
            case "PATCH did/*": {
                ObjectNode n = bought(id, 404);
                n.put("trunk_id", need(trunks, b, "trunk_id").get("id").asInt());
                return ok(numberView(n));
            }
            case "GET profile/*": return ok(profileView(find(profiles, id)));
            case "PUT profile/document/*": return ok(saveDocument(find(documents, id), multipart(raw, type)));
            case "GET routing/routing-number/*": return ok(find(routing, id));
            case "PATCH routing/routing-number/*": return ok(saveRouting(find(routing, id), b));
            case "DELETE routing/routing-number/*": {
                routing.remove(find(routing, id).get("id").asInt());
                return new Reply(204, null);
            }
            case "GET trunk/*": return ok(find(trunks, id));
            default: throw refuse(404, "Not found.");
        }
    }

    private static Reply ok(JsonNode body) { return new Reply(200, body); }

    private static <K> List<ObjectNode> views(Map<K, ObjectNode> m, Function<ObjectNode, ObjectNode> view) {
        return m.values().stream().map(view).collect(Collectors.toList());
    }

    private static ObjectNode find(Map<Integer, ObjectNode> m, String id) {
        ObjectNode o = id.matches("\\d+") ? m.get(Integer.parseInt(id)) : null;
        if (o == null) throw refuse(404, "Not found.");
        return o;
    }

    /** A record named by an id field of a request body; a bad id is the caller's fault (400). */
    private static ObjectNode need(Map<Integer, ObjectNode> m, JsonNode b, String field) {
        ObjectNode o = m.get(b.path(field).asInt());
        if (o == null) throw refuse(400, field + " \"" + b.path(field).asText() + "\" does not exist.");
        return o;
    }

    private ObjectNode bought(String id, int status) {
        ObjectNode n = id.matches("\\d+") ? numbers.get(Integer.parseInt(id)) : null;
        if (n == null || !n.get("state").asText().equals("bought")) throw refuse(status, "DID " + id + " is not active in this account.");
        return n;
    }

    private static ObjectNode pick(JsonNode src, String... keys) {
        ObjectNode o = M.createObjectNode();
        for (String k : keys) o.set(k, src.get(k));
        return o;
    }

    private static Map<String, String> scalars(JsonNode v) {
        Map<String, String> m = new HashMap<>();
        v.properties().forEach(e -> { if (e.getValue().isValueNode()) m.put(e.getKey(), e.getValue().asText()); });
        return m;
    }

    /** One page of the items matching every query parameter that names one of their attributes. */
    private Reply list(String path, Map<String, String> q, List<ObjectNode> items, Function<ObjectNode, Map<String, String>> attrs) {
        List<ObjectNode> hits = items.stream().filter(it -> {
            Map<String, String> a = attrs.apply(it);
            return q.entrySet().stream().allMatch(e -> !a.containsKey(e.getKey()) || e.getValue().equalsIgnoreCase(a.get(e.getKey())));
        }).toList();
        int size = Math.min(maxPageSize, Math.max(1, number(q.get("page_size"), maxPageSize)));
        int page = Math.max(1, number(q.get("page"), 1));
        int from = Math.min(hits.size(), (page - 1) * size), to = Math.min(hits.size(), from + size);
        ObjectNode o = M.createObjectNode().put("count", hits.size());
        o.put("next", to < hits.size() ? pageUrl(path, q, page + 1) : null);
        o.put("previous", page > 1 ? pageUrl(path, q, page - 1) : null);
        o.putArray("results").addAll(hits.subList(from, to));
        return ok(o);
    }

    private static int number(String s, int dflt) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : dflt;
    }

    private String pageUrl(String path, Map<String, String> q, int page) {
        Map<String, String> p = new LinkedHashMap<>(q);
        p.put("page", String.valueOf(page));
        return "http://127.0.0.1:" + getPort() + "/" + path + "/?" + p.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), UTF_8) + "=" + URLEncoder.encode(e.getValue(), UTF_8))
                .collect(Collectors.joining("&"));
    }

    // ---- master data ----

    private ObjectNode areaCode(JsonNode n) { return areaCodes.get(n.get("area_code_id").asInt()); }

    private ObjectNode areaOf(ObjectNode ac) { return areas.get(ac.get("area_id").asInt()); }

    private ObjectNode countryOf(ObjectNode ac) { return countries.get(areaOf(ac).get("country_id").asInt()); }

    /** The area's own price for the area code's number type, else the country-wide one. */
    private ObjectNode price(ObjectNode ac) {
        int c = countryOf(ac).get("id").asInt(), a = ac.get("area_id").asInt(), t = ac.get("type_id").asInt();
        ObjectNode countryWide = null;
        for (ObjectNode p : prices.values()) {
            if (p.get("country_id").asInt() != c || p.get("type_id").asInt() != t) continue;
            if (!p.hasNonNull("area_id")) countryWide = countryWide == null ? p : countryWide;
            else if (p.get("area_id").asInt() == a) return p;
        }
        return countryWide;
    }

    private ObjectNode plan(ObjectNode ac) {
        ObjectNode p = price(ac);
        return p == null ? null : plans.get(p.get("plan_id").asInt());
    }

    private static List<Integer> requiredDocuments(JsonNode plan) {
        List<Integer> ids = new ArrayList<>();
        if (plan != null) {
            for (JsonNode s : plan.path("end_user_registration")) {
                Matcher m = DOC_ID.matcher(s.asText());
                while (m.find()) if (!ids.contains(Integer.valueOf(m.group(1)))) ids.add(Integer.valueOf(m.group(1)));
            }
        }
        return ids;
    }

    private ObjectNode countryView(ObjectNode c) { return pick(c, "id", "name", "prefix", "iso3166"); }

    private ObjectNode priceView(ObjectNode p) {
        ObjectNode o = pick(p, "id", "area_id", "type_id", "setup_cost", "mrcprice");
        o.set("country", countryView(countries.get(p.get("country_id").asInt())));
        o.set("plan", pick(plans.get(p.get("plan_id").asInt()), "id", "name"));
        return o;
    }

    /** Per country, every priced area code as an area of its number type. */
    private List<ObjectNode> coverage() {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : countries.values()) {
            ArrayNode list = M.createArrayNode();
            for (ObjectNode ac : areaCodes.values()) {
                if (countryOf(ac) == c && price(ac) != null) {
                    list.addObject().put("name", areaOf(ac).get("name").asText()).put("prefix", ac.get("prefix").asText())
                            .put("type_id", ac.get("type_id").asInt());
                }
            }
            if (!list.isEmpty()) {
                ObjectNode o = countryView(c);
                o.set("areas", list);
                out.add(o);
            }
        }
        return out;
    }

    private ArrayNode typesOfService(ObjectNode c) {
        ArrayNode a = M.createArrayNode();
        JsonNode services = c.get("services");
        for (int i = 0; i < services.size(); i++) {
            a.addObject().put("value", services.get(i).asInt()).put("label", serviceTypes.path(services.get(i).asText()).asText())
                    .put("selected", i == 0);
        }
        return a;
    }

    // ---- numbers ----

    private List<ObjectNode> numbersIn(String state) {
        return numbers.values().stream().filter(n -> n.get("state").asText().equals(state) && price(areaCode(n)) != null
                && !cart.containsKey(n.get("id").asInt())).map(this::numberView).collect(Collectors.toList());
    }

    private ObjectNode numberView(ObjectNode n) {
        ObjectNode ac = areaCode(n), plan = plan(ac);
        ObjectNode o = pick(n, "id", "did", "trunk_id", "group_id");
        o.put("country_id", countryOf(ac).get("id").asInt()).put("area_code_id", ac.get("id").asInt())
                .put("type_id", ac.get("type_id").asInt()).put("status_id", STATUS.get(n.get("state").asText()))
                .put("price_id", price(ac).get("id").asInt())
                .put("n_channels", plan.path("channels").path("standard_amount").asInt());
        ObjectNode shared = sharedChannels.get(n.path("group_id").asText());
        o.put("shared_channels", shared == null ? 0 : shared.get("amount").asInt());
        o.set("plan", plan);
        ArrayNode docs = o.putArray("required_documents");
        for (int t : requiredDocuments(plan)) {
            docs.addObject().put("document_type", t).put("country_specific", plan.path("address_country_specific").asBoolean())
                    .put("area_specific", plan.path("address_city_specific").asBoolean());
        }
        return o;
    }

    private Map<String, String> didAttrs(ObjectNode v) {
        Map<String, String> a = scalars(v);
        a.put("country_name", countries.get(v.get("country_id").asInt()).get("name").asText());
        a.put("area_code_name", areaOf(areaCodes.get(v.get("area_code_id").asInt())).get("name").asText());
        a.put("plan_name", v.path("plan").path("name").asText());
        return a;
    }

    private ObjectNode sharedChannel(String group, JsonNode b) {
        if (numbers.values().stream().noneMatch(n -> n.get("state").asText().equals("bought") && group.equals(n.path("group_id").asText()))) {
            throw refuse(404, "Not found.");
        }
        int amount = b.path("amount").asInt();
        String name = b.path("group_name").asText("");
        if (amount < 1 || name.isBlank()) throw refuse(400, "amount and group_name are required.");
        ObjectNode g = M.createObjectNode().put("group_id", Integer.parseInt(group)).put("group_name", name).put("amount", amount);
        sharedChannels.put(group, g);
        return g;
    }

    // ---- cart and orders ----

    /** An order line for a DID, with the trunk, profile and service type it is (to be) bought with. */
    private ObjectNode line(ObjectNode n) {
        ObjectNode ac = areaCode(n), l = M.createObjectNode();
        l.put("did_id", n.get("id").asInt()).put("did_did", Long.parseLong(n.get("did").asText()))
                .put("country_id", countryOf(ac).get("id").asInt()).put("area_code_id", ac.get("id").asInt());
        l.set("trunk_id", n.get("trunk_id"));
        l.set("profile_id", n.get("profile_id"));
        l.putNull("amount");
        l.set("did_service_type_id", n.get("did_service_type_id"));
        return l;
    }

    private ObjectNode addToCart(JsonNode b) {
        ObjectNode n = need(numbers, b, "did_id");
        if (!n.get("state").asText().equals("available") || cart.containsKey(n.get("id").asInt())) {
            throw refuse(400, "DID " + n.get("did").asText() + " is not available.");
        }
        int trunk = need(trunks, b, "trunk_id").get("id").asInt(), profile = need(profiles, b, "profile_id").get("id").asInt();
        ObjectNode c = countryOf(areaCode(n));
        int service = b.path("did_service_type_id").asInt();
        boolean offered = false;
        for (JsonNode s : c.get("services")) offered |= s.asInt() == service;
        if (!offered) throw refuse(400, "Service type " + service + " is not offered in " + c.get("name").asText() + ".");
        ObjectNode l = line(n).put("trunk_id", trunk).put("profile_id", profile).put("did_service_type_id", service);
        cart.put(n.get("id").asInt(), l);
        return l;
    }

    private ObjectNode backorder(JsonNode b) {
        int amount = b.path("amount").asInt();
        if (amount < 1) throw refuse(400, "amount must be at least 1.");
        ObjectNode ac = need(areaCodes, b, "area_code_id");
        int trunk = need(trunks, b, "trunk_id").get("id").asInt(), profile = need(profiles, b, "profile_id").get("id").asInt();
        if (b.hasNonNull("plan_id")) need(plans, b, "plan_id");
        ObjectNode l = M.createObjectNode().putNull("did_id").putNull("did_did").put("country_id", countryOf(ac).get("id").asInt())
                .put("area_code_id", ac.get("id").asInt()).put("trunk_id", trunk).put("profile_id", profile)
                .put("amount", String.valueOf(amount)).putNull("did_service_type_id");
        l.set("plan_id", b.get("plan_id"));
        backorders.add(l);
        return pick(l, "trunk_id", "profile_id", "area_code_id", "plan_id").put("amount", amount);
    }

    private ObjectNode commit() {
        if (cart.isEmpty() && backorders.isEmpty()) throw refuse(400, "The shopping cart is empty.");
        List<ObjectNode> lines = new ArrayList<>(cart.values());
        for (ObjectNode l : cart.values()) {
            ObjectNode n = numbers.get(l.get("did_id").asInt()).put("state", "bought");
            for (String k : List.of("trunk_id", "profile_id", "did_service_type_id")) n.set(k, l.get(k));
        }
        lines.addAll(backorders);
        cart.clear();
        backorders.clear();
        return orderView(newOrder(UUID.randomUUID().toString(), 1, lines));
    }

    private ObjectNode newOrder(String uuid, int orderType, List<ObjectNode> lines) {
        ObjectNode o = M.createObjectNode().put("uuid", uuid).put("order_type", orderType)
                .put("created", System.currentTimeMillis()).put("reference_number", "R" + (++seq));
        o.putArray("lines").addAll(lines);
        orders.put(uuid, o);
        return o;
    }

    private ObjectNode cancel(JsonNode b) {
        List<ObjectNode> dids = new ArrayList<>();
        for (JsonNode id : b.path("dids")) dids.add(bought(id.asText(), 400));
        if (dids.isEmpty()) throw refuse(400, "No DIDs to cancel.");
        ObjectNode o = newOrder(UUID.randomUUID().toString(), 2, dids.stream().map(this::line).toList());
        ObjectNode r = M.createObjectNode().put("order", o.get("uuid").asText());
        ArrayNode set = r.putArray("did_orders");
        for (ObjectNode n : dids) {
            n.put("state", "cancelled").put("cancelled_at", System.currentTimeMillis());
            routing.values().removeIf(x -> x.get("did").asInt() == n.get("id").asInt());
            set.addObject().put("did", n.get("did").asText()).put("did_order_id", o.get("reference_number").asText() + "-" + n.get("id").asText());
        }
        return r;
    }

    /**
     * Status: a cancellation order is accepted at once; an order whose DIDs are all cancelled is
     * cancelled; otherwise it stays committed while its DIDs' plans still miss a validated document
     * on the line's profile, and is accepted when none is missing.
     */
    private ObjectNode orderView(ObjectNode o) {
        int orderType = o.get("order_type").asInt();
        ArrayNode pending = M.createArrayNode();
        boolean allCancelled = true;
        long cancelledAt = 0;
        double total = 0;
        for (JsonNode l : o.get("lines")) {
            ObjectNode n = l.get("did_id").isNull() ? null : numbers.get(l.get("did_id").asInt());
            ObjectNode ac = areaCodes.get(l.get("area_code_id").asInt());
            if (n != null && n.get("state").asText().equals("cancelled")) {
                cancelledAt = Math.max(cancelledAt, n.get("cancelled_at").asLong());
                continue;
            }
            allCancelled = false;
            JsonNode plan = l.hasNonNull("plan_id") ? plans.get(l.get("plan_id").asInt()) : plan(ac);
            total += (l.get("amount").isNull() ? 1 : l.get("amount").asInt()) * Double.parseDouble(price(ac).get("setup_cost").asText());
            if (orderType != 1) continue;
            for (int t : requiredDocuments(plan)) {
                if (!satisfied(l, t, plan)) {
                    pending.add(pick(l, "did_id", "did_did", "country_id", "area_code_id").put("document_type_id", t)
                            .put("country_specific", plan.path("address_country_specific").asBoolean())
                            .put("area_specific", plan.path("address_city_specific").asBoolean()).putNull("document_file"));
                }
            }
        }
        String status = orderType == 2 ? "3" : allCancelled ? "4" : pending.isEmpty() ? "3" : "2";
        if (status.equals("3") && !o.has("accepted")) o.put("accepted", System.currentTimeMillis());
        ObjectNode v = pick(o, "uuid", "reference_number");
        v.put("order_date", iso(o.get("created").asLong())).put("date_commit", iso(o.get("created").asLong()))
                .put("date_accept", o.has("accepted") ? iso(o.get("accepted").asLong()) : null)
                .put("date_cancel", status.equals("4") ? iso(cancelledAt) : null)
                .put("order_type", String.valueOf(orderType)).put("order_status", status)
                .put("price", String.format("%.2f", total));
        v.set("didorder_set", o.get("lines"));
        v.set("pending_documents", pending);
        return v;
    }

    private static String iso(long ms) { return Instant.ofEpochMilli(ms).toString(); }

    private Map<String, String> orderAttrs(ObjectNode v) {
        Map<String, String> a = scalars(v);
        a.put("order_status_id", v.get("order_status").asText());
        a.put("order_type_id", v.get("order_type").asText());
        return a;
    }

    /** A validated document of the type on the line's profile (type 1 is also met by a company registration, 7). */
    private boolean satisfied(JsonNode l, int t, JsonNode plan) {
        for (ObjectNode d : documents.values()) {
            int dt = d.get("document_type_id").asInt();
            boolean wrongCountry = plan.path("address_country_specific").asBoolean() && d.hasNonNull("country_id")
                    && d.get("country_id").asInt() != l.get("country_id").asInt();
            if (d.get("profile_id").asInt() == l.path("profile_id").asInt() && d.path("validated").asBoolean()
                    && (dt == t || t == 1 && dt == 7) && !wrongCountry) {
                return true;
            }
        }
        return false;
    }

    // ---- profiles and documents ----

    private ObjectNode profileView(ObjectNode p) {
        ObjectNode v = pick(p, "id", "name", "isDefault");
        ArrayNode set = v.putArray("document_set");
        for (ObjectNode d : documents.values()) {
            if (d.get("profile_id").asInt() == p.get("id").asInt()) set.add(documentView(d));
        }
        return v;
    }

    private static ObjectNode documentView(ObjectNode d) {
        ObjectNode v = d.deepCopy();
        v.remove("profile_id");
        return v.put("document_type_id", d.get("document_type_id").asText());
    }

    private ObjectNode newProfile(JsonNode b) {
        String name = b.path("name").asText("").trim();
        if (name.isEmpty()) throw refuse(400, "A profile needs a name.");
        ObjectNode p = M.createObjectNode().put("id", ++seq).put("name", name).put("isDefault", profiles.isEmpty());
        profiles.put(seq, p);
        return profileView(p);
    }

    /** Adds a document to a profile, or replaces one (PUT); file types need a non-empty file. */
    private ObjectNode saveDocument(ObjectNode old, Map<String, Part> parts) {
        ObjectNode profile = profiles.get(intPart(parts, "profile_id"));
        int t = intPart(parts, "document_type_id");
        if (profile == null || t < 1 || t > 20) throw refuse(400, "A known profile_id and document_type_id are required.");
        Part file = parts.get("document_file");
        if (!TEXT_ONLY_TYPES.contains(t) && (file == null || file.data().length == 0)) {
            throw new Refused(400, M.createObjectNode().put("document_file", file == null ? "No file was submitted." : "The submitted file is empty."));
        }
        ObjectNode d = M.createObjectNode().put("id", old == null ? ++seq : old.get("id").asInt())
                .put("profile_id", profile.get("id").asInt()).put("document_type_id", t);
        for (String k : DOC_TEXT) if (parts.containsKey(k)) d.put(k, parts.get(k).text());
        for (String k : List.of("country_id", "area_id")) if (parts.containsKey(k)) d.put(k, intPart(parts, k));
        if (file != null) d.put("file_name", file.filename()).put("file_size", file.data().length).put("document_file", "documents/" + file.filename());
        d.put("validated", REQUIRED_FIELDS.getOrDefault(t, List.of()).stream()
                .allMatch(k -> Arrays.stream(k.split("\\|")).anyMatch(f -> !d.path(f).asText("").isBlank())));
        documents.put(d.get("id").asInt(), d);
        return documentView(d);
    }

    private static int intPart(Map<String, Part> parts, String k) {
        Part p = parts.get(k);
        return p == null || !p.text().trim().matches("\\d+") ? -1 : Integer.parseInt(p.text().trim());
    }

    private static Map<String, Part> multipart(byte[] raw, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!bm.find()) throw refuse(415, "multipart/form-data expected.");
        Map<String, Part> parts = new HashMap<>();
        Pattern namePattern = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), filePattern = Pattern.compile("filename=\"([^\"]*)\"");
        for (String chunk : new String(raw, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = chunk.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = chunk.substring(0, h);
            Matcher name = namePattern.matcher(head), file = filePattern.matcher(head);
            if (name.find()) {
                byte[] data = chunk.substring(h + 4, Math.max(h + 4, chunk.length() - 2)).getBytes(ISO_8859_1);
                parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, data));
            }
        }
        return parts;
    }

    // ---- routing numbers ----

    private ObjectNode saveRouting(ObjectNode r, JsonNode b) {
        ObjectNode v = r.deepCopy();
        if (b.has("did")) v.put("did", bought(b.get("did").asText(), 400).get("id").asInt());
        if (b.has("nature")) {
            int nature = b.path("nature").path("id").asInt();
            if (!NATURES.containsKey(nature)) throw refuse(400, "Unknown routing nature " + nature + ".");
            v.putObject("nature").put("id", nature).put("name", NATURES.get(nature));
        }
        if (b.has("number_out")) v.put("number_out", b.get("number_out").asLong());
        if (!v.has("did") || !v.has("nature") || v.path("number_out").asLong() <= 0) {
            throw refuse(400, "did, nature and a number_out are required.");
        }
        for (ObjectNode o : routing.values()) {
            if (o.get("id").asInt() != v.get("id").asInt() && o.get("did").asInt() == v.get("did").asInt()
                    && o.get("nature").get("id").asInt() == v.get("nature").get("id").asInt()) {
                throw refuse(400, "DID " + v.get("did").asInt() + " already has a routing number of that nature.");
            }
        }
        routing.put(v.get("id").asInt(), v);
        return v;
    }
}
