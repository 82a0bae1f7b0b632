package numberApproval.util;

import lombok.Getter;
import lombok.ToString;

/**
 * An internal routing number (IRN) given to one DID. Calls are routed to the IRN followed by a
 * one-digit source suffix telling the caller's origin: 1 fixed, 2 mobile, 3 pay phone.
 */
@Getter
@ToString
public class IRNDTO {
    private final String IRNWithoutSourceSuffix;
    private final String fixPhoneIRN;
    private final String mobilePhoneIRN;
    private final String payPhoneIRN;

    public IRNDTO(long irn) {
        this.IRNWithoutSourceSuffix = String.valueOf(irn);
        this.fixPhoneIRN = IRNWithoutSourceSuffix + "1";
        this.mobilePhoneIRN = IRNWithoutSourceSuffix + "2";
        this.payPhoneIRN = IRNWithoutSourceSuffix + "3";
    }
}
