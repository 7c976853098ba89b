/*
 * Pairs a Meta with a URL string; only this package can create one.
 */
package calrivo.hungkimminhcorp.youtube;

public class YtFile {

    private Meta meta;
    private String url = "";

    YtFile(Meta meta, String url) {
        this.meta = meta;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Meta getMeta() {
        return meta;
    }
}
