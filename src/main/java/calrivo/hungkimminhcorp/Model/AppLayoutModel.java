/*
 * Serializable holder for an app's layout and branding values; AppModel keeps one in its Layout
 * field. Colors and image locations are kept as raw strings and nothing here parses or checks
 * them. AppCode and SplashingImageUrl are public while the others are private, so those two can be
 * reached both directly and through their accessors.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class AppLayoutModel implements Serializable {

    public String AppCode;
    private String LogoUrl;
    private String FavIconUrl;
    /**
     * Stored as text; whatever format it holds is passed through unchanged.
     */
    private String MenuColor;
    private String MenuTextColor;
    private String BackgroundColor;
    private String BackgroundUrl;

    /**
     * Primitive int, so an unset blur value reads as 0.
     */
    private int BackgroundBlur;
    public String SplashingImageUrl;

    public String getSplashingImageUrl() {
        return SplashingImageUrl;
    }

    public void setSplashingImageUrl(String splashingImageUrl) {
        SplashingImageUrl = splashingImageUrl;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public String getFavIconUrl() {
        return FavIconUrl;
    }

    public void setFavIconUrl(String favIconUrl) {
        FavIconUrl = favIconUrl;
    }

    public String getMenuColor() {
        return MenuColor;
    }

    public void setMenuColor(String menuColor) {
        MenuColor = menuColor;
    }

    public String getMenuTextColor() {
        return MenuTextColor;
    }

    public void setMenuTextColor(String menuTextColor) {
        MenuTextColor = menuTextColor;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public String getBackgroundUrl() {
        return BackgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        BackgroundUrl = backgroundUrl;
    }

    public int getBackgroundBlur() {
        return BackgroundBlur;
    }

    public void setBackgroundBlur(int backgroundBlur) {
        BackgroundBlur = backgroundBlur;
    }
}
