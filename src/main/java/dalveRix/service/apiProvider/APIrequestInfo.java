/*
 * Carries the number history records a provider call acts on; providers read the first entry, and
 * the DIDXL cancel reads all of them.
 */
package dalveRix.service.apiProvider;

import didNumberHistory.DIDNumberHistoryDTO;

import lombok.Getter;

@Getter
public class APIrequestInfo {
    private final DIDNumberHistoryDTO[] didNumberHistories;

    public APIrequestInfo(DIDNumberHistoryDTO... didNumberHistories) {
        this.didNumberHistories = didNumberHistories;
    }
}
