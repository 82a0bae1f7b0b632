// Stand-in for DIDWW's REST API v3: the in-memory resources and the provider's rules on them
// (orders, DIDs, trunks, capacity, reservations, identities, proofs, validations, verifications).
package standin.didww;

import static standin.didww.DidwwStandIn.M;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import standin.didww.DidwwStandIn.ApiError;

class DidwwStore {
    record Ref(String type, String id) {
    }

    static final class Res {
        final String type, id;
        final ObjectNode attributes;
        final Map<String, Object> rels = new LinkedHashMap<>();
        List<String> review;
        long reviewAt;

        Res(String type, String id, ObjectNode attributes) {
            this.type = type;
            this.id = id;
            this.attributes = attributes;
        }

        String s(String key) {
            JsonNode n = attributes.get(key);
            return n == null || n.isNull() ? null : n.asText();
        }

        String relId(String name) {
            return rels.get(name) instanceof Ref ref ? ref.id() : null;
        }
    }

    private static final List<String> TYPES = List.of("countries", "regions", "cities", "did_group_types", "did_groups",
            "stock_keeping_units", "requirements", "supporting_document_templates", "available_dids", "dids", "orders",
            "voice_in_trunks", "capacity_pools", "shared_capacity_groups", "did_reservations", "identities", "addresses",
            "proof_types", "encrypted_files", "proofs", "permanent_supporting_documents", "requirement_validations",
            "address_verifications");
    private static final String TEMPLATES = "supporting_document_templates";
    static final Map<String, String> REL_TYPE = Map.ofEntries(Map.entry("country", "countries"),
            Map.entry("region", "regions"), Map.entry("did_group_type", "did_group_types"),
            Map.entry("requirement", "requirements"), Map.entry("stock_keeping_units", "stock_keeping_units"),
            Map.entry("did_group", "did_groups"), Map.entry("order", "orders"), Map.entry("dids", "dids"),
            Map.entry("voice_in_trunk", "voice_in_trunks"), Map.entry("shared_capacity_group", "shared_capacity_groups"),
            Map.entry("capacity_pool", "capacity_pools"), Map.entry("available_did", "available_dids"),
            Map.entry("address_verification", "address_verifications"), Map.entry("identity", "identities"),
            Map.entry("address", "addresses"), Map.entry("proof_type", "proof_types"), Map.entry("template", TEMPLATES),
            Map.entry("files", "encrypted_files"), Map.entry("onetime_files", "encrypted_files"),
            Map.entry("personal_permanent_document", TEMPLATES), Map.entry("business_permanent_document", TEMPLATES),
            Map.entry("personal_onetime_document", TEMPLATES), Map.entry("business_onetime_document", TEMPLATES));
    /** Relationships always written, with null data when unset. */
    private static final Map<String, List<String>> RELS = Map.of(
            "did_groups", List.of("country", "region", "did_group_type", "requirement", "stock_keeping_units"),
            "requirements", List.of("country", "did_group_type", "personal_permanent_document",
                    "business_permanent_document", "personal_onetime_document", "business_onetime_document"),
            "dids", List.of("did_group", "order", "voice_in_trunk", "shared_capacity_group", "capacity_pool",
                    "address_verification"));

    final String base;
    final Map<String, Map<String, Res>> db = new LinkedHashMap<>();
    private final long reviewDelayMs;
    private final byte[] key;
    private final String fingerprint;

    DidwwStore(String base, Properties settings, JsonNode seed) {
        this.base = base;
        reviewDelayMs = Long.parseLong(settings.getProperty("reviewDelayMs", "0"));
        key = digest("SHA-256", settings.getProperty("encryptionKey").getBytes(StandardCharsets.UTF_8));
        fingerprint = HexFormat.of().formatHex(digest("SHA-1", key));
        TYPES.forEach(t -> db.put(t, new LinkedHashMap<>()));
        for (String type : TYPES) {
            for (JsonNode item : seed.path(type)) {
                Res r = new Res(type, item.get("id").asText(), item.has("attributes")
                        ? (ObjectNode) item.get("attributes") : M.createObjectNode());
                item.path("relationships").fields().forEachRemaining(e -> {
                    String t = REL_TYPE.get(e.getKey());
                    if (e.getValue().isArray()) {
                        List<Ref> list = new ArrayList<>();
                        e.getValue().forEach(id -> list.add(new Ref(t, id.asText())));
                        r.rels.put(e.getKey(), list);
                    } else if (!e.getValue().isNull()) {
                        r.rels.put(e.getKey(), new Ref(t, e.getValue().asText()));
                    }
                });
                db.get(type).put(r.id, r);
            }
        }
    }

