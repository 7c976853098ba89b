/*
 * Groups an app's id, name and the ad settings of its banner, interstitial and native places.
 * Every referenced type implements Serializable, so one ObjectOutputStream call can write the
 * whole tree.
 */
package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;

/**
 * The ad configuration of an app: one AdConfigModel for each ad place.
 */
public class AdsAppModel implements Serializable {
    public int AppId;
    public String AppName;
    /**
     * Null until set, like the other two places, so code reading an ad place must check for null
     * before reading its network id.
     */
    public AdConfigModel Banner;
    public AdConfigModel Interstitial;
    public AdConfigModel Native;

    public void setAppId(int appId) {
        AppId = appId;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public AdConfigModel getBanner() {
        return Banner;
    }

    public void setBanner(AdConfigModel banner) {
        Banner = banner;
    }

    public AdConfigModel getInterstitial() {
        return Interstitial;
    }

    public void setInterstitial(AdConfigModel interstitial) {
        Interstitial = interstitial;
    }

    public AdConfigModel getNative() {
        return Native;
    }

    public void setNative(AdConfigModel nativeAd) {
        Native = nativeAd;
    }
}
