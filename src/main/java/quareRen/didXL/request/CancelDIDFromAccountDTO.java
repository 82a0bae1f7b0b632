/*
 * Wraps a single array of DID strings with Lombok-generated accessors.
 */
package quareRen.didXL.request;

import lombok.Data;

@Data
public class CancelDIDFromAccountDTO {

    private String[] dids;
}
