package quareRen.telserv.enums;

import lombok.Getter;

/**
 * The file extensions (with the dot) that Telserv accepts for documents, and their MIME types.
 * Extensions match ignoring case.
 */
@Getter
public enum ExtensionMimeType {
    PDF(".pdf", "application/pdf"),
    JPG(".jpg", "image/jpeg"),
    JPEG(".jpeg", "image/jpeg"),
    PNG(".png", "image/png");

    private final String extension;
    private final String mimeType;

    ExtensionMimeType(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    public static ExtensionMimeType getByExtension(String extension) {
        for (ExtensionMimeType type : ExtensionMimeType.values()) {
            if (type.extension.equalsIgnoreCase(extension)) {
                return type;
            }
        }
        return null;
    }

    public static boolean extensionExists(String extension) {
        return getByExtension(extension) != null;
    }
}
