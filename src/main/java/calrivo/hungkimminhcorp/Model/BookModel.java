/*
 * Carries one book's id, title, index, covers, description, ratio and type ids as plain public
 * fields, read through getters.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * A book of a book set, as the server's book lists return it.
 */
public class BookModel implements Serializable {
    public int BookId;
    public String BookTitle;
    /**
     * Held as a String, not a number, so comparing two indexes is text order: "10" comes before
     * "9".
     */
    public String BookIndex;
    public String CoverSmall;
    public String CoverLarge;
    public String Description;
    public double Ratio;
    public int ViewTypeId;
    /**
     * AdTypeId, ImageUrl and LinkUrl match LocalAdModel's fields in name and type.
     */
    public int AdTypeId;
    public String ImageUrl;
    public String LinkUrl;

    public int getBookId() {
        return BookId;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    /**
     * This is the only setter; every other field changes only through its public field.
     */
    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public String getBookIndex() {
        return BookIndex;
    }

    public String getCoverSmall() {
        return CoverSmall;
    }

    public String getCoverLarge() {
        return CoverLarge;
    }

    public String getDescription() {
        return Description;
    }

    public double getRatio() {
        return Ratio;
    }

    public int getViewTypeId() {
        return ViewTypeId;
    }

    public int getAdTypeId() {
        return AdTypeId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
