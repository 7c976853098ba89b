/*
 * Describes one page of a book: its server URLs and the local copies the app records after saving
 * files. Only BooId and the two Local fields have setters; the rest are filled through the public
 * fields.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * A page of a book: its picture, text, and audio or video. PageType and MediaType take the constants below.
 */
public class PageModel implements Serializable {
    /**
     * PageType and MediaType are Strings, so compare them to these constants with equals, not ==.
     * Writing "1".equals(PageType) does not throw when PageType is null.
     */
    public static final String PAGE_TYPE_HINH_TEXT_AUDIO = "1";
    public static final String PAGE_TYPE_TEXT_AUDIO = "2";
    public static final String PAGE_TYPE_VIDEO_TEXT = "3";
    public static final String MEDIA_TYPE_MP4 = "mp4";
    public static final String MEDIA_TYPE_YOUTUBE = "youtube";

    /**
     * The field is spelled BooId, with getBooId and setBooId; renaming it changes the serialized
     * form that Java object streams read back.
     */
    public int BooId;
    public String PageName;
    public String PageType;
    public String MediaType;
    public String MediaUrl;
    public String AudioUrl;
    public String VideoUrl;
    public String HTML;
    public String PageFullSizeUrl;
    public String PageThumbnailUrl;
    public double Ratio;
    /**
     * Null until setLocalMediaUrl runs, so before then a reader of the local copy gets null here
     * and MediaUrl is the only URL.
     */
    public String LocalMediaUrl;
    public String LocalPageFullSizeUrl;

    public int getBooId() {
        return BooId;
    }

    public void setBooId(int booId) {
        BooId = booId;
    }

    public String getPageName() {
        return PageName;
    }

    public String getPageType() {
        return PageType;
    }

    public String getMediaType() {
        return MediaType;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getHTML() {
        return HTML;
    }

    public String getPageFullSizeUrl() {
        return PageFullSizeUrl;
    }

    public String getPageThumbnailUrl() {
        return PageThumbnailUrl;
    }

    public double getRatio() {
        return Ratio;
    }

    public String getLocalMediaUrl() {
        return LocalMediaUrl;
    }

    public void setLocalMediaUrl(String localMediaUrl) {
        LocalMediaUrl = localMediaUrl;
    }

    public String getLocalPageFullSizeUrl() {
        return LocalPageFullSizeUrl;
    }

    public void setLocalPageFullSizeUrl(String localPageFullSizeUrl) {
        LocalPageFullSizeUrl = localPageFullSizeUrl;
    }
}