    private static byte[] digest(String algorithm, byte[] input) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reading -------------------------------------------------------------------------------

    Res get(String type, String id) {
        Map<String, Res> table = type == null ? null : db.get(type);
        return table == null || id == null ? null : table.get(id);
    }

    Res find(Ref ref) {
        return ref == null ? null : get(ref.type(), ref.id());
    }

    @SuppressWarnings("unchecked")
    static List<Ref> refs(Object rel) {
        return rel == null ? List.of() : rel instanceof Ref ref ? List.of(ref) : (List<Ref>) rel;
    }

    /** A DID's address verification is the latest one that names it. */
    Object rel(Res r, String name) {
        if (r.type.equals("dids") && name.equals("address_verification")) {
            Ref latest = null;
            for (Res av : db.get("address_verifications").values()) {
                if (refs(av.rels.get("dids")).stream().anyMatch(d -> d.id().equals(r.id))) {
                    latest = new Ref(av.type, av.id);
                }
            }
            return latest;
        }
        return r.rels.get(name);
    }

    private List<Res> where(String type, String rel, String id) {
        return db.get(type).values().stream().filter(x -> refs(rel(x, rel)).stream()
                .anyMatch(ref -> ref.id().equals(id))).toList();
    }

    /** Numbers of a DID group that can still be ordered: not taken and not reserved. */
    List<Res> available(Res group) {
        return where("available_dids", "did_group", group.id).stream().filter(this::visible).toList();
    }

    boolean visible(Res r) {
        return !r.type.equals("available_dids") || where("did_reservations", "available_did", r.id).isEmpty();
    }

    private boolean awaitingRegistration(Res did) {
        Res group = get("did_groups", did.relId("did_group"));
        return group != null && group.relId("requirement") != null && where("address_verifications", "dids", did.id)
                .stream().noneMatch(av -> "Approved".equals(av.s("status")));
    }

    boolean matches(Res r, String key, String value) {
        switch (key) {
            case "id":
                return r.id.equals(value);
            case "number_contains":
                return r.s("number").contains(value);
            case "features":
                // Each listed family ("voice", "sms") must prefix one of the group's features.
                List<String> features = new ArrayList<>();
                r.attributes.path("features").forEach(f -> features.add(f.asText()));
                return Arrays.stream(value.split(",")).allMatch(f -> features.stream().anyMatch(g -> g.startsWith(f.trim())));
            case "is_available":
                boolean available = r.type.equals("countries")
                        ? where("did_groups", "country", r.id).stream().anyMatch(g -> !available(g).isEmpty())
                        : !available(r).isEmpty();
                return String.valueOf(available).equals(value);
            default:
                if (key.endsWith(".id")) {
                    return refs(rel(r, key.substring(0, key.length() - 3))).stream().anyMatch(x -> x.id().equals(value));
                }
                JsonNode n = r.attributes;
                for (String part : key.split("\\.")) {
                    n = n.path(part);
                }
                return !n.isMissingNode() && n.asText().equals(value);
        }
    }

