/*
 * Plain data holders that Jackson fills from the JSON of porting-request calls. They cover request
 * lists, full request details, per-number status with attached files, and the ids returned after
 * creating a request or adding a file. Lombok's @Data gives each holder its getters, setters,
 * equals, hashCode and toString.
 */
package quareRen.telserv.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * The outer class has no fields of its own. It only groups the static nested types, which can be
 * built without an outer instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PortingRequestsResponse {

    @Data
    public static class PortingRequest {
        /**
         * All numbers are held here as one string, while the detailed form carries an array of
         * per-number records.
         */
        private String numberList;
        private Integer portingRequestId;
        private String name;
        private String comments;
        /**
         * Kept as raw text, unlike the timestamp fields, which are bound to Date.
         */
        private String preferredPortingDate;
        private String username;
        private Date createdAtUTC;
        private Date completedAtUTC;
        private Date deletedAtUTC;
    }

    @Data
    public static class PortingRequestCreateResponse {
        private Integer portingRequestId;
    }

    @Data
    public static class PortingRequestDetailed {
        private PortingRequestNumber[] numbers;
        private Integer portingRequestId;
        private String name;
        private String comments;
        private String preferredPortingDate;
        private String username;
        private Date createdAtUTC;
        private Date completedAtUTC;
        private Date deletedAtUTC;
    }

    @Data
    public static class PortingRequestNumber {
        private Integer portingRequestNumberId;
        private String number;
        private Integer numberTypeId;
        private String portingStatusCode;
        private String rejectReason;
        /**
         * Each number carries its own list of file records, each with its own check result.
         */
        private List<PortingRequestNumberFile> files;
    }

    @Data
    public static class PortingRequestNumberFile {
        private Integer conditionId;
        private Integer portingRequestNumberFileId;
        private String fileName;
        private String mimeType;
        private String description;
        private Date checkedAt;
        /**
         * A Boolean wrapper stays null when the JSON omits it, so that case is kept apart from
         * false.
         */
        private Boolean accepted;
        private String rejectReason;
    }

    @Data
    public static class PortingRequestAddFileResponse {
        private Integer portingRequestNumberFileId;
    }

}
