/*
 * Serializable description of one app: identity, flags, dates, an AppLayoutModel and a list of
 * AppMenuModel menus, plus a few client-side values such as local image paths, an error code and a
 * clicked flag. Most fields are public and also have accessors; errorCode, PublishDate,
 * ReferenceItemIdFirst, LocalImageStringSplass, LocalImageLogo and isClicked are private. getMenus
 * is the only accessor with logic: it creates an empty list when Menus is null, so it never
 * returns null. The static string constants hold their own names as values, and the APP_TYPE
 * constants number types 0 to 4.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppModel implements Serializable {

    public int SolomoadsId;
    public int AppId;
    /**
     * Boxed Boolean, like IsRequireActiveCode and IsPublic, so it can be null; their getters
     * return Boolean and callers that unbox must check first.
     */
    public Boolean IsDefault;
    public String AppCode;
    public Boolean IsRequireActiveCode;
    public Boolean IsPublic;
    private String PublishDate;
    public String AppName;
    public String CreateDate;
    public String LastModifyDate;
    public int AppThemeId;
    public String About;
    public AppLayoutModel Layout;
    public ArrayList<AppMenuModel> Menus;
    /**
     * Each string constant's value is identical to its name.
     */
    public static final String APP_MODEL = "APP_MODEL";
    public static final String APP_CODE = "APP_CODE";
    /**
     * Primitive int, 0 until setErrorCode is called.
     */
    private int errorCode;
    public boolean NeedLogin;
    private String ReferenceItemIdFirst;

    /**
     * Type numbers 0 through 4; this class only declares them and never compares against them.
     */
    public static final int APP_TYPE_SEPARATOR_LINE_0 = 0;
    public static final int APP_TYPE_EPAPERSMART_1 = 1;
    public static final int APP_TYPE_BLOG_MYXTEAM_2 = 2;
    public static final int APP_TYPE_SOCIAL_3 = 3;
    public static final int APP_TYPE_AN_PHAM = 4;

    private String LocalImageStringSplass;
    private String LocalImageLogo;
    /**
     * Serialized along with the other fields, so a copied AppModel keeps its clicked state.
     */
    private boolean isClicked;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public boolean isNeedLogin() {
        return NeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        NeedLogin = needLogin;
    }
    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public Boolean getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        IsPublic = isPublic;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getReferenceItemIdFirst() {
        return ReferenceItemIdFirst;
    }

    public void setReferenceItemIdFirst(String referenceItemIdFirst) {
        ReferenceItemIdFirst = referenceItemIdFirst;
    }

    public String getLocalImageStringSplass() {
        return LocalImageStringSplass;
    }

    public void setLocalImageStringSplass(String localImageStringSplass) {
        LocalImageStringSplass = localImageStringSplass;
    }

    public String getLocalImageLogo() {
        return LocalImageLogo;
    }

    public void setLocalImageLogo(String localImageLogo) {
        LocalImageLogo = localImageLogo;
    }

    public AppModel(){

    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public Boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        IsDefault = isDefault;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public Boolean getIsRequireActiveCode() {
        return IsRequireActiveCode;
    }

    public void setIsRequireActiveCode(Boolean isRequireActiveCode) {
        IsRequireActiveCode = isRequireActiveCode;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getLastModifyDate() {
        return LastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        LastModifyDate = lastModifyDate;
    }

    public int getAppThemeId() {
        return AppThemeId;
    }

    public void setAppThemeId(int appThemeId) {
        AppThemeId = appThemeId;
    }

    public AppLayoutModel getLayout() {
        return Layout;
    }

    public void setLayout(AppLayoutModel layout) {
        Layout = layout;
    }

    /**
     * Lazily replaces a null Menus with an empty list and stores it, so items added to the
     * returned list stay in the model; after setMenus(null) the next call starts a new empty list.
     */
    public ArrayList<AppMenuModel> getMenus() {
        if (Menus ==null){
            Menus = new ArrayList<>();
        }
        return Menus;
    }

    public void setMenus(ArrayList<AppMenuModel> menus) {
        Menus = menus;
    }

    public int getSolomoadsId() {
        return SolomoadsId;
    }

    public void setSolomoadsId(int solomoadsId) {
        SolomoadsId = solomoadsId;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