    ObjectNode json(Res r) {
        ObjectNode o = M.createObjectNode().put("id", r.id).put("type", r.type);
        ObjectNode a = o.putObject("attributes");
        a.setAll(r.attributes);
        if (r.type.equals("did_groups")) {
            int count = available(r).size();
            o.putObject("meta").put("is_available", count > 0).put("total_count", count)
                    .put("needs_registration", r.relId("requirement") != null)
                    .put("available_dids_enabled", r.attributes.path("available_dids_enabled").asBoolean());
        } else if (r.type.equals("dids")) {
            a.put("blocked", a.path("terminated").asBoolean() && a.path("billing_cycles_count").isInt()
                    && a.path("billing_cycles_count").asInt() == 0);
            a.put("awaiting_registration", awaitingRegistration(r));
        }
        Set<String> names = new LinkedHashSet<>(RELS.getOrDefault(r.type, List.of()));
        names.addAll(r.rels.keySet());
        ObjectNode rels = M.createObjectNode();
        for (String name : names) {
            ObjectNode rel = rels.putObject(name);
            rel.putObject("links").put("related", base + r.type + "/" + r.id + "/" + name);
            Object v = rel(r, name);
            if (v instanceof List<?>) {
                ArrayNode arr = rel.putArray("data");
                refs(v).forEach(x -> arr.addObject().put("id", x.id()).put("type", x.type()));
            } else if (v instanceof Ref x) {
                rel.putObject("data").put("id", x.id()).put("type", x.type());
            } else {
                rel.putNull("data");
            }
        }
        if (!names.isEmpty()) {
            o.set("relationships", rels);
        }
        return o;
    }

    /** Verifications are reviewed once their review time has come; GET requests apply it. */
    void reviewDue() {
        long now = System.currentTimeMillis();
        for (Res av : db.get("address_verifications").values()) {
            if (av.review != null && now >= av.reviewAt) {
                av.attributes.put("status", av.review.isEmpty() ? "Approved" : "Rejected");
                av.attributes.put("reject_reasons", av.review.isEmpty() ? null : String.join("; ", av.review));
                av.review = null;
            }
        }
    }

    // ---- writing -------------------------------------------------------------------------------

    private static void check(boolean ok, String message, List<String> errors) {
        if (!ok) {
            errors.add(message);
        }
    }

    private static void fail(List<String> errors) {
        if (!errors.isEmpty()) {
            throw new ApiError(422, "Unprocessable entity", errors);
        }
    }

