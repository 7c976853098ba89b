package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * A book set (category) of a menu.
 */
public class BookSetModel implements Serializable {
    public long BookSetId;
    public String BookSetName;

    public String getBookSetName() {
        return BookSetName;
    }
}
