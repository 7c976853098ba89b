/*
 * Lists a book's pages as padded text rows and opens the chosen page in a player screen. addAll
 * appends pages and refreshes the list. A tap records the page in pageModelClick, which
 * getPageModelClick hands back. It then starts the screen chosen by the page's media type and
 * video URL, passing the page under FormatsViewPage.PAGER_MODEL.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.FormatsViewPage;
import calrivo.hungkimminhcorp.MediaPlayer.MediaPlayer_MP4;
import calrivo.hungkimminhcorp.MediaPlayer.View_Youtube;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * The pages of a video book, one row a page. A row opens an MP4 page in MediaPlayer_MP4, a YouTube
 * video in View_Youtube, or else the page in FormatsViewPage, and is kept as the page last clicked.
 */
public class LayoutItemYoutubeAdapter extends RecyclerView.Adapter<LayoutItemYoutubeAdapter.PageHolder> {
    private final Context context;
    private final ArrayList<PageModel> pages = new ArrayList<>();
    /**
     * Null until a row has been tapped.
     */
    private PageModel pageModelClick;

    static class PageHolder extends RecyclerView.ViewHolder {
        final TextView title;

        PageHolder(TextView view) {
            super(view);
            title = view;
        }
    }

    public LayoutItemYoutubeAdapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<PageModel> newPages) {
        // Appends rather than replaces, so repeated calls grow the list, and duplicates are kept.
        pages.addAll(newPages);
        notifyDataSetChanged();
    }

    public PageModel getPageModelClick() {
        return pageModelClick;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 16 density-independent pixels to pixels; at density 2.0 this gives 32 pixels of
        // padding on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        final PageModel page = pages.get(position);
        holder.title.setText(page.getPageName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageModelClick = page;
                // A page counts as YouTube when Utilities.getVideoId finds an id in its video URL.
                boolean youtube = !TextUtils.isEmpty(Utilities.getVideoId(page.getVideoUrl()));
                // The MP4 media type is checked before the YouTube test, so an MP4 page with a
                // YouTube URL still opens MediaPlayer_MP4. A page that is neither goes to
                // FormatsViewPage.
                Intent intent = new Intent(context, PageModel.MEDIA_TYPE_MP4.equals(page.getMediaType()) ? MediaPlayer_MP4.class
                        : youtube ? View_Youtube.class : FormatsViewPage.class);
                intent.putExtra(FormatsViewPage.PAGER_MODEL, page);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
