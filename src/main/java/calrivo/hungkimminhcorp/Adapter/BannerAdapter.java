/*
 * Shows banners as a swipeable pager of images, one page per entry in the given list, each loaded
 * with Glide and cropped to fill its page. Tapping an image sends an ACTION_VIEW intent for the
 * banner's link, so the system chooses the app that opens it. A banner with an empty or null link
 * does nothing on tap.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.AppBannerModel;
import calrivo.hungkimminhcorp.R;

/**
 * The banner pager: one image a banner, which opens the banner's link.
 */
public class BannerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The list is held, not copied, so a caller that changes it must call notifyDataSetChanged for
     * the pager to follow.
     */
    private final ArrayList<AppBannerModel> banners;

    public BannerAdapter(Context context, ArrayList<AppBannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, as instantiateItem returns it, so an identity
        // comparison matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AppBannerModel banner = banners.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(banner.getBannerUrl()).placeholder(R.drawable.ic_image_holder_grey).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(banner.getLink())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
                }
            }
        });
        // A PagerAdapter must add the page to the container itself, and destroyItem removes it
        // again.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
