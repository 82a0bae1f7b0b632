// Stands in for the Telserv REST API (JSON over HTTP, key in the apiKey query parameter) that
// quareRen.telserv.apiService.TelServAPI calls. Serves on 127.0.0.1 only; state in TelservState.
package standin.telserv;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a table of routes over the JDK HttpServer on a loopback address, each route pairing an
 * HTTP method and a path regex with an operation on one TelservState. Every exchange passes
 * through the synchronized handle, so only one call at a time reaches the shared state. handle
 * puts the query parameters in a case-insensitive map, answers 401 when apiKey does not equal the
 * configured key, reads the body as JSON (an empty object when there is none), trims slashes from
 * the path and calls dispatch. dispatch tries routes in the order they were added, so fixed paths
 * such as masterdata/countries must come before masterdata/(\w+). It runs the first route whose
 * pattern and method both match, and otherwise throws 405 when some pattern matched and 404 when
 * none did. An ApiError keeps its status, any other exception becomes 400, and both are sent as a
 * responseStatus object.
 */
public class TelservStandIn {
    static final String SETTINGS = "stubs/standin/telserv/standin.properties";
    static final ObjectMapper JSON = new ObjectMapper();

    /** An answer other than 200; the body carries responseStatus, as Telserv's error replies do. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One call: path groups, query parameters (case-insensitive names) and the JSON body. */
    record Req(Matcher path, Map<String, String> query, JsonNode body) {
        String p(int group) {
            return path.group(group);
        }

