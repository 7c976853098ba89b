/*
 * Fetches a video's info in the background and builds its streams keyed by itag. doInBackground
 * pulls the id from the first URL, asks Config.YOUTUBE_INFO_URL for it and parses the form-encoded
 * reply. Each stream's extension comes from its type, and WebM streams are dropped when
 * includeWebM is off. onPostExecute hands the id, title and streams to onUrisAvailable, with null
 * streams on any failure.
 */
package calrivo.hungkimminhcorp.youtube;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.net.URLDecoder;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.RestClient;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * Looks up the stream URLs of a video page in the background. The video's info
 * (url_encoded_fmt_stream_map: itag, url and type of each stream) comes from
 * Config.YOUTUBE_INFO_URL; onUrisAvailable gets the streams by itag, or null on failure.
 */
public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    private final Context context;
    /**
     * WebM streams are kept unless this is turned off before execute.
     */
    private boolean includeWebM = true;
    private boolean parseDashManifest;
    private String videoId;
    private String videoTitle;

    public YouTubeUriExtractor(Context context) {
        this.context = context;
    }

    public void setIncludeWebM(boolean includeWebM) {
        this.includeWebM = includeWebM;
    }

    public void setParseDashManifest(boolean parseDashManifest) {
        this.parseDashManifest = parseDashManifest;
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    @Override
    protected SparseArray<YtFile> doInBackground(String... urls) {
        // Only the first URL is used; any others passed to execute are ignored.
        videoId = Utilities.extractYoutubeId(urls[0]);
        if (videoId == null) {
            return null;
        }
        try {
            RestClient client = new RestClient(Config.YOUTUBE_INFO_URL);
            client.AddParam("video_id", videoId);
            client.Execute(RestClient.RequestMethod.GET);
            if (client.getResponseCode() != 200) {
                // Any status but 200 gives null streams, and the title stays unset.
                return null;
            }
            // Prefixing "?" lets Uri read the form-encoded body as a query, so getQueryParameter
            // returns each field already decoded.
            Uri info = Uri.parse("?" + client.getResponse());
            videoTitle = info.getQueryParameter("title");
            String streams = info.getQueryParameter("url_encoded_fmt_stream_map");
            if (streams == null) {
                return null;
            }
            SparseArray<YtFile> files = new SparseArray<>();
            // Each comma-separated entry is itself a form-encoded set of fields.
            for (String stream : streams.split(",")) {
                Uri fields = Uri.parse("?" + stream);
                // String.valueOf turns a missing type into "null", which contains neither name and
                // so falls to mp4.
                String type = URLDecoder.decode(String.valueOf(fields.getQueryParameter("type")), "UTF-8");
                // 3gpp wins over webm, and anything else is mp4: a type containing "webm" gives
                // "webm".
                String ext = type.contains("3gpp") ? "3gp" : type.contains("webm") ? "webm" : "mp4";
                if (ext.equals("webm") && !includeWebM) {
                    continue;
                }
                // A stream with a missing or non-numeric itag throws here, and the catch makes the
                // whole result null, not just that stream.
                int itag = Integer.parseInt(fields.getQueryParameter("itag"));
                // A later stream with the same itag replaces the earlier one.
                files.put(itag, new YtFile(new Meta(itag, ext), fields.getQueryParameter("url")));
            }
            return files;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> files) {
        // Runs on the main thread; when the id could not be found both id and title are null.
        onUrisAvailable(videoId, videoTitle, files);
    }
}
