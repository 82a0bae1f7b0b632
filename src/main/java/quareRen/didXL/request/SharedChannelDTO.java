package quareRen.didXL.request;

import lombok.Data;

/**
 * The Class SharedChannelDTO.
 */
@Data
public class SharedChannelDTO {

    /** The amount. */
    private int amount;

    /** The group name. */
    private String group_name;
}
