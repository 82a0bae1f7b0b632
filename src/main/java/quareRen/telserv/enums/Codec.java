/*
 * Lists media codecs keyed by integer code, with UNSPECIFIED at 0, and resolves a code back to its
 * constant.
 */
package quareRen.telserv.enums;

import lombok.Getter;

@Getter
public enum Codec {
    UNSPECIFIED(0, "Unspecified"),
    G711(1, "G711"),
    G729(2, "G729"),
    PCMU(3, "PCMU"),
    PCMA(4, "PCMA");

    private final int code;
    private final String description;

    Codec(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static Codec getByCode(int code) {
        for (Codec codec : Codec.values()) {
            if (codec.code == code) {
                return codec;
            }
        }
        // Codes outside 0 to 4 yield null rather than UNSPECIFIED, so callers must handle null
        // separately.
        return null;
    }
}
