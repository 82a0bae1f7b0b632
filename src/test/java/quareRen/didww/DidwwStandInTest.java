package quareRen.didww;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.didww.DidwwStandIn;
import testsupport.TestDb;

/** Starts a fresh DIDWW stand-in on a free port for each test and points provider 99 at it. */
abstract class DidwwStandInTest {
    protected DidwwStandIn standIn;
    protected String base;

    @BeforeEach
    void startStandIn() throws Exception {
        TestDb.reset();
        standIn = DidwwStandIn.start(0);
        base = "http://127.0.0.1:" + standIn.getPort() + "/v3/";
        TestDb.pointProviderAt(99, base);
    }

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    /** The stand-in's own JSON for a GET path, to see what a client call left there. */
    protected JsonNode raw(String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path.replace("[", "%5B").replace("]", "%5D"))).header("Api-Key", "didww-key").build();
        return new ObjectMapper().readTree(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }
}
