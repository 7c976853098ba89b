package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;

/**
 * An in-house ad: an image with a link, or a book.
 */
public class LocalAdModel implements Serializable {
    public int AdTypeId;
    public String BookTitle;
    public String ImageUrl;
    public String LinkUrl;

    public int getAdTypeId() {
        return AdTypeId;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
