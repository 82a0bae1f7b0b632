package didaddressregistration.enums;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Fields a business registration may be asked for.
 */
public enum BusinessMandatoryField {
    COMPANY_NAME(1),
    COMPANY_REG_NO(2),
    COMPANY_VAT_TAX_ID(3),
    ADDRESS(4);

    public final int id;

    BusinessMandatoryField(int id) {
        this.id = id;
    }

    /**
     * Every field's id, comma separated, e.g. "1,2,3,4".
     */
    public static String getAllIds() {
        return Arrays.stream(values()).map(field -> String.valueOf(field.id)).collect(Collectors.joining(","));
    }
}
