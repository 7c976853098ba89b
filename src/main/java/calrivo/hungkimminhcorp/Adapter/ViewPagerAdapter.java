/*
 * Builds the swipeable pages for a list of PageModel entries, inflating one layout per page.
 * Depending on the page type and on which fields are empty, a page shows inline HTML in a WebView,
 * a zoomable image fetched through Glide, or a button that opens the HTML in a full-screen dialog.
 * Tapping the page area or the image, or touching down on the inline text, broadcasts
 * ACTION_IMAGE_ADAPTER and stores a chosen media URL in urlMp3, which other code reads back
 * through getUrlMp3. The adapter keeps the very list handed to the constructor, so delete()
 * empties the caller's list too.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The empty list here is replaced by the constructor's argument, so every read goes to the
     * caller's list.
     */
    ArrayList<PageModel> arrPage = new ArrayList<>();
    /**
     * Page HTML is wrapped as head + htmlHeader + html + htmlFooter, so the style block from head
     * comes before the opening html tag.
     */
    String htmlHeader = "<html><body>";
    String htmlFooter = "</body></html>";
    /**
     * Set in the constructor; its CSS stretches every img to the full width with auto height and
     * sets the body font.
     */
    String head = "";
    /**
     * Read from preferences in the constructor, staying 0 when the keys are absent.
     */
    int width = 0;
    int height = 0;

    Context context;
    LayoutInflater inflater;
    SharedPreferences sp;
    /**
     * Holds the URL picked by the most recent tap on any page; it is null until the first tap and
     * is overwritten by each later one.
     */
    public String urlMp3;


    /**
     * The list reference is stored as is, so later changes to it show through getCount and
     * instantiateItem.
     */
    public ViewPagerAdapter(Context context, ArrayList<PageModel> arr) {
        this.context = context;
        this.arrPage = arr;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        width = sp.getInt(Cache.WIDTH_HINH, 0);
        height = sp.getInt(Cache.HEIGHT_HINH, 0);
        head = "<head> <style>img{display: inline;height: auto;max-width: 100%; width:100%;}</style> <style>body {font-family: 'Roboto';  }</style></head>";
    }

    @Override
    public int getCount() {
        return arrPage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the page key, so identity
        // comparison is enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Log.e("position viewPager",position+"");

        // The inflater is fetched again for every page and kept in the field.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the view is added to the container explicitly just before
        // it is returned.
        View itemView = inflater.inflate(R.layout.layout_media_player_item, container,
                false);
        final SubsamplingScaleImageView imgMedia = (SubsamplingScaleImageView) itemView.findViewById(R.id.imageMediaItem);
        imgMedia.setZoomEnabled(true);
        // A double tap zooms to 5 times scale.
        imgMedia.setDoubleTapZoomScale(5.0f);

        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        final ImageView imgText = (ImageView) itemView.findViewById(R.id.imgText);
        final RelativeLayout relaContenMediaItem = (RelativeLayout) itemView.findViewById(R.id.relaContenMediaItem);
        WebView webViewText= (WebView) itemView.findViewById(R.id.wvTextPage);
        webViewText.setBackgroundColor(context.getResources().getColor(R.color.grey_300));

        // equals is called on the page type, so every page needs a non-null type. A type matching
        // none of the three branches keeps the layout's own visibility defaults.
        if (arrPage.get(position).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {

                webViewText.setVisibility(View.VISIBLE);
                imgMedia.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imgText.setVisibility(View.GONE);

                String html = (arrPage.get(position).getHTML());

                // Only the exact attribute width="500" is rewritten, for example to width="100%",
                // so such embedded elements fit the screen; any other width value is left
                // unchanged.
                html = html.replace("width=\"500\"", "width=\"100%\"");

                String htmlContent = "";
                htmlContent = htmlContent + htmlHeader;
                htmlContent = htmlContent + html;
                htmlContent = htmlContent + htmlFooter;
                // Returning false makes links open inside this WebView instead of being handed to
                // another app.
                webViewText.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false; // let the WebView load the url itself
                    }
                });
                webViewText.setScrollbarFadingEnabled(false);
                WebSettings webSettings = webViewText.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Text zoom 100 and disabled zoom keep the inline text at its normal size, unlike
                // the dialog below, which uses 124 and allows zoom.
                webSettings.setTextZoom(100);
                webSettings.setSupportZoom(false);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // With a null base URL the page loads as about:blank, so relative resource paths
                // in the HTML have nothing to resolve against.
                webViewText.loadDataWithBaseURL(null, head+htmlContent, "text/html", "UTF-8",null);
            } else {
                // A text-audio page with no HTML falls back to showing the image with its spinner.
                webViewText.setVisibility(View.GONE);
                imgMedia.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                imgText.setVisibility(View.GONE);
            }
        } else if (arrPage.get(position).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
            webViewText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())){
                imgText.setVisibility(View.VISIBLE);
            }else {
                imgText.setVisibility(View.GONE);
            }
            // A page that has a video URL hides the image; the text button appears only when HTML
            // exists.
            if (!TextUtils.isEmpty(arrPage.get(position).getVideoUrl())){
                imgMedia.setVisibility(View.GONE);
            }else {
                imgMedia.setVisibility(View.VISIBLE);
            }

        }else if (arrPage.get(position).getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO)){
            // This page type always shows the image and spinner, adding the text button only when
            // HTML exists.
            webViewText.setVisibility(View.GONE);
            imgMedia.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())){
                imgText.setVisibility(View.VISIBLE);
            }else {
                imgText.setVisibility(View.GONE);
            }
        }
        //hien thi html
        imgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String htmlContent = "";
                htmlContent = htmlContent + htmlHeader;
                final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
                // A ColorDrawable of 0 is fully transparent, so only the dialog layout itself is
                // drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.layout_text_page_item);
                ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                String html =  arrPage.get(position).getHTML();

                htmlContent = htmlContent + html;
                htmlContent = htmlContent + htmlFooter;

                WebView webViewText = (WebView) dialog.findViewById(R.id.wvTextPage);
                webViewText.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false; // let the WebView load the url itself
                    }
                });
                WebSettings webSettings = webViewText.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setTextZoom(124);
                webSettings.setSupportZoom(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                webViewText.loadDataWithBaseURL(null, head+htmlContent, "text/html", "UTF-8", null);
                webViewText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
                dialog.show();
            }
        });
        // The image is loaded only when the branches above left imgMedia visible, so pages that
        // show HTML or have a video URL start no download.
        PageModel page = arrPage.get(position);
        if (page != null && imgMedia.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            setImage(page, context, imgMedia, progressBar);
        }
        // Prefers the local media URL and falls back to getMediaUrl. sendBroadcast is
        // asynchronous, so a receiver on the main thread runs after setUrlMp3 and sees the new
        // URL.
        relaContenMediaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getMediaUrl());
                }
            }
        });
         // Same as the page-area tap, except the fallback when no local URL exists is getAudioUrl
         // rather than getMediaUrl.
         imgMedia.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
        v.getContext().sendBroadcast(intent);
        setUrlMp3(arrPage.get(position).getLocalMediaUrl());
        } else {
        Intent intent = new Intent();
        intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
        v.getContext().sendBroadcast(intent);
        setUrlMp3(arrPage.get(position).getAudioUrl());
        }
        }
        });
        // Only ACTION_DOWN acts, so each gesture triggers once. Returning false lets the WebView
        // still receive the touch to scroll and follow links.
        webViewText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {

                        Intent intent = new Intent();
                        intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                        v.getContext().sendBroadcast(intent);
                        setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                    } else {

                        Intent intent = new Intent();
                        intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                        v.getContext().sendBroadcast(intent);
                        setUrlMp3(arrPage.get(position).getMediaUrl());
                    }
                }
                return false;
            }
        });


        // The returned view doubles as the key that isViewFromObject and destroyItem receive.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it can be removed directly.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Clears the shared list, so getCount drops to 0. The pager notices only after
     * notifyDataSetChanged, which this method does not call.
     */
    public void delete() {
        if (arrPage.size() > 0) {
            arrPage.clear();
        }
    }

    public String getUrlMp3() {
        return urlMp3;
    }

    public void setUrlMp3(String urlMp3) {
        this.urlMp3 = urlMp3;
    }

    /**
     * Uses the application context, so the request is not tied to an activity's lifecycle.
     * SIZE_ORIGINAL asks for the bitmap at full resolution, which suits the subsampling view's
     * deep zoom. The 0.0001f thumbnail requests a tiny preview alongside the full image, and
     * RESULT caches the transformed bitmap on disk.
     */
    private void setImage(PageModel page, Context context, final SubsamplingScaleImageView imgMedia, final ProgressBar progressBar) {
        Glide.with(context.getApplicationContext()).load(page.getPageFullSizeUrl()).asBitmap().priority(Priority.IMMEDIATE).thumbnail(0.0001f)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).fitCenter()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("onResourceReady", "onResourceReady");
                        // The bitmap goes into the zoomable view, and only then is the spinner
                        // hidden.
                        imgMedia.setImage(ImageSource.bitmap(bitmap));
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

}
