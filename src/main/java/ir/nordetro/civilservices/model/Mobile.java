/*
 * Holds one listing's details as plain strings and boolean flags. The only way to fill them is the
 * nested Builder, whose build() passes every collected value, in constructor order, to the one
 * constructor. Once built, a Mobile exposes its values only through getters and has no setters, so
 * its fields never change after construction. Builder keeps its first block of values (imei
 * through driverType) in static fields that every Builder shares, and keeps the rest per instance.
 * Values from one build can therefore reach the next one unless they are set again.
 */
package ir.nordetro.civilservices.model;

/**
 * Turns off the compiler's unused-member warnings for every member of this class, including the
 * nested Builder.
 */
@SuppressWarnings("unused")
public class Mobile {

    /**
     * Every descriptive value is a String, even numeric-looking ones such as year, KMSDriven, age
     * and noOfOwners, so nothing is parsed, range-checked or normalised here, and null is stored
     * as given.
     */
    private String imei;
    private String fromOBV;
    private String categoryID;
    private String make;
    private String model;
    private String year;
    private String trim;
    private String storage;
    private String transactionType;
    private String customerType;
    private String KMSDriven;
    private String age;
    private String ageName;
    /**
     * The false initializer matches Java's default and has no lasting effect, because the only
     * constructor always assigns this field from its argument.
     */
    private boolean isMobile = false;
    private String techSpecs;
    private String condition;
    private String city;
    private String noOfOwners;
    private String color;
    private String accident;
    private String driverType;
    private String permitAge;
    private String permitType;
    private String insurance;
    private String serviceRecords;
    /**
     * isTaxi and the flags below are primitive booleans, so a value that was never supplied reads
     * as false; there is no separate unknown state.
     */
    private boolean isTaxi;
    /**
     * Fifteen flags, each stored from its own constructor argument and read back through its own
     * is-getter; false means either false was passed or Builder never set it.
     */
    private boolean frontCamera,backCamera,wifiGPS,speakers,bluetooth,battery,buttons,touch,torch,charging,vibration,torchAcc,backButton,homeButton,powerButton;

    /**
     * Takes all 41 values by position and assigns each one unchanged, with no defaulting or
     * validation; Builder.build() must keep its argument order in step with this list, because
     * many neighbouring parameters share a type and a swap would still compile.
     */
    public Mobile(String imei, String fromOBV, String categoryID, String make, String model, String year, String trim, String storage, String transactionType, String customerType, String KMSDriven, String age, String ageName, boolean isMobile, String techSpecs, String condition, String city, String noOfOwners, String color, String accident, String driverType, String permitAge, String permitType, String insurance, String serviceRecords, boolean isTaxi, boolean frontCamera, boolean backCamera, boolean wifiGPS, boolean speakers, boolean bluetooth, boolean battery, boolean buttons, boolean touch, boolean torch, boolean charging, boolean vibration, boolean torchAcc, boolean backButton, boolean homeButton, boolean powerButton) {
        this.imei = imei;
        this.fromOBV = fromOBV;
        this.categoryID = categoryID;
        this.make = make;
        this.model = model;
        this.year = year;
        this.trim = trim;
        this.storage = storage;
        this.transactionType = transactionType;
        this.customerType = customerType;
        this.KMSDriven = KMSDriven;
        this.age = age;
        this.ageName = ageName;
        this.isMobile = isMobile;
        this.techSpecs = techSpecs;
        this.condition = condition;
        this.city = city;
        this.noOfOwners = noOfOwners;
        this.color = color;
        this.accident = accident;
        this.driverType = driverType;
        this.permitAge = permitAge;
        this.permitType = permitType;
        this.insurance = insurance;
        this.serviceRecords = serviceRecords;
        this.isTaxi = isTaxi;
        this.frontCamera = frontCamera;
        this.backCamera = backCamera;
        this.wifiGPS = wifiGPS;
        this.speakers = speakers;
        this.bluetooth = bluetooth;
        this.battery = battery;
        this.buttons = buttons;
        this.touch = touch;
        this.torch = torch;
        this.charging = charging;
        this.vibration = vibration;
        this.torchAcc = torchAcc;
        this.backButton = backButton;
        this.homeButton = homeButton;
        this.powerButton = powerButton;
    }

