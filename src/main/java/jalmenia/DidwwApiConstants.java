/*
 * Loads service settings once, in the class's static initializer, from didwwapi.properties into
 * public static fields that other classes read directly, such as files_for_encryption for document
 * folders. The file is read from the classpath when it is a plain file there, and otherwise from
 * the working directory. A missing or unreadable file is only logged, leaving the settings empty
 * rather than failing class loading. After reading, it creates the two file folders and logs every
 * value.
 */
package jalmenia;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DidwwApiConstants {
    static Logger logger = LoggerFactory.getLogger(DidwwApiConstants.class);
    private static final String CONFIG_FILE = "didwwapi.properties";

    public static String files_for_encryption = "";
    public static String encrypted_files = "";
    public static String python_script = "";
    public static String python_command = "";
    public static String verification_callback_url = "";
    public static String backorder_callback_url = "";
    public static String backorder_callback_method = "";
    public static String did_api_host_and_port = "";
    public static String default_trunk_name = "";
    /**
     * These fields are not read from the file; they keep these start values unless other code
     * assigns them, since none is final.
     */
    public static String DUAL_FEATURE = "voice,sms";
    public static String SINGLE_FEATURE = "voice";
    public static int BOTH_FLAT_METERED_RATE = -1;
    public static int FLAT_RATE = 1;
    public static int METERED_RATE = 2;
    public static int TOTAL_DID_COUNT = 5;
    public static int CHANNEL_CAPACITY_FOR_METERED_RATE = 0;
    public static int CHANNEL_CAPACITY_FOR_FLAT_RATE = 2;
    public static int CHANNEL_CAPACITY_FOR_TOLL_FREE = 300;


    /**
     * Created in either branch before loading, so a failed load still leaves an empty set from
     * which each key falls back to "".
     */
    private static Properties properties;

    static {
        // getResource gives null when the file is not on the classpath; the path then stays empty
        // and the working-directory branch is taken.
        URL fileURL = DidwwApiConstants.class.getClassLoader().getResource(CONFIG_FILE);
        String filePath = "";
        if (fileURL != null) {
            filePath = fileURL.getPath();
        }
        logger.info("File path: " + filePath);
        // A path containing ".jar!" points inside a packaged jar and cannot be opened as a File,
        // so that case also reads didwwapi.properties relative to the working directory.
        if(filePath == null || filePath.isEmpty() || filePath.contains(".jar!") ){
            try {
                File configFile = new File(CONFIG_FILE);
                properties = new Properties();
                logger.debug("Loading configs from: " + configFile.getAbsolutePath());
                if (configFile.exists()) {
                    try (FileInputStream fin = new FileInputStream(CONFIG_FILE)) {
                        properties.load(fin);
                    }
                } else {
                    logger.debug("config file not found.");
                }
            } catch (Exception e) {
                logger.error("Exception, ", e);
            }
        }else {
            // Classpath branch: the resource's URL path is opened directly as a file.
            try {
                properties = new Properties();
                File configFile = new File(filePath);
                logger.info("Reading configuration from file: {}", configFile.getAbsolutePath());
                if (configFile.exists()) {
                    try (FileInputStream fin = new FileInputStream(configFile)) {
                        properties.load(fin);
                    }
                }
            } catch (Exception e) {
                // A load failure here is only logged; the keys below then read as empty.
                logger.info("couldn't load configuration properties ", e);
            }
        }

        // All keys are read in one try, in this order. A missing key leaves only its own field
        // empty. The directories are created last, so that a failure there loses no setting.
        try {
            files_for_encryption = properties.getProperty("files_for_encryption", "").trim();
            encrypted_files = properties.getProperty("encrypted_files", "").trim();

            python_script = properties.getProperty("python_script", "").trim();
            python_command = properties.getProperty("python_command", "").trim();
            verification_callback_url = properties.getProperty("verification_callback_url", "").trim();
            backorder_callback_url = properties.getProperty("backorder_callback_url", "").trim();
            backorder_callback_method = properties.getProperty("backorder_callback_method", "").trim();
            did_api_host_and_port = properties.getProperty("did_api_host_and_port", "").trim();
            default_trunk_name = properties.getProperty("default_trunk_name", "").trim();

            // createDirectories makes any missing parents and does nothing for a folder that
            // already exists; a failure on the first call skips the second.
            Files.createDirectories(Paths.get(files_for_encryption));
            Files.createDirectories(Paths.get(encrypted_files));
        } catch (Exception e) {
            logger.error("Exception loading configurations", e);
        }

        //log the results
        logger.info("Retrieved and processed properties:");
        logger.info("files_for_encryption: {}", files_for_encryption);
        logger.info("encrypted_files: {}", encrypted_files);
        logger.info("python_script: {}", python_script);
        logger.info("python_command: {}", python_command);
        logger.info("verification_callback_url: {}", verification_callback_url);
        logger.info("backorder_callback_url: {}", backorder_callback_url);
        logger.info("backorder_callback_method: {}", backorder_callback_method);
        logger.info("did_api_host_and_port: {}", did_api_host_and_port);
        logger.info("default_trunk_name: {}", default_trunk_name);

        logger.info("Directories created or verified:");
    }

    /**
     * Running this class first runs the static initializer, so it prints the loaded folder path,
     * or an empty line when none was configured.
     */
    public static void main(String[] args) {
        System.out.println(files_for_encryption);
    }

}
