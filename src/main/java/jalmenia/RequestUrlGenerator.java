package jalmenia;

import quareRen.telserv.request.shop.ShopFilterDTO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriUtils;

/**
 * Builds a query URL from a DTO. The apiKey comes first, then each non-null field as name=value in
 * declared-field order; static fields are left out. Values are appended through their toString,
 * URL-encoded.
 */
public class RequestUrlGenerator {
    static Logger logger = LoggerFactory.getLogger(RequestUrlGenerator.class);

    private final boolean makeUpperCaseFirstCharacter;
    private final String apiKey;

    public RequestUrlGenerator(boolean makeUpperCaseFirstCharacter, String apiKey) {
        this.makeUpperCaseFirstCharacter = makeUpperCaseFirstCharacter;
        this.apiKey = apiKey;
    }

    /**
     * If reflection throws, the URL built so far is returned.
     */
    public String generateUrl(String baseUrl, Object requestDto) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        try {

            boolean isFirstParam = true;

            // An empty apiKey is left out, and the first field then opens the query with "?".
            if (apiKey != null && !apiKey.isEmpty()) {
                urlBuilder.append("?apiKey=").append(UriUtils.encode(apiKey, StandardCharsets.UTF_8));
                isFirstParam = false;
            }

            if (requestDto == null) {
                // If the requestDto is null, return the baseUrl with only the API key, if any
                return urlBuilder.toString();
            }

            Field[] fields = getAllFields(requestDto);

            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(requestDto);

                // Null fields are omitted. In main, limit is null, so only numberType, country and
                // prefix appear.
                if (value != null) {
                    if (isFirstParam) {
                        urlBuilder.append("?");
                        isFirstParam = false;
                    } else {
                        urlBuilder.append("&");
                    }

                    String fieldName = field.getName();

                    // For example, "numberType" becomes "NumberType".
                    if (makeUpperCaseFirstCharacter) {
                        fieldName = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
                    }

                    urlBuilder.append(fieldName)
                            .append("=")
                            .append(UriUtils.encode(String.valueOf(value), StandardCharsets.UTF_8));
                }
            }

            // Mask the API key so it does not end up in the logs
            logger.debug("url: {}", apiKey != null && !apiKey.isEmpty()
                    ? urlBuilder.toString().replace(UriUtils.encode(apiKey, StandardCharsets.UTF_8), "****") : urlBuilder);
        } catch (Exception e) {
            logger.error("Exception:", e);
        }
        return urlBuilder.toString();
    }

    /**
     * Gets all fields from the object and its superclass.
     *
     * @param obj The object
     * @return An array of the fields, including inherited fields.
     */
    public Field[] getAllFields(Object obj) {
        // Get the class of the object
        Class<?> clazz = obj.getClass();
        Field[] fields = clazz.getDeclaredFields();

        // Check if there's a superclass
        Class<?> superclass = clazz.getSuperclass();
        if (superclass != null) {
            Field[] parentFields = getAllFieldsFromClass(superclass);

            // Combine parent fields with current class fields
            Field[] allFields = new Field[fields.length + parentFields.length];
            System.arraycopy(fields, 0, allFields, 0, fields.length);
            System.arraycopy(parentFields, 0, allFields, fields.length, parentFields.length);

            return allFields;
        }

        return fields;
    }

    private Field[] getAllFieldsFromClass(Class<?> clazz) {
        return clazz.getDeclaredFields();
    }

    public static void main(String[] args) {
        RequestUrlGenerator requestUrlGenerator = new RequestUrlGenerator(true, "");

        String baseUrl = "www.test.com";
        ShopFilterDTO request = new ShopFilterDTO();
        request.setNumberType("mobile");
        request.setCountry("US");
        request.setPrefix("123");
        request.setLimit(null);

        // Generate the URL
        String requestUrl = requestUrlGenerator.generateUrl(baseUrl, request);

        System.out.println("Generated URL: " + requestUrl);
    }
}
