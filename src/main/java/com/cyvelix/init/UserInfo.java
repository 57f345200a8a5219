// Replaces a missing part of the bundled help-desk SDK: the user the host app registers with the help desk (CYVELIXConfig.init).
package com.cyvelix.init;

/**
 * Identity sent with every help-desk request (see HttpRequestParams). helpAddress is the help
 * desk's host (and port), without "http".
 */
public class UserInfo {

    /**
     * All fields start null and nothing here checks them. helpAddress must be filled before any
     * URL is built.
     */
    private String appId;
    private String email;
    private String phone;
    private String helpAddress;
    private String name;
    private String sdkName;
    private String deviceToken;
    /** Public: HttpRequestParams reads the field directly. */
    public VerifyPriorityType verifyPriorityType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHelpAddress() {
        return helpAddress;
    }

    public void setHelpAddress(String helpAddress) {
        this.helpAddress = helpAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * The getter and the public field hold the same value, and HttpRequestParams reads the field.
     */
    public VerifyPriorityType getVerifyPriorityType() {
        return verifyPriorityType;
    }

    public void setVerifyPriorityType(VerifyPriorityType verifyPriorityType) {
        this.verifyPriorityType = verifyPriorityType;
    }
}
