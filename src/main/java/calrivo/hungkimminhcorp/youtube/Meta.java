package calrivo.hungkimminhcorp.youtube;

/**
 * The format of a stream: its itag and file extension.
 */
public class Meta {
    private final int itag;
    private final String ext;

    Meta(int itag, String ext) {
        this.itag = itag;
        this.ext = ext;
    }

    public int getItag() {
        return itag;
    }

    public String getExt() {
        return ext;
    }
}