        int id(int group) {
            return Integer.parseInt(path.group(group));
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    interface Op {
        Object run(Req r);
    }

    record Route(String method, Pattern path, Op op) {
    }

    private final HttpServer server;
    private final String apiKey;
    private final List<Route> routes = new ArrayList<>();

    private TelservStandIn(int port, String apiKey, TelservState s) throws IOException {
        this.apiKey = apiKey;
        route("GET", "masterdata/countries", s::countries);
        route("GET", "masterdata/areas", s::areas);
        route("GET", "masterdata/productconditions", s::conditionTypes);
        route("GET", "masterdata/(\\w+)", r -> s.masterData(r.p(1)));
        route("GET", "products", s::products);
        route("GET", "products/conditions", r -> s.productConditions());
        route("GET", "products/(\\d+)", r -> s.productDetailed(r.id(1)));
        route("POST", "products/(\\d+)/prefixes/(\\w+)", r -> s.backOrder(r.id(1), r.p(2), 1).get(0));
        route("POST", "products/(\\d+)/prefixes/(\\w+)/multiple",
                r -> s.backOrder(r.id(1), r.p(2), r.body().path("quantity").asInt(0)));
        route("GET", "shop", s::shop);
        route("GET", "shop/reserved", r -> s.reserved());
        route("GET", "shop/(\\d+)", r -> s.shopNumberDetailed(r.id(1)));
        route("POST", "shop/(\\d+)", r -> s.buy(r.id(1), r.body().path("reference").asText(null)));
        route("POST", "shop/(\\d+)/reserve", r -> s.reserve(r.id(1)));
        route("GET", "me", r -> s.me());
        route("GET", "me/wallet", r -> s.wallet());
        route("GET", "me/wallet/transactions", r -> s.transactions());
        route("GET", "destinationprofiles", r -> s.profiles());
        route("POST", "destinationprofiles", r -> s.addProfile(r.body()));
        route("GET", "destinationprofiles/(\\d+)", r -> s.profile(r.id(1)));
        route("PUT", "destinationprofiles/(\\d+)", r -> s.updateProfile(r.id(1), r.body()));
        route("DELETE", "destinationprofiles/(\\d+)", r -> s.deleteProfile(r.id(1)));
        route("POST", "destinationprofiles/(\\d+)/destinations", r -> s.addProfileItem(r.id(1), r.body()));
        route("PUT", "destinationprofiles/(\\d+)/destinations/(\\d+)", r -> s.updateProfileItem(r.id(1), r.id(2), r.body()));
        route("DELETE", "destinationprofiles/(\\d+)/destinations/(\\d+)", r -> s.deleteProfileItem(r.id(1), r.id(2)));
        route("GET", "terminationpricing/(\\d+)", r -> s.terminationPricing(r.p(1)));
        route("GET", "portingrequests", s::portingRequests);
        route("POST", "portingrequests", r -> s.addPortingRequest(r.body()));
        route("GET", "portingrequests/(\\d+)", r -> s.portingRequest(r.id(1)));
        route("POST", "portingrequests/(\\d+)/numbers", r -> s.addPortingNumbers(r.id(1), r.body()));
        route("DELETE", "portingrequests/(\\d+)/numbers/(\\d+)", r -> s.removePortingNumber(r.id(1), r.id(2)));
        route("POST", "portingrequests/(\\d+)/numbers/(\\d+)/files", r -> s.addPortingFile(r.id(1), r.id(2), r.body()));
        route("GET", "numbers", s::numbers);
        route("GET", "numbers/(\\d+)", r -> s.number(r.id(1)));
        route("DELETE", "numbers/(\\d+)", r -> s.cancel(r.id(1), r.q("RequestedCancelDate")));
        route("PATCH", "numbers/(\\d+)", r -> s.updateNumber(r.id(1), r.body(), false));
        route("PUT", "numbers/(\\d+)", r -> s.updateNumber(r.id(1), r.body(), true));
        route("POST", "numbers/(\\d+)/destinations", r -> s.addDestination(r.id(1), r.body()));
        route("DELETE", "numbers/(\\d+)/destinations", r -> s.clearDestinations(r.id(1)));
        route("POST", "numbers/(\\d+)/destinations/profile", r -> s.assignProfile(r.id(1), r.body().path("destinationProfile").asText(null)));
        route("DELETE", "numbers/(\\d+)/destinations/profile", r -> s.assignProfile(r.id(1), null));
        route("PATCH", "numbers/(\\d+)/destinations/(\\d+)", r -> s.updateDestination(r.id(1), r.id(2), r.body(), false));
        route("PUT", "numbers/(\\d+)/destinations/(\\d+)", r -> s.updateDestination(r.id(1), r.id(2), r.body(), true));
        route("DELETE", "numbers/(\\d+)/destinations/(\\d+)", r -> s.deleteDestination(r.id(1), r.id(2)));
        route("GET", "numbers/(\\d+)/documents", r -> s.documents(r.id(1)));
        route("POST", "numbers/(\\d+)/documents", r -> s.uploadDocument(r.id(1), r.body()));
        route("POST", "numbers/(\\d+)/enduserdata", r -> s.endUserData(r.id(1), r.body()));
        route("POST", "numbers/(\\d+)/testcall", r -> s.testCall(r.id(1), r.body().path("destinationId").asInt()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void route(String method, String path, Op op) {
        routes.add(new Route(method, Pattern.compile(path), op));
    }

    static Properties settings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            p.load(in);
        }
        return p;
    }

    /** Starts on the given loopback port (0 = a free one) with fresh state from the seed file. */
    public static TelservStandIn start(int port) throws IOException {
        Properties p = settings();
        return new TelservStandIn(port, p.getProperty("apiKey"), new TelservState(JSON.readTree(new java.io.File(p.getProperty("seed")))));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            if (!apiKey.equals(query.get("apiKey"))) {
                throw new ApiError(401, "Invalid apiKey");
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? JSON.createObjectNode() : JSON.readTree(in);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            out = dispatch(ex.getRequestMethod(), path, query, body);
        } catch (ApiError e) {
            status = e.status;
            out = JSON.createObjectNode().set("responseStatus", JSON.createObjectNode()
                    .put("errorCode", String.valueOf(e.status)).put("message", e.getMessage()));
        } catch (Exception e) {
            status = 400;
            out = JSON.createObjectNode().set("responseStatus", JSON.createObjectNode()
                    .put("errorCode", "400").put("message", String.valueOf(e.getMessage())));
        }
        byte[] bytes = JSON.writeValueAsBytes(out);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(String method, String path, Map<String, String> query, JsonNode body) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method().equals(method)) {
                    return route.op().run(new Req(m, query, body));
                }
            }
        }
        throw new ApiError(pathKnown ? 405 : 404, "No route for " + method + " /" + path);
    }

    public static void main(String[] args) throws IOException {
        TelservStandIn standIn = start(Integer.parseInt(settings().getProperty("port")));
        System.out.println("Telserv stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
    }
}
