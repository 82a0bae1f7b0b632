/*
 * Maps a supplier account ID to one of three provider objects built once per factory, so repeated
 * lookups on the same factory return the same shared instance.
 */
package dalveRix.service.apiProvider;

public class APIProviderFactory {
    private final DIDWWProvider didwwProvider = new DIDWWProvider();
    private final TelservProvider telservProvider = new TelservProvider();
    private final DIDXLProvider didxlProvider = new DIDXLProvider();

    public APIProvider getAPIProvider(int apiProviderID) {
        APIProvider provider;
        // Only IDs 99, 100 and 101 have a provider; any other ID, for example 42, throws
        // IllegalArgumentException instead of returning null.
        switch (apiProviderID) {
            case 99:
                provider = didwwProvider;
                break;
            case 100:
                provider = telservProvider;
                break;
            case 101:
                provider = didxlProvider;
                break;
            default:
                throw new IllegalArgumentException("Invalid Supplier account ID without API support:" + apiProviderID);
        }
        return provider;
    }
}
