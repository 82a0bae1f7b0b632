package didaddressregistration;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One uploaded document of an address registration: its file name and content.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AddressRegFilesDTO {
    private String filePath;
    private byte[] blob;
}
