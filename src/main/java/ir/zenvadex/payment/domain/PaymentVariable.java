/*
 * Holds the shared string keys and integer result codes for the payment classes, plus three enums
 * that turn wire numbers or strings into typed values. Each enum's get methods scan values() one
 * by one and return the first match. SKUTypeEnum and SubscriptionTypeEnum return null when nothing
 * matches, while OperatorEnum falls back to undefine and never returns null. SKUDetail, SKUGateway
 * and SkuDetails call these lookups while converting response models.
 */
package ir.zenvadex.payment.domain;

import java.util.Locale;

public class PaymentVariable {


    /**
     * One declaration defines all six String constants; the trailing // markers only hold the line
     * breaks in place.
     */
    public static final String SKUTypeKey = "SKUType", //
            PackageNameKey = "PackageName", //
            PhoneKey = "phone", //
            PhoneEditableKey = "phoneEditable", //
            SKUKey = "SKU", //
            DeveloperPayloadKey = "DeveloperPayload";

    /**
     * These equal the string values of SKUTypeEnum.inApp and SKUTypeEnum.subs.
     */
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String ITEM_TYPE_INAPP = "inapp";

    public final static String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    public final static String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public final static String GET_BUY_PHONE = "BUY_PHONE";
    public final static String GET_BUY_PHONE_EDITABLE = "BUY_PHONE_EDITABLE";

    // Key for the continuation token.
    public final static String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String REQUEST_INTENT_PURCHASE_TOKEN = "INTENT_PURCHASE_TOKEN";

    // Billing response codes
    public static final int RESPONSE_RESULT_OK = 0;
    public static final int RESPONSE_RESULT_USER_CANCELLED = -1005;
    public static final int RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    /**
     * ErrorHandler.mapError returns this code for server codes 500 and 601 to 699.
     */
    public static final int RESPONSE_RESULT_ERROR = 6;
    public static final int RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /**
     * ErrorHandler returns this code from both mapErrorToken and mapErrorClientAccess.
     */
    public static final int RESPONSE_RESULT_MISSING_TOKEN = -1007;
    public static final int RESPONSE_RESULT_UNKNOWN_ERROR = -1008;
    public static final int RESPONSE_RESULT_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int RESPONSE_RESULT_INVALID_CONSUMPTION_ATTEMPT = -1010;
    public static final int RESPONSE_RESULT_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int RESPONSE_RESULT_SEND_INTENT_FAILED = -1004;
    public static final int RESPONSE_RESULT_PURCHASE_SIGNATURE_VERIFICATION_FAILED = -1003;
    public static final int RESPONSE_RESULT_BAD_RESPONSE_RECEIVED = -1002;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_CANCEL_SUBSCRIBE_INTENT = "CANCEL_SUBSCRIBE__INTENT";

    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_GET_PURCHASE_BY_SKU_PRICE = "PRICE";
    public static final String RESPONSE_GET_PURCHASE_BY_SKU_INTRODUCTORY_PRICE = "INTRODUCTORY_PRICE";

    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST =
            "INAPP_PURCHASE_DATA_LIST";

    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";


    public final static String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";


    public final static String RESPONSE_INAPP_PURCHASE_DATA =
            "INAPP_PURCHASE_DATA";

    public final static String RESPONSE_INAPP_SIGNATURE =
            "INAPP_DATA_SIGNATURE";

    public final static String RESPONSE_INAPP_USER_INFO =
            "INAPP_DATA_USER_INFO";

    public final static String RESPONSE_INAPP_USER_TOKEN =
            "INAPP_DATA_USER_TOKEN";


    /**
     * Pairs a wire integer with a lowercase string: 0 with "inapp" and 1 with "subs".
     */
    public static enum SKUTypeEnum {
        inApp(0, "inapp"),
        subs(1, "subs")
        ;
        /**
         * These fields are neither private nor final, so code in the same package can reassign
         * them.
         */
        int intValue;
        String stringValue;

        SKUTypeEnum(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        /**
         * Any number other than 0 or 1 gives null, for example get(2); SkuDetails chains
         * getStringValue onto this result without a null check.
         */
        public static SKUTypeEnum get(int value) {

            for (SKUTypeEnum error : SKUTypeEnum.values()) {
                if (error.getIntValue() == value)
                    return error;
            }
            return null;

        }

        /**
         * Null input gives null. Otherwise the input is lowercased with the default locale and
         * compared exactly, so "SUBS" matches subs but " subs" with a space matches nothing.
         */
        public static SKUTypeEnum get(String value) {

            if (value == null) {
                return null;
            }

            for (SKUTypeEnum error : SKUTypeEnum.values()) {
                // compareTo returning 0 means the two strings are equal character by character.
                if (error.getStringValue().compareTo(value.toLowerCase(Locale.getDefault())) == 0)
                    return error;
            }
            return null;

        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    /**
     * Lookup works the same way as SKUTypeEnum: by int value, or by stringValue after lowercasing
     * the input.
     */
    public static enum SubscriptionTypeEnum {
        prePayed(0, "post-payed"),
        postPayed(1, "pre-payed")
        ;
        int intValue;
        String stringValue;

        SubscriptionTypeEnum(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        /**
         * Returns null for anything but 0 or 1. SKUDetail passes 0 when the source value is null,
         * which yields prePayed.
         */
        public static SubscriptionTypeEnum get(int value) {

            for (SubscriptionTypeEnum error : SubscriptionTypeEnum.values()) {
                if (error.getIntValue() == value)
                    return error;
            }
            return null;

        }

        /**
         * A null argument returns null before toLowerCase can be called on it.
         */
        public static SubscriptionTypeEnum get(String value) {

            if (value == null) {
                return null;
            }

            for (SubscriptionTypeEnum error : SubscriptionTypeEnum.values()) {
                if (error.getStringValue().compareTo(value.toLowerCase(Locale.getDefault())) == 0)
                    return error;
            }
            return null;

        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    /**
     * The numbers do not follow declaration order, so get matches on mValue and not on the
     * ordinal.
     */
    public static enum OperatorEnum {
        irancell(1),
        hamvas(0),
        sandbox(-1),
        asanpardakht(2),
        undefine(-2),
        ;
        int mValue;

        OperatorEnum(int value) {
            this.mValue = value;
        }

        /**
         * Takes an Integer so that a missing id from a response model can be passed directly. Null
         * or an unknown id such as 5 returns undefine.
         */
        public static OperatorEnum get(Integer value) {
            OperatorEnum result = OperatorEnum.undefine;
            // This unbraced if guards the whole nested loop, so a null value skips the scan and
            // returns undefine.
            if (value != null)
                for (OperatorEnum operatorEnum : OperatorEnum.values())
                    if (value.intValue() == operatorEnum.getValue())
                        return operatorEnum;
            return result;
        }

        public int getValue() {
            return mValue;
        }
    }
}
