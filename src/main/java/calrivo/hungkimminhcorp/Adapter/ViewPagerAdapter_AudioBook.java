package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;

/**
 * The pages of an audio book: each page's picture and name above the book's description. The
 * pages hold no embedded YouTube player.
 */
public class ViewPagerAdapter_AudioBook extends PagerAdapter {
    private final Context context;
    private final ArrayList<PageModel> pages;
    private final String description;

    public ViewPagerAdapter_AudioBook(Context context, ArrayList<PageModel> pages, String description) {
        this.context = context;
        this.pages = pages;
        this.description = description;
    }

    /** The page's YouTube player; the pages embed none. */
    public YouTubePlayer getYoutube() {
        return null;
    }

    public void getOnPause(Context context, boolean isFinish) {
    }

    public void getOnResumes(Context context) {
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
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
