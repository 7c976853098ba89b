/*
 * Records where a book was left off: the book id, page index, media URL and play time, each with a
 * getter and setter. Because it is Serializable, Java object streams can store it.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * The saved play position of a book: its page, media URL and time.
 */
public class ObjectPosition implements Serializable {
    public int IdBook;
    /**
     * A fresh instance has 0 here and in TimePlay, and a null MediaUrl, until the setters run.
     */
    public int PosPage;
    public String MediaUrl;
    public int TimePlay;

    public int getIdBook() {
        return IdBook;
    }

    public void setIdBook(int idBook) {
        IdBook = idBook;
    }

    public int getPosPage() {
        return PosPage;
    }

    public void setPosPage(int posPage) {
        PosPage = posPage;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        MediaUrl = mediaUrl;
    }

    public int getTimePlay() {
        return TimePlay;
    }

    public void setTimePlay(int timePlay) {
        TimePlay = timePlay;
    }
}
