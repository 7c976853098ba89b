package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;

/**
 * The unit id of an ad network's ad.
 */
public class ExternalAdModel implements Serializable {
    public String AdUnitId;

    public String getAdUnitId() {
        return AdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        AdUnitId = adUnitId;
    }
}
