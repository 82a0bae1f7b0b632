/*
 * Enumerates document review statuses from AwaitingUpload (0) to Rejected (4), each with an
 * integer code and description; no lookup by code is defined here.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum DocumentStatusTypes {
    AWAITING_UPLOAD(0, "AwaitingUpload"),
    NOT_CHECKED_YET(1, "NotCheckedYet"),
    ACCEPTED(2, "Accepted"),
    PENDING_PROVIDER(3, "PendingProvider"),
    REJECTED(4, "Rejected");

    private final int code;
    private final String description;

    DocumentStatusTypes(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
