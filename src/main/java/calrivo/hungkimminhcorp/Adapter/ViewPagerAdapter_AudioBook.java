/*
 * Shows an audio book's pages in a pager, each as a picture, the page name and the book's
 * description, and plays the page chosen by Cache.PosClickListPageAudioBook. Creating the adapter
 * already calls getOnResumes. That call starts Media_Player_Service_HubApp on the chosen page from
 * the time saved in Database, unless the service already has the same URL prepared. getOnPause
 * writes the player's current time back under the same book and page, so the next getOnResumes
 * resumes there.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.database.Database;

/**
 * The pages of an audio book: each page's picture and name above the book's description. It plays
 * the current page in Media_Player_Service_HubApp and keeps the book's place in Database. The
 * pages hold no embedded YouTube player.
 */
public class ViewPagerAdapter_AudioBook extends PagerAdapter {
    private final Context context;
    private final ArrayList<PageModel> pages;
    /**
     * Shown under every page; the same text for all of them.
     */
    private final String description;

    public ViewPagerAdapter_AudioBook(Context context, ArrayList<PageModel> pages, String description) {
        this.context = context;
        this.pages = pages;
        this.description = description;
        getOnResumes(context);
    }

    /** The page's YouTube player; the pages embed none. */
    public YouTubePlayer getYoutube() {
        return null;
    }

    /** Saves how far the current page has played, so that the book resumes there. */
    public void getOnPause(Context context, boolean isFinish) {
        // Nothing is saved when there are no pages or when the service has not prepared a URL yet.
        if (!pages.isEmpty() && Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            savePosition(context, pages.get(current()).getBooId(), Media_Player_Service_HubApp.getMp().getCurrentPosition());
        }
    }

    /**
     * Plays the current page (Cache.PosClickListPageAudioBook) in the playback service, from its
     * saved time, unless the service already plays it.
     */
    public void getOnResumes(Context context) {
        if (pages.isEmpty()) {
            return;
        }
        PageModel page = pages.get(current());
        // Prefers the audio URL and falls back to the video URL when the page has none.
        String url = TextUtils.isEmpty(page.getAudioUrl()) ? page.getVideoUrl() : page.getAudioUrl();
        SharedPreferences sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // The service stores the URL it last prepared under Cache.MEDIA_URL in this preferences
        // file. A match means the page is already loaded, so playback is not restarted.
        if (Media_Player_Service_HubApp.isMediaPlayerCreate() && url.equals(sp.getString(Cache.MEDIA_URL, ""))) {
            return;
        }
        ObjectPosition saved = Database.getInstance(context).getObjectPosition(String.valueOf(page.getBooId()));
        // The saved time applies only if it was saved for the same page. For example, a save for
        // page 2 at 90000 ms while page 3 is current starts page 3 at 0.
        int time = saved != null && saved.getPosPage() == current() ? saved.getTimePlay() : 0;
        // Records the start position before playback begins, so the book's place moves to this
        // page even if it is never paused.
        savePosition(context, page.getBooId(), time);
        Intent intent = new Intent(context, Media_Player_Service_HubApp.class);
        intent.putExtra("MEDIA_URL", url);
        intent.putExtra("bookId", page.getBooId());
        intent.putExtra("positionPlay", time);
        // Passes whether the page's media type is the YouTube type.
        intent.putExtra("IS_YOUTUBE_LINK", PageModel.MEDIA_TYPE_YOUTUBE.equals(page.getMediaType()));
        context.startService(intent);
    }

    private int current() {
        // Clamps the shared index to the last page; for example, index 5 with 3 pages gives 2.
        // Callers check for an empty list first, since the clamp would give -1.
        return Math.min(Cache.PosClickListPageAudioBook, pages.size() - 1);
    }

    /**
     * The page stored is always current(), so the book id and time are paired with the page shown
     * now.
     */
    private void savePosition(Context context, int bookId, int time) {
        ObjectPosition position = new ObjectPosition();
        position.setIdBook(bookId);
        position.setPosPage(current());
        position.setTimePlay(time);
        Database.getInstance(context).insertPositionPage(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageModel page = pages.get(position);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        // Lets the view's bounds follow the image so the picture keeps its aspect ratio.
        image.setAdjustViewBounds(true);
        Glide.with(context).load(page.getPageThumbnailUrl()).placeholder(R.drawable.ic_image_holder_grey)
                .error(R.drawable.ic_image_error).into(image);
        TextView name = new TextView(context);
        name.setText(page.getPageName());
        TextView text = new TextView(context);
        text.setText(description);
        layout.addView(image);
        layout.addView(name);
        layout.addView(text);
        container.addView(layout);
        // The layout is the page's key object, which is what isViewFromObject and destroyItem
        // expect.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
