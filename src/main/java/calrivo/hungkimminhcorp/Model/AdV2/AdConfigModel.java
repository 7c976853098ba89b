/*
 * Holds the ad settings of one ad place: a network id, the external unit for network ads and a
 * list of in-house ads. It and all its parts implement Serializable, so it can pass through Java
 * object streams.
 */
package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad place: its network (0 none, 1 local, 2 AdMob, 3 Facebook), unit and local ads.
 */
public class AdConfigModel implements Serializable {
    public int AdNetworkId;
    public ExternalAdModel ExternalAd;
    /**
     * Has a getter but no setter, so code outside this class fills it through the public field.
     */
    public ArrayList<LocalAdModel> LocalAds;

    public int getAdNetworkId() {
        return AdNetworkId;
    }

    public void setAdNetworkId(int adNetworkId) {
        AdNetworkId = adNetworkId;
    }

    public ExternalAdModel getExternalAd() {
        return ExternalAd;
    }

    public void setExternalAd(ExternalAdModel externalAd) {
        ExternalAd = externalAd;
    }

    public ArrayList<LocalAdModel> getLocalAds() {
        return LocalAds;
    }
}
