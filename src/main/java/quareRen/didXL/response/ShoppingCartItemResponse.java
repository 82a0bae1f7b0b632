/*
 * Jackson-mapped response holding an array of ordered DID entries; unknown JSON properties are
 * skipped instead of failing.
 */
package quareRen.didXL.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartItemResponse extends BaseResponse
{
    private OrderResponse.OrderedDID[] results;
}