    private static boolean blank(JsonNode attributes, String field) {
        return attributes.path(field).asText("").isBlank();
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private Res add(String type, ObjectNode attributes, Object... rels) {
        Res r = new Res(type, UUID.randomUUID().toString(), attributes);
        for (int i = 0; i < rels.length; i += 2) {
            if (rels[i + 1] instanceof Res t) {
                r.rels.put((String) rels[i], new Ref(t.type, t.id));
            } else if (rels[i + 1] instanceof List<?> list) {
                r.rels.put((String) rels[i], list.stream().map(t -> new Ref(((Res) t).type, ((Res) t).id)).toList());
            }
        }
        db.get(type).put(r.id, r);
        return r;
    }

    private static ObjectNode attrs(JsonNode data) {
        JsonNode a = data.path("attributes");
        return a.isObject() ? a.deepCopy() : M.createObjectNode();
    }

    private Res need(JsonNode data, String rel, List<String> errors) {
        JsonNode d = data.path("relationships").path(rel).path("data");
        Res r = get(d.path("type").asText(REL_TYPE.get(rel)), d.path("id").asText(null));
        check(r != null, rel + " " + d.path("id").asText("") + " not found", errors);
        return r;
    }

    private List<Res> needAll(JsonNode data, String rel, boolean required, List<String> errors) {
        List<Res> list = new ArrayList<>();
        for (JsonNode d : data.path("relationships").path(rel).path("data")) {
            Res r = get(d.path("type").asText(REL_TYPE.get(rel)), d.path("id").asText(null));
            check(r != null, rel + " " + d.path("id").asText("") + " not found", errors);
            if (r != null) {
                list.add(r);
            }
        }
        check(!required || !list.isEmpty(), rel + " must not be empty", errors);
        return list;
    }

    Res create(String type, JsonNode data) {
        return switch (type) {
            case "orders" -> order(attrs(data));
            case "voice_in_trunks" -> trunk(attrs(data));
            case "identities" -> identity(data);
            case "addresses" -> address(data);
            case "proofs" -> proof(data);
            case "permanent_supporting_documents" -> permanentDocument(data);
            case "requirement_validations" -> validation(data);
            case "address_verifications" -> verification(data);
            default -> throw new ApiError(405, "Method not allowed", "POST " + type);
        };
    }

    private Res groupOfSku(Res sku) {
        return db.get("did_groups").values().stream()
                .filter(g -> refs(g.rels.get("stock_keeping_units")).stream().anyMatch(s -> s.id().equals(sku.id)))
                .findFirst().orElse(null);
    }

    /**
     * DID items take numbers from the SKU's group (a given available DID, or qty numbers); when
     * stock is short and back ordering is allowed the order stays Pending. Capacity items add
     * channels to a pool. Fees are the SKU's (or pool's) prices times the quantity.
     */
    private Res order(ObjectNode a) {
        List<String> e = new ArrayList<>();
        ArrayNode items = M.createArrayNode();
        List<Runnable> effects = new ArrayList<>();
        String[] status = {"Completed"};
        Res order = new Res("orders", UUID.randomUUID().toString(), a);
        for (JsonNode item : a.path("items")) {
            ObjectNode ia = item.path("attributes").deepCopy();
            ObjectNode out = items.addObject().put("type", item.path("type").asText());
            out.set("attributes", ia);
            int qty = ia.path("qty").asInt(1);
            check(qty > 0, "qty must be positive", e);
            if (item.path("type").asText().equals("capacity_order_items")) {
                Res pool = get("capacity_pools", ia.path("capacity_pool_id").asText(null));
                check(pool != null, "capacity pool " + ia.path("capacity_pool_id").asText("") + " not found", e);
                if (pool != null) {
                    ia.put("nrc", money(pool.attributes.path("setup_price").asDouble() * qty));
                    ia.put("mrc", money(pool.attributes.path("monthly_price").asDouble() * qty));
                    effects.add(() -> pool.attributes.put("total_channels_count",
                            pool.attributes.path("total_channels_count").asInt() + qty));
                }
                continue;
            }
            Res sku = get("stock_keeping_units", ia.path("sku_id").asText(null));
            Res group = sku == null ? null : groupOfSku(sku);
            check(group != null, "sku " + ia.path("sku_id").asText("") + " not found", e);
            check(ia.path("billing_cycles_count").asInt(0) >= 0, "billing_cycles_count must not be negative", e);
            if (group == null) {
                continue;
            }
            List<Res> numbers;
            if (ia.has("available_did_id")) {
                Res av = get("available_dids", ia.path("available_did_id").asText());
                check(av != null, "available DID " + ia.path("available_did_id").asText() + " not found", e);
                check(av == null || group.id.equals(av.relId("did_group")), "sku does not belong to the DID group of the number", e);
                numbers = av == null ? List.of() : List.of(av);
            } else {
                List<Res> stock = available(group);
                numbers = stock.subList(0, Math.min(qty, stock.size()));
                check(numbers.size() == qty || a.path("allow_back_ordering").asBoolean(),
                        "only " + stock.size() + " numbers available in " + group.s("area_name"), e);
                if (numbers.size() < qty) {
                    status[0] = "Pending";
                    ia.put("back_ordered_qty", qty - numbers.size());
                }
            }
            ia.put("nrc", money(sku.attributes.path("setup_price").asDouble() * qty));
            ia.put("mrc", money(sku.attributes.path("monthly_price").asDouble() * qty));
            List<Res> taken = List.copyOf(numbers);
            effects.add(() -> taken.forEach(av -> newDid(av, group, order, ia.path("billing_cycles_count"))));
        }
        check(!items.isEmpty(), "items must not be empty", e);
        fail(e);
        a.set("items", items);
        a.put("status", status[0]).put("created_at", now());
        db.get("orders").put(order.id, order);
        effects.forEach(Runnable::run);
        return order;
    }

    private void newDid(Res av, Res group, Res order, JsonNode billingCycles) {
        ObjectNode a = M.createObjectNode().put("number", av.s("number"))
                .put("expires_at", LocalDate.now(ZoneOffset.UTC).plusMonths(1) + "T00:00:00.000Z")
                .put("terminated", false).put("dedicated_channels_count", 0).put("created_at", now());
        a.set("billing_cycles_count", billingCycles.isMissingNode() ? null : billingCycles);
        add("dids", a, "did_group", group, "order", order);
        db.get("available_dids").remove(av.id);
        db.get("did_reservations").values().removeIf(r -> av.id.equals(r.relId("available_did")));
    }

    /** Terminates, renews (billing cycles), sets the trunk, shared group or dedicated capacity. */
    Res patchDid(String id, JsonNode data) {
        Res did = patched("dids", id, data);
        List<String> e = new ArrayList<>();
        ObjectNode a = attrs(data);
        check(!a.has("terminated") || a.get("terminated").isBoolean(), "terminated must be true or false", e);
        check(!a.has("billing_cycles_count") || a.get("billing_cycles_count").asInt(-1) >= 0,
                "billing_cycles_count must not be negative", e);
        check(!a.has("dedicated_channels_count") || a.get("dedicated_channels_count").asInt(-1) >= 0,
                "dedicated_channels_count must not be negative", e);
        Map<String, Res> rels = new LinkedHashMap<>();
        for (String rel : List.of("voice_in_trunk", "shared_capacity_group", "capacity_pool")) {
            if (data.path("relationships").has(rel)) {
                rels.put(rel, need(data, rel, e));
            }
        }
        fail(e);
        Res pool = rels.containsKey("capacity_pool") ? rels.get("capacity_pool") : get("capacity_pools", did.relId("capacity_pool"));
        int dedicated = a.path("dedicated_channels_count").asInt(did.attributes.path("dedicated_channels_count").asInt());
        if (pool != null && dedicated > 0) {
            int used = where("dids", "capacity_pool", pool.id).stream().filter(d -> d != did)
                    .mapToInt(d -> d.attributes.path("dedicated_channels_count").asInt()).sum();
            int free = pool.attributes.path("total_channels_count").asInt() - used;
            check(dedicated <= free, "capacity pool " + pool.s("name") + " has " + free + " free channels", e);
        }
        fail(e);
        did.attributes.setAll(a);
        rels.forEach((rel, t) -> did.rels.put(rel, new Ref(t.type, t.id)));
        return did;
    }

    /** Sets a capacity pool's total channels. */
    Res patchPool(String id, JsonNode data) {
        Res pool = patched("capacity_pools", id, data);
        pool.attributes.put("total_channels_count", attrs(data).path("total_channels_count").asInt());
        return pool;
    }

    /** The resource a PATCH names: 404 when it does not exist, 409 when the body names another. */
    private Res patched(String type, String id, JsonNode data) {
        Res r = get(type, id);
        if (r == null) {
            throw new ApiError(404, "Not found", type + "/" + id + " does not exist");
        }
        if (!type.equals(data.path("type").asText()) || !id.equals(data.path("id").asText())) {
            throw new ApiError(409, "Conflict", "body must name resource " + type + "/" + id);
        }
        return r;
    }

    private Res trunk(ObjectNode a) {
        List<String> e = new ArrayList<>();
        String name = a.path("name").asText("");
        check(!name.isBlank(), "name must not be blank", e);
        check(db.get("voice_in_trunks").values().stream().noneMatch(t -> name.equals(t.s("name"))), "name " + name + " is taken", e);
        JsonNode conf = a.path("configuration");
        check(conf.path("type").asText().equals("sip_configurations"), "configuration type must be sip_configurations", e);
        check(!blank(conf.path("attributes"), "host"), "host must not be blank", e);
        int port = conf.path("attributes").path("port").asInt(0);
        check(port > 0 && port < 65536, "port must be between 1 and 65535", e);
        fail(e);
        return add("voice_in_trunks", a.put("created_at", now()));
    }

    private Res identity(JsonNode data) {
        List<String> e = new ArrayList<>();
        ObjectNode a = attrs(data);
        Res country = need(data, "country", e);
        String type = a.path("identity_type").asText("");
        check(type.equals("Personal") || type.equals("Business"), "identity_type must be Personal or Business", e);
        for (String f : type.equals("Business") ? List.of("company_name") : List.of("first_name", "last_name")) {
            check(!blank(a, f), f + " must not be blank", e);
        }
        fail(e);
        return add("identities", a, "country", country);
    }

    private Res address(JsonNode data) {
        List<String> e = new ArrayList<>();
        ObjectNode a = attrs(data);
        Res identity = need(data, "identity", e);
        Res country = need(data, "country", e);
        for (String f : List.of("city_name", "postal_code", "address")) {
            check(!blank(a, f), f + " must not be blank", e);
        }
        fail(e);
        return add("addresses", a, "identity", identity, "country", country);
    }

    private Res proof(JsonNode data) {
        List<String> e = new ArrayList<>();
        Res type = need(data, "proof_type", e);
        Res entity = need(data, "entity", e);
        List<Res> files = needAll(data, "files", true, e);
        if (type != null && entity != null) {
            String kind = entity.type.equals("addresses") ? "Address" : entity.s("identity_type");
            check(kind.equals(type.s("entity_type")), "proof type " + type.s("name") + " is not for " + kind, e);
        }
        fail(e);
        return add("proofs", attrs(data), "proof_type", type, "entity", entity, "files", files);
    }

    private Res permanentDocument(JsonNode data) {
        List<String> e = new ArrayList<>();
        Res template = need(data, "template", e);
        Res identity = need(data, "identity", e);
        List<Res> files = needAll(data, "files", true, e);
        check(template == null || template.attributes.path("permanent").asBoolean(), "template is not a permanent document", e);
        fail(e);
        return add("permanent_supporting_documents", attrs(data), "template", template, "identity", identity, "files", files);
    }

    /** What the identity and address still lack against a requirement. */
    private List<String> unmet(Res req, Res identity, Res address) {
        List<String> e = new ArrayList<>();
        String type = identity.s("identity_type");
        String p = type.equals("Personal") ? "personal" : "business";
        check(req.s("identity_type").equals("Any") || req.s("identity_type").equals(type),
                "requirement accepts " + req.s("identity_type") + " identities only", e);
        for (JsonNode f : req.attributes.path(p + "_mandatory_fields")) {
            String field = f.asText();
            check(field.equals("country") ? identity.relId("country") != null : !blank(identity.attributes, field),
                    "identity lacks mandatory field " + field, e);
        }
        int proofs = where("proofs", "entity", identity.id).size();
        check(proofs >= req.attributes.path(p + "_proof_qty").asInt(), req.attributes.path(p + "_proof_qty").asInt()
                + " " + p + " proof(s) required, " + proofs + " given", e);
        int addressProofs = where("proofs", "entity", address.id).size();
        check(addressProofs >= req.attributes.path("address_proof_qty").asInt(), req.attributes.path("address_proof_qty")
                .asInt() + " address proof(s) required, " + addressProofs + " given", e);
        String template = req.relId(p + "_permanent_document");
        check(template == null || where("permanent_supporting_documents", "identity", identity.id).stream()
                .anyMatch(d -> template.equals(d.relId("template"))), p + " permanent supporting document missing", e);
        Res country = get("countries", req.relId("country"));
        check("WorldWide".equals(req.s("address_area_level")) || country.id.equals(address.relId("country")),
                "address must be in " + country.s("name"), e);
        check("WorldWide".equals(req.s(p + "_area_level")) || country.id.equals(identity.relId("country")),
                "identity must be from " + country.s("name"), e);
        return e;
    }

    private Res validation(JsonNode data) {
        List<String> e = new ArrayList<>();
        Res req = need(data, "requirement", e);
        Res address = need(data, "address", e);
        Res identity = need(data, "identity", e);
        fail(e);
        check(identity.id.equals(address.relId("identity")), "address does not belong to the identity", e);
        e.addAll(unmet(req, identity, address));
        fail(e);
        return add("requirement_validations", M.createObjectNode(), "requirement", req, "address", address, "identity", identity);
    }

    /**
     * Checks what the request must carry, then stores a Pending verification. Its review (the
     * requirement of each DID's group, plus city or area match for those address levels) shows
     * reviewDelayMs later: Approved, or Rejected with the reasons.
     */
    private Res verification(JsonNode data) {
        List<String> e = new ArrayList<>();
        ObjectNode a = attrs(data);
        Res address = need(data, "address", e);
        List<Res> dids = needAll(data, "dids", true, e);
        List<Res> onetime = needAll(data, "onetime_files", false, e);
        fail(e);
        Res identity = get("identities", address.relId("identity"));
        String p = identity.s("identity_type").equals("Personal") ? "personal" : "business";
        Set<String> review = new LinkedHashSet<>();
        for (Res did : dids) {
            Res group = get("did_groups", did.relId("did_group"));
            Res req = get("requirements", group.relId("requirement"));
            if (req == null) {
                e.add("DID " + did.s("number") + " needs no registration");
                continue;
            }
            check(req.relId(p + "_onetime_document") == null || !onetime.isEmpty(),
                    "onetime supporting document required for DID " + did.s("number"), e);
            check(!req.attributes.path("service_description_required").asBoolean() || !blank(a, "service_description"),
                    "service_description required for DID " + did.s("number"), e);
            review.addAll(unmet(req, identity, address));
            String level = req.s("address_area_level");
            if (level.equals("City") || level.equals("Area")) {
                List<String> area = new ArrayList<>();
                check(group.s("area_name").equalsIgnoreCase(address.s("city_name")),
                        "address is outside " + group.s("area_name") + ", the area of DID " + did.s("number"), area);
                review.addAll(area);
            }
        }
        fail(e);
        a.put("status", "Pending").putNull("reject_reasons");
        a.put("created_at", now()).put("reference", "AV-" + (db.get("address_verifications").size() + 1));
        Res av = add("address_verifications", a, "address", address, "dids", dids, "onetime_files", onetime);
        av.review = new ArrayList<>(review);
        av.reviewAt = System.currentTimeMillis() + reviewDelayMs;
        return av;
    }

    /**
     * Multipart upload of one file encrypted by the stand-in script: the fingerprint must be the
     * stand-in key's, and the decrypted file must be a PDF, JPEG or PNG.
     */
    JsonNode upload(String contentType, byte[] body) {
        List<String> e = new ArrayList<>();
        String boundary = contentType == null || !contentType.contains("boundary=") ? null
                : contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        if (boundary == null) {
            throw new ApiError(415, "Unsupported media type", "multipart/form-data expected");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        // Each file part overwrites `file`, so only the last uploaded file is kept and one id is
        // returned. DIDWW's endpoint takes several `items[]` entries and returns an id for each
        // one.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int n = headers.indexOf("name=\"") + 6;
            String name = headers.substring(n, headers.indexOf('"', n));
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                int f = headers.indexOf("filename=\"") + 10;
                fields.put("file_name", headers.substring(f, headers.indexOf('"', f)));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        check(file != null, "encrypted_files[items][][file] missing", e);
        check(fingerprint.equals(fields.get("encrypted_files[encryption_fingerprint]")), "unknown encryption fingerprint", e);
        fail(e);
        // The file is decrypted by XOR with the SHA-256 digest of the configured `encryptionKey`,
        // a symmetric scheme of this stub. DIDWW's encrypted-files API instead expects files
        // encrypted with DIDWW's published public keys and identified by their fingerprint.
        for (int i = 0; i < file.length; i++) {
            file[i] ^= key[i % key.length];
        }
        String head = new String(file, 0, Math.min(4, file.length), StandardCharsets.ISO_8859_1);
        check(head.startsWith("%PDF") || head.startsWith("\u00ff\u00d8\u00ff") || head.startsWith("\u0089PNG"),
                "file does not decrypt to a PDF, JPEG or PNG document", e);
        fail(e);
        Res r = add("encrypted_files", M.createObjectNode().put("description", fields.get("encrypted_files[items][][description]"))
                .put("file_name", fields.get("file_name")).put("size", file.length).put("created_at", now()));
        ObjectNode out = M.createObjectNode();
        out.putArray("ids").add(r.id);
        return out;
    }
}
