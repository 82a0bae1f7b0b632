package didorder;

import lombok.Data;

/**
 * An order history entry: the master order it belongs to, the provider's own order id and the
 * number type ordered.
 */
@Data
public class DIDOrderDTO {
    private long masterOrderID;
    private String providerOrderID;
    private int numberType;
}