    /**
     * Getters return the stored references directly; a string that was null at construction comes
     * back as null, and no getter computes or converts anything.
     */
    public String getImei() {
        return imei;
    }

    public String getFromOBV() {
        return fromOBV;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public String getTrim() {
        return trim;
    }

    public String getStorage() {
        return storage;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getKMSDriven() {
        return KMSDriven;
    }

    public String getAge() {
        return age;
    }

    public String getAgeName() {
        return ageName;
    }

    /**
     * The boolean getters use the is- prefix, so isMobile() and isTaxi() share their names with
     * the fields they read.
     */
    public boolean isMobile() {
        return isMobile;
    }

    public String getTechSpecs() {
        return techSpecs;
    }

    public String getCondition() {
        return condition;
    }

    public String getCity() {
        return city;
    }

    public String getNoOfOwners() {
        return noOfOwners;
    }

    public String getColor() {
        return color;
    }

    public String getAccident() {
        return accident;
    }

    public String getDriverType() {
        return driverType;
    }

    public String getPermitAge() {
        return permitAge;
    }

    public String getPermitType() {
        return permitType;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getServiceRecords() {
        return serviceRecords;
    }

    public boolean isTaxi() {
        return isTaxi;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isBackCamera() {
        return backCamera;
    }

    public boolean isWifiGPS() {
        return wifiGPS;
    }

    public boolean isSpeakers() {
        return speakers;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isBattery() {
        return battery;
    }

    public boolean isButtons() {
        return buttons;
    }

    public boolean isTouch() {
        return touch;
    }

    public boolean isTorch() {
        return torch;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isVibration() {
        return vibration;
    }

    public boolean isTorchAcc() {
        return torchAcc;
    }

    public boolean isBackButton() {
        return backButton;
    }

    public boolean isHomeButton() {
        return homeButton;
    }

    public boolean isPowerButton() {
        return powerButton;
    }

    /**
     * Collects values through chained setters that each return this, then turns them into a Mobile
     * with build(). A setter may be called any number of times, and the last value wins. The order
     * of setter calls does not change the result, because each setter touches only its own field.
     */
    public static class Builder{

        /**
         * The fields from imei through driverType are static, so they belong to the Builder class
         * rather than to one instance. Every Builder reads and writes the same copies, and the
         * values stay after build() returns. For example, setting imei to "A" on one Builder and
         * then calling build() on a new Builder that never calls setImei gives both results imei
         * "A".
         */
        private static String imei;
        private static String fromOBV;
        private static String categoryID;
        private static String make;
        private static String model;
        private static String year;
        private static String trim;
        private static String storage;
        private static String transactionType;
        private static String customerType;
        private static String KMSDriven;
        private static String age;
        private static String ageName;
        /**
         * Because this field is static, its false initializer runs once when the class loads, not
         * for each new Builder; after setMobile(true), every later build sees true until
         * setMobile(false) is called.
         */
        private static boolean isMobile = false;
        private static String techSpecs;
        private static String condition;
        private static String city;
        private static String noOfOwners;
        private static String color;
        private static String accident;
        private static String driverType;
        /**
         * From permitAge onward the fields belong to each instance, so a new Builder starts these
         * at null or false while the static fields above keep whatever an earlier Builder set.
         */
        private String permitAge;
        private String permitType;
        private String insurance;
        private String serviceRecords;
        private boolean isTaxi;
        private boolean frontCamera,backCamera,wifiGPS,speakers,bluetooth,battery,buttons,touch,torch,charging,vibration,torchAcc,backButton,homeButton,powerButton;

        /**
         * Setters for static fields assign through the class name, which reaches the shared field
         * past the same-named parameter that shadows it, and they return this only for chaining.
         */
        public Builder setImei(String imei){
            Builder.imei = imei;
            return this;
        }

        public Builder setFromOBV(String fromOBV){
            Builder.fromOBV = fromOBV;
            return this;
        }

        public Builder setCategoryID(String categoryID){
            Builder.categoryID = categoryID;
            return this;
        }

        public Builder setMake(String make){
            Builder.make = make;
            return this;
        }

        public Builder setModel(String model){
            Builder.model = model;
            return this;
        }

        public Builder setYear(String year){
            Builder.year = year;
            return this;
        }

        public Builder setTrim(String trim){
            Builder.trim = trim;
            return this;
        }

        public Builder setStorage(String storage){
            Builder.storage = storage;
            return this;
        }

        public Builder setTransactionType(String transactionType){
            Builder.transactionType = transactionType;
            return this;
        }

        public Builder setCustomerType(String customerType){
            Builder.customerType = customerType;
            return this;
        }

        public Builder setKMSDriven(String KMSDriven){
            Builder.KMSDriven = KMSDriven;
            return this;
        }

        public Builder setAge(String age){
            Builder.age = age;
            return this;
        }

        public Builder setAgeName(String ageName){
            Builder.ageName = ageName;
            return this;
        }

        /**
         * setMobile writes the isMobile field; the setter name drops the field's is- prefix, which
         * isMobile() keeps.
         */
        public Builder setMobile(boolean mobile){
            Builder.isMobile = mobile;
            return this;
        }

        public Builder setTechSpecs(String techSpecs){
            Builder.techSpecs = techSpecs;
            return this;
        }

        public Builder setCondition(String condition){
            Builder.condition = condition;
            return this;
        }

        public Builder setCity(String city){
            Builder.city = city;
            return this;
        }
        public Builder setNoOfOwners(String noOfOwners){
            Builder.noOfOwners = noOfOwners;
            return this;
        }

        public Builder setColor(String color){
            Builder.color = color;
            return this;
        }

        public Builder setAccident(String accident){
            Builder.accident = accident;
            return this;
        }

        public Builder setDriverType(String driverType){
            Builder.driverType = driverType;
            return this;
        }

        /**
         * From here on, setters write through this, so their values belong to this Builder alone
         * and start fresh for each new Builder.
         */
        public Builder setPermitAge(String permitAge){
            this.permitAge = permitAge;
            return this;
        }

        public Builder setPermitType(String permitType){
            this.permitType = permitType;
            return this;
        }

        public Builder setInsurance(String insurance){
            this.insurance = insurance;
            return this;
        }

        public Builder setServiceRecords(String serviceRecords){
            this.serviceRecords = serviceRecords;
            return this;
        }

        public Builder setTaxi(boolean isTaxi){
            this.isTaxi = isTaxi;
            return this;
        }

        public Builder setFrontCamera(boolean frontCamera){
            this.frontCamera = frontCamera;
            return this;
        }

        public Builder setBackCamera(boolean backCamera){
            this.backCamera = backCamera;
            return this;
        }

        public Builder setWifiGPS(boolean wifiGPS){
            this.wifiGPS = wifiGPS;
            return this;
        }

        public Builder setSpeakers(boolean speakers){
            this.speakers = speakers;
            return this;
        }
        public Builder setBluetooth(boolean bluetooth){
            this.bluetooth = bluetooth;
            return this;
        }
        public Builder setBattery(boolean battery){
            this.battery = battery;
            return this;
        }
        public Builder setButtons(boolean buttons){
            this.buttons = buttons;
            return this;
        }
        public Builder setTouch(boolean touch){
            this.touch = touch;
            return this;
        }
        public Builder setTorch(boolean torch){
            this.torch = torch;
            return this;
        }
        public Builder setCharging(boolean charging){
            this.charging = charging;
            return this;
        }
        public Builder setVibration(boolean vibration){
            this.vibration = vibration;
            return this;
        }
        public Builder setTorchAcc(boolean torchAcc){
            this.torchAcc = torchAcc;
            return this;
        }
        public Builder setBackButton(boolean backButton){
            this.backButton = backButton;
            return this;
        }
        public Builder setHomeButton(boolean homeButton){
            this.homeButton = homeButton;
            return this;
        }
        public Builder setPowerButton(boolean powerButton){
            this.powerButton = powerButton;
            return this;
        }



        /**
         * Each call creates a new Mobile from the current values, so two calls give two separate
         * objects with equal contents. Nothing is reset afterwards. The values passed are the
         * shared static fields as they stand at that moment plus this instance's own fields.
         */
        public Mobile build(){
            return new Mobile(imei, fromOBV, categoryID, make, model, year, trim, storage, transactionType, customerType, KMSDriven, age, ageName, isMobile, techSpecs, condition, city, noOfOwners, color, accident, driverType, permitAge, permitType, insurance, serviceRecords, isTaxi, frontCamera, backCamera, wifiGPS, speakers, bluetooth, battery, buttons, touch, torch, charging, vibration, torchAcc, backButton, homeButton, powerButton);
        }

    }
}
