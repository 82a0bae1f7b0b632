package util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class FileService {
    /**
     * Writes the file's bytes to directoryPath/fileName, creating the directory, and returns the
     * saved file's path. A write failure is thrown unchecked.
     */
    public static String saveFileFromBlob(byte[] blob, String directoryPath, String fileName) {
        try {
            Path directory = Files.createDirectories(Path.of(directoryPath));
            return Files.write(directory.resolve(fileName), blob).toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String blobToBase64(byte[] blob) {
        return Base64.getEncoder().encodeToString(blob);
    }
}
