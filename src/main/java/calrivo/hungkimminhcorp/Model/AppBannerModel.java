/*
 * Serializable holder for one banner entry, with public fields and plain getters and setters that
 * neither validate nor derive anything; AppMenuModel keeps a list of these in its Banners field.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class AppBannerModel implements Serializable {

    public String AppCode;
    public String BannerName;
    /**
     * Primitive int, so an unset SortId reads as 0.
     */
    public int SortId;
    public String CreateDate;
    public String BannerUrl;
    public String Link;

    public AppBannerModel(){

    }
    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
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

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }
}
