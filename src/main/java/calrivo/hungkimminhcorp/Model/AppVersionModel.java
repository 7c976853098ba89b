/*
 * Serializable holder for an app version record: version number, force-update flag, operating
 * system name and id, app id and name, alert message, app URL, category and book-set versions,
 * price, discount percent, publisher id and book-set id. Every field is private and reached
 * through a plain getter and setter pair with no checks or conversions. Fields are declared among
 * and after their accessors, which Java allows because member order does not affect access. All
 * numeric fields are primitive int, so unset values read as 0, ForceUpdate reads as false, and the
 * string fields stay null until set.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class AppVersionModel implements Serializable {
    /**
     * Exposed through getAppVerion and setAppVerion, spelled the same way as the field.
     */
    private int AppVerion;

    /**
     * Primitive boolean, so a record without this value reads as false.
     */
    private boolean ForceUpdate;
    private String OS;
    private int OSID;

    /**
     * The setter assigns through this because its parameter has the same name as the field; the OS
     * setter does the same.
     */
    public int getOSID() {
        return OSID;
    }

    public void setOSID(int OSID) {
        this.OSID = OSID;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    /**
     * Declared after getAppId and setAppId, which is legal since field order does not matter for
     * access.
     */
    private int AppId;
    private String AppName;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public boolean isForceUpdate() {
        return ForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        ForceUpdate = forceUpdate;
    }

    public String getAlertMessage() {
        return AlertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        AlertMessage = alertMessage;
    }

    /**
     * AlertMessage and AppUrl are plain strings, null until set.
     */
    private String AlertMessage;
    private String AppUrl;

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public int getCategoryVersion() {
        return CategoryVersion;
    }

    public void setCategoryVersion(int categoryVersion) {
        CategoryVersion = categoryVersion;
    }

    public int getBookSetVersion() {
        return BookSetVersion;
    }

    public void setBookSetVersion(int bookSetVersion) {
        BookSetVersion = bookSetVersion;
    }

    public int getAppPrice() {
        return AppPrice;
    }

    public void setAppPrice(int appPrice) {
        AppPrice = appPrice;
    }

    public int getAppDiscountPercent() {
        return AppDiscountPercent;
    }

    public void setAppDiscountPercent(int appDiscountPercent) {
        AppDiscountPercent = appDiscountPercent;
    }

    public int getPublisherId() {
        return PublisherId;
    }

    public void setPublisherId(int publisherId) {
        PublisherId = publisherId;
    }

    public int getBookSetId() {
        return BookSetId;
    }

    public void setBookSetId(int bookSetId) {
        BookSetId = bookSetId;
    }

    public int getAppVerion() {
        return AppVerion;
    }

    public void setAppVerion(int appVerion) {
        AppVerion = appVerion;
    }

    /**
     * These ints back the getters above and read as 0 when unset; AppDiscountPercent is stored as
     * given, with no range check.
     */
    private int CategoryVersion;
    private int BookSetVersion;
    private int AppPrice;
    private int AppDiscountPercent;
    private int PublisherId;
    private int BookSetId;

}
