package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * The map contact of a menu: its address and place.
 */
public class MapContactModel implements Serializable {
    public String Address;
    public double Latitude;
    public double Longitude;

    public String getAddress() {
        return Address;
    }
}
