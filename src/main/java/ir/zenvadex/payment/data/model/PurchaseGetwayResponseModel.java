package ir.zenvadex.payment.data.model;

import java.io.Serializable;

/**
 * Gson model of a payment gateway: its id, title, whether it is enabled and its number and
 * one-time code patterns.
 */
public class PurchaseGetwayResponseModel implements Serializable {
    Integer id;
    String title;
    Boolean enabled;
    Metadata metadata;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * The gateway's patterns: phone_pattern is matched against the buyer's number.
     */
    public static class Metadata implements Serializable {
        String otp_pattern;
        Integer otp_length;
        String phone_pattern;

        public String getOtp_pattern() {
            return otp_pattern;
        }

        public Integer getOtp_length() {
            return otp_length;
        }

        public String getPhone_pattern() {
            return phone_pattern;
        }
    }
}
