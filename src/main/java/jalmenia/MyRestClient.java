/*
 * Sends HTTP calls through one shared RestTemplate backed by a pooled Apache HttpClient, and turns
 * each call's outcome into a typed body or null. The singleton builds its RestTemplate once.
 * Callers pass that template, a Jackson ObjectMapper and headers to the static getResponse
 * overloads, which build the request entity, encode the URL, run the exchange and map errors. Only
 * network failures are retried. HTTP error statuses are parsed into the caller's type, and other
 * failures yield null, so callers must handle null.
 */
package jalmenia;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.Objects;

import lombok.Getter;

import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class MyRestClient {
    private static final Logger logger = LoggerFactory.getLogger(MyRestClient.class);

    @Getter
    private static final MyRestClient instance = new MyRestClient();
    @Getter
    private final RestTemplate restTemplate;

    private MyRestClient() {
        this.restTemplate = createRestTemplate();
    }

    /**
     * Each call builds a new client and connection pool; the singleton calls it once. Timeouts are
     * 15 s to connect, 30 s to wait for a free pooled connection, and up to 12 minutes for a
     * response. The pool holds at most 50 connections, 25 per route, and drops connections idle
     * for 2 minutes or past their expiry.
     */
    public RestTemplate createRestTemplate() {
        RequestConfig defaultConfig = RequestConfig.custom()
                .setConnectTimeout(Timeout.ofSeconds(15))
                .setConnectionRequestTimeout(Timeout.ofSeconds(30))
                .setResponseTimeout(Timeout.ofMinutes(12))
                .build();

        PoolingHttpClientConnectionManager cm = PoolingHttpClientConnectionManagerBuilder.create()
                .setMaxConnTotal(50)
                .setMaxConnPerRoute(25)
                .build();

        CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(defaultConfig)
                .setConnectionManager(cm)
                .evictIdleConnections(TimeValue.ofMinutes(2))
                .evictExpiredConnections()
                .build();

        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(httpClient);
        return new RestTemplate(factory);
    }

    /**
     * Returns the body on success. On an HTTP error status, it returns the error body parsed into
     * the same type, so callers must tell an error payload apart from a normal one. It returns
     * null when that parsing fails and on any other exception. A network error, such as a refused
     * connection or a timeout, is tried again up to three attempts, 2 s apart, and then gives null.
     */
    public static <T> T getResponse(String url, HttpMethod method, Object requestDTO,
                                    ObjectMapper mapper, RestTemplate restTemplate, HttpHeaders headers,
                                    Class<T> valueType) {
        // Only an exception that leaves the callback causes another attempt, and
        // ResourceAccessException is the only one rethrown. Example: with three attempts and a
        // fixed 2000 ms pause, a host that refuses every connection is tried at about 0, 2 and 4
        // s, and then the recovery callback returns null.
        RetryTemplate retryTemplate = RetryTemplate.builder()
                .maxAttempts(3)
                .fixedBackoff(2000)
                .build();

        return retryTemplate.execute(context -> {
            try {
                HttpEntity<?> requestEntity = createRequestEntity(method, requestDTO, mapper, headers);
                logger.debug("API hit in milliseconds: {}", System.currentTimeMillis());

                ResponseEntity<T> responseEntity = restTemplate.exchange(toUri(restTemplate, url), method, requestEntity, valueType);

                logger.debug("Response received in milliseconds: {}", System.currentTimeMillis());
                return responseEntity.getBody();
            } catch (HttpStatusCodeException exception) {
                logger.error("HttpStatusCodeException body: {} , status code: {}",
                        exception.getResponseBodyAsString(), exception.getStatusCode());
                logger.error("Exception:", exception);
                return parseErrorBody(mapper, exception, valueType);
            } catch (ResourceAccessException e) {
                logger.error("Exception:", e);
                throw e;
            } catch (Exception e) {
                logger.error("Exception:", e);
                return null;
            }
        }, context -> {
            logger.error("Retry attempts exhausted for URL: {}", url);
            return null;
        });
    }

    /**
     * Same flow for generic response types, such as a list of DTOs, that a Class cannot express.
     * It declares Exception. Unlike the Class overload, it logs only the error body and status on
     * an error status, not the stack trace.
     */
    public static <T> T getResponse(String url, HttpMethod method, Object requestDTO,
                                    ObjectMapper mapper, RestTemplate restTemplate, HttpHeaders headers,
                                    ParameterizedTypeReference<T> responseType) throws Exception {
        RetryTemplate retryTemplate = RetryTemplate.builder()
                .maxAttempts(3)
                .fixedBackoff(2000)
                .build();

        return retryTemplate.execute(context -> {
            try {

                HttpEntity<?> requestEntity = createRequestEntity(method, requestDTO, mapper, headers);
                logger.debug("API hit in milliseconds: {}", System.currentTimeMillis());

                ResponseEntity<T> responseEntity = restTemplate.exchange(toUri(restTemplate, url), method, requestEntity, responseType);

                logger.debug("Response received in milliseconds: {}", System.currentTimeMillis());
                return responseEntity.getBody();
            } catch (HttpStatusCodeException exception) {
                logger.error("HttpStatusCodeException body: {} , status code: {}",
                        exception.getResponseBodyAsString(), exception.getStatusCode());
                return parseErrorBody(mapper, exception, responseType);
            } catch (ResourceAccessException e) {
                logger.error("Exception:", e);
                throw e;
            } catch (Exception e) {
                logger.error("Exception:", e);
                return null;
            }
        }, context -> {
            logger.error("Retry attempts exhausted for URL: {}", url);
            return null;
        });
    }

    /**
     * A URL that is already encoded, such as one from RequestUrlGenerator, is sent as it is, so that an
     * encoded '&' or '+' in a value is not encoded a second time. Any other URL is encoded by the
     * RestTemplate.
     */
    private static URI toUri(RestTemplate restTemplate, String url) {
        try {
            // build(true) marks the URL as already encoded and checks it. An illegal character,
            // such as a raw space in "q=a b", makes it throw. The fallback then expands the URL
            // through the template handler, which encodes the space as %20.
            return UriComponentsBuilder.fromUriString(url).build(true).toUri();
        } catch (IllegalArgumentException e) {
            return restTemplate.getUriTemplateHandler().expand(url);
        }
    }

    private static <T> T parseErrorBody(ObjectMapper mapper, HttpStatusCodeException exception, Class<T> valueType) {
        try {
            // Reads the raw error text with the same mapper as a success body; a body that does
            // not fit the type, or is not JSON, makes this return null.
            return mapper.readValue(exception.getResponseBodyAsString(), valueType);
        } catch (Exception e) {
            logger.error("Failed to parse error body: ", e);
            return null;
        }
    }

    private static <T> T parseErrorBody(ObjectMapper mapper, HttpStatusCodeException exception, ParameterizedTypeReference<T> responseType) {
        try {
            // constructType keeps the generic arguments of the reference, so a List<Foo> error
            // body is read as Foo elements rather than as maps.
            return mapper.readValue(exception.getResponseBodyAsString(),
                    mapper.constructType(responseType.getType()));
        } catch (Exception e) {
            logger.error("Failed to parse error body: ", e);
            return null;
        }
    }

    private static HttpEntity<?> createRequestEntity(HttpMethod method, Object requestDTO,
                                                     ObjectMapper mapper, HttpHeaders headers) throws Exception {
        // A GET, or any call with no DTO, sends headers only.
        if (method != HttpMethod.GET && requestDTO != null) {
            // MediaType equality also compares parameters, so only a plain multipart/form-data
            // header takes this path. The DTO must then be a MultiValueMap; otherwise the cast
            // throws ClassCastException, which getResponse turns into null.
            if (Objects.equals(headers.getContentType(), MediaType.MULTIPART_FORM_DATA)) {
                return new HttpEntity<>((MultiValueMap<String, Object>) requestDTO, headers);
            } else {
                // Any other body is serialized to a JSON string by the caller's ObjectMapper and
                // sent with the caller's headers unchanged.
                return new HttpEntity<>(mapper.writeValueAsString(requestDTO), headers);
            }
        } else {
            return new HttpEntity<>(headers);
        }
    }

    /**
     * Manual check: a POST with no body sends headers only and reads the reply as a String, which
     * is null after a failure.
     */
    public static void main(String[] args) {
        RestTemplate restTemplate = MyRestClient.getInstance().getRestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.set("Content-Type", "application/json");
        headers.set("Accept", "application/json");

        String response = MyRestClient.getResponse(
                "http://localhost:8080/api/test/timeout-test",
                HttpMethod.POST,
                null,
                new ObjectMapper(),
                restTemplate,
                headers,
                String.class
        );
        logger.debug("Response: {}", response);
    }
}
