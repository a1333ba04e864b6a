/*
 * Carries device and installation attributes, all as strings, under the JSON keys given by
 * @SerializedName. Most keys are snake_case, and the two SIM operator names are camelCase. The
 * class has only setters, so the caller fills it in and Gson reads the fields when it serializes
 * the object.
 */
package ir.zenvadex.data.model;

import com.google.gson.annotations.SerializedName;

public class InstallationRequestModel {

    @SerializedName("pseudo_unique_id")
    private String pseudo_unique_id;

    /**
     * The API level is stored as text, like every value here, so the caller does any conversion
     * from numbers.
     */
    @SerializedName("api_level")
    private String api_level;

    @SerializedName("brand")
    private String brand;

    @SerializedName("fingerprint")
    private String fingerprint;

    /**
     * Unset identifiers stay null, and Gson's default null handling leaves them out of the JSON.
     */
    @SerializedName("imei")
    private String imei;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("model")
    private String model;

    @SerializedName("net_ident")
    private String net_ident;

    @SerializedName("serial_number")
    private String serial_number;

    @SerializedName("android_id")
    private String android_id;

    @SerializedName("cpu_arch")
    private String cpu_arch;

    /**
     * Display metrics are strings too, so the server receives whatever formatting the caller gives
     * the numbers.
     */
    @SerializedName("display_density")
    private String display_density;

    @SerializedName("display_xdpi")
    private String display_xdpi;

    @SerializedName("display_ydpi")
    private String display_ydpi;

    @SerializedName("dpi")
    private String dpi;

    @SerializedName("screen_layout")
    private String screen_layout;

    /**
     * Unlike the other keys, these two are camelCase, and Gson writes them exactly as annotated.
     */
    @SerializedName("networkOperatorNameSIM1")
    private String networkOperatorNameSIM1;

    @SerializedName("networkOperatorNameSIM2")
    private String networkOperatorNameSIM2;

    public void setPseudo_unique_id(String pseudo_unique_id) {
        this.pseudo_unique_id = pseudo_unique_id;
    }

    public void setApi_level(String api_level) {
        this.api_level = api_level;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNet_ident(String net_ident) {
        this.net_ident = net_ident;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public void setDisplay_density(String display_density) {
        this.display_density = display_density;
    }

    public void setDisplay_xdpi(String display_xdpi) {
        this.display_xdpi = display_xdpi;
    }

    public void setDisplay_ydpi(String display_ydpi) {
        this.display_ydpi = display_ydpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setScreen_layout(String screen_layout) {
        this.screen_layout = screen_layout;
    }

    public void setNetworkOperatorNameSIM1(String networkOperatorNameSIM1) {
        this.networkOperatorNameSIM1 = networkOperatorNameSIM1;
    }

    public void setNetworkOperatorNameSIM2(String networkOperatorNameSIM2) {
        this.networkOperatorNameSIM2 = networkOperatorNameSIM2;
    }
}
