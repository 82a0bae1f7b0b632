/*
 * A DID number with its coverage, inventory kind and enabled feature ids, kept in insertion order.
 */
package didNumber;

import java.util.LinkedHashSet;

import lombok.Data;

@Data
public class DIDNumberDTO {
    private String didNumber;
    private long coverageID;
    private LinkedHashSet<Integer> featureIDSet = new LinkedHashSet<>();
    private int inventoryType;
}
