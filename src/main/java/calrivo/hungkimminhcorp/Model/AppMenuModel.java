/*
 * Serializable holder for one menu item of an app, kept in AppModel's Menus list, with public
 * fields and plain accessors. It can carry a MapContactModel, social link fields and a list of
 * AppBannerModel banners. Nothing is validated or defaulted, so Banners and the object fields stay
 * null until set.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMenuModel implements Serializable {

    /**
     * Boxed Integer that may be null; getItemId below unboxes it to int, so calling that getter
     * while ItemId is null throws NullPointerException.
     */
    public Integer ItemId;
    public int getItemId() {
        return ItemId;
    }

    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }
    public String AppCode;
    public String ItemName;
    public int ItemType;
    /**
     * Also a boxed Integer, but its getter returns Integer, so a null value reaches callers as
     * null.
     */
    public Integer ReferenceItemId;
    public MapContactModel MapContact;
    public String SocialLink;
    public String SocialType;
    /**
     * Primitive int fields such as ItemType and SortId read as 0 when unset.
     */
    public int SortId;
    public String CreateDate;
    public ArrayList<AppBannerModel> Banners;

    public MapContactModel getMapContact() {
        return MapContact;
    }

    public void setMapContact(MapContactModel mapContact) {
        MapContact = mapContact;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public Integer getReferenceItemId() {
        return ReferenceItemId;
    }

    public void setReferenceItemId(Integer referenceItemId) {
        ReferenceItemId = referenceItemId;
    }

    public String getSocialLink() {
        return SocialLink;
    }

    public void setSocialLink(String socialLink) {
        SocialLink = socialLink;
    }

    public String getSocialType() {
        return SocialType;
    }

    public void setSocialType(String socialType) {
        SocialType = socialType;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * Unlike AppModel.getMenus, this returns null when no list was set.
     */
    public ArrayList<AppBannerModel> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<AppBannerModel> banners) {
        Banners = banners;
    }
}
