/*
 * Supplies a RecyclerView with a staggered grid of book covers, an optional full-width
 * auto-scrolling banner header at position 0, a loading footer at the end, and native ad cells. Ad
 * cells are spliced into the book list as placeholder BookModel entries titled "nativeAd". When
 * banners exist, every book sits one adapter position after its mDataset index and the item count
 * is size + 2; otherwise the count is size + 1. A scroll listener asks OnLoadMoreListener for more
 * data near the end and then blocks further requests until the caller calls setLoaded. The
 * constructor also reads the saved ad configuration to set up native and fullscreen ads, and
 * tapping a cover saves click state and opens a screen chosen by the book's view type id.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.AppBannerModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.Widget.InkPageIndicator;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;

public class MainGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reused for each SharedPreferences write made while handling a cover click.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set true when load-more fires and stays true until setLoaded, so one scroll burst triggers
     * at most one request.
     */
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int totalItemCount;
    private int[] lastVisibleItem;
    /**
     * Column count: 3 when the stored screen size in inches is at least 6, otherwise 2. The stored
     * image width is divided by it to get the cell width.
     */
    private int mCot = 2;
    private int mNumRandom = 0;
    private Context context;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Cell width in pixels. height is overwritten on every item bind from the book's ratio, so it
     * only reflects the most recently bound cell.
     */
    private Double width = 0.0;
    private Double height = 0.0;
    SharedPreferences sp;
    private Database db;
    /**
     * Half of the margin_carview dimension, applied as raw pixels to the title margins.
     */
    private int margin = 0;
    private int mLastVisibleItem = 0;
    /**
     * Static, so it is shared by all adapter instances. Each constructor replaces it and
     * destroyAds sets it to null.
     */
    private static InterstitialAd mInterstitialAd;
    private static String android_id = "";
    private final Random RANDOMISER = new Random();
    private boolean isHaveAdsNative = true;
    /**
     * Index in mDataset of the first ad placeholder. Without a banner header this is also its
     * adapter position.
     */
    private int ADS_POSITION = 1;
    /**
     * Index of the second placeholder, which setAdPageTwo inserts once more than one page is
     * loaded.
     */
    private int ADS_POSITION_2 = 16;
    /**
     * Created only in initNativeAd. The ad binding and setAdPageTwo pull ads from it.
     */
    private NativeAdsManager manager;
    private NativeAd nativeAd;
    private boolean isEpapersmart = false;
    private boolean isAdmob = true;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Local fullscreen ads taken from the config; only the first entry is ever shown.
     */
    ArrayList<LocalAdModel> list = new ArrayList<>();
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ADS_NATIVE = 3;
    private RelativeLayout.LayoutParams paramsCarView;
    /**
     * A non-empty list means a header row exists at position 0 and every book shifts down by one
     * position.
     */
    private ArrayList<AppBannerModel> arrAppBanner;

    /**
     * The context null check skips all setup, including the scroll listener. The RecyclerView's
     * layout manager must be a StaggeredGridLayoutManager, or the cast below fails.
     */
    public MainGridViewAdapter(final Context context, RecyclerView mRecyclerView, ArrayList<BookModel> myDataset, ArrayList<AppBannerModel> arrBanner, StaggeredGridLayoutManager rv) {
        if (context != null) {
            this.context = context;
            sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
            db = Database.getInstance(context);
            arrAppBanner = new ArrayList<>();
            mInterstitialAd = new InterstitialAd(context);
            Cache.mCountClickItem = 0;
            arrAppBanner = arrBanner;
            // mDataset already holds its empty field initialiser here, so pos is 2 with banners
            // and 1 without.
            int pos = getItemCount();
            mDataset = myDataset;
            notifyItemRangeInserted(pos, mDataset.size());
            staggeredGridLayoutManager = rv;
            // Persists the current book list under "OBJECT_BOOK"; addAll does the same after each
            // append.
            Utilities.writeListToFile(context, mDataset, "OBJECT_BOOK");

            if (sp.getFloat(Cache.INCH, 0) >= 6) {
                mCot = 3;
            } else {
                mCot = 2;
            }
            setUpQuangCao(context);
            margin = (int) context.getResources().getDimension(R.dimen.margin_carview) / 2;
            // Example: a stored width of 1080 with 2 columns gives 540, and the default height
            // becomes 540 * 1.4 = 756.
            width = ((double) sp.getInt(Cache.WIDTH_HINH, 0)) / mCot;
            height = width * 1.4;
            final StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Passing null makes the layout manager allocate an array sized to its span
                    // count. That array is then reused as the output for the last completely
                    // visible positions.
                    int[] viewsIds = linearLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPositions(viewsIds);
                    // Reads span index 2 in 3-column mode and index 0 otherwise. Index 2 exists
                    // only when the layout manager has at least three spans.
                    if (sp.getFloat(Cache.INCH, 0) >= 6) {
                        mLastVisibleItem = lastVisibleItem[2];
                    } else {
                        mLastVisibleItem = lastVisibleItem[0];
                    }

                    if (!isLoading) {
                        // Example: 52 items with the last fully visible at position 50 gives 52 <=
                        // 52, so more is requested two items before the end.
                        if (totalItemCount <= (mLastVisibleItem + 2)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, which also stops later
                            // checks until setLoaded is called.
                            isLoading = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Both ends are inclusive: from 20, to 29 gives nextInt(10) + 20, so 20..29. If to is less
     * than from, the bound is not positive and nextInt throws.
     */
    private int generateRandomNumber(int from, int to) {
        return RANDOMISER.nextInt(to + 1 - from) + from;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Lets the caller block load-more requests, for example when no more pages exist.
     */
    public void setDisLoaded() {
        isLoading = true;
    }

    /**
     * Requests up to 3 ads. On success it keeps the first ad and inserts one placeholder at a
     * random early index. A load error is ignored, so no ad cell appears.
     */
    private void initNativeAd(String unitId) {
        manager = new NativeAdsManager(context, unitId, 3);
        manager.loadAds();
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                nativeAd = manager.nextNativeAd();
                int count = manager.getUniqueNativeAdCount();
                Log.e("count ad", count + "");
                int size = mDataset.size();
                // Picks a placeholder index in [0, ITEM_PAGE_BOOK / 2). If ITEM_PAGE_BOOK were 20,
                // that range would be 0..9. No ad is inserted when the index is not below the
                // current book count, or while a banner header is shown.
                int random = RANDOMISER.nextInt(SplassScreen.ITEM_PAGE_BOOK / 2);
                if (random < size && (arrAppBanner == null || arrAppBanner.size() == 0)) {
                    ADS_POSITION = random;
                    Log.e("pos_random", random + "");
                    isHaveAdsNative = true;
                    BookModel book = new BookModel();
                    book.setBookTitle("nativeAd");
                    // Inserting the placeholder shifts every later book one index down, and the
                    // full refresh redraws them.
                    mDataset.add(ADS_POSITION, book);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
    }

    /**
     * Loads one ad directly instead of through the manager. A failed load removes whatever entry
     * sits at ADS_POSITION, at most once, guarded by isHaveAdsNative.
     */
    private void initSingleNativeAd(String unitId) {
        nativeAd = new NativeAd(context, unitId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                MyUtils.showToastDebug(context, "Load ad error, remove position");
                if (isHaveAdsNative) {
                    if (ADS_POSITION < mDataset.size()) {
                        isHaveAdsNative = false;
                        mDataset.remove(ADS_POSITION);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                int size = mDataset.size();
                int random = RANDOMISER.nextInt(SplassScreen.ITEM_PAGE_BOOK / 2);
                if (random < size) {
                    ADS_POSITION = random;
                    Log.e("pos_random", random + "");
                    isHaveAdsNative = true;
                    BookModel book = new BookModel();
                    book.setBookTitle("nativeAd");
                    mDataset.add(ADS_POSITION, book);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyDataSetChanged();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }


    /**
     * With banners, only header, footer and item types are returned, so a placeholder there is
     * drawn as an ordinary item. Without banners, the footer test comes first, which keeps
     * mDataset.get(position) in range.
     */
    @Override
    public int getItemViewType(int position) {
        if (arrAppBanner != null && arrAppBanner.size() > 0) {
            if (isPositionHeader(position))
                return TYPE_HEADER;

            if (isPositionFooter(position)) {
                return TYPE_FOOTER;
            }
        } else {
            if (isPositionFooter(position)) {
                return TYPE_FOOTER;
            }
            // The first ad cell needs a placeholder exactly at ADS_POSITION and a loaded ad.
            if (isHaveAdsNative == true && ADS_POSITION == position && "nativeAd".equals(mDataset.get(position).getBookTitle()) && nativeAd != null && nativeAd.isAdLoaded()) {
                return TYPE_ADS_NATIVE;
            }

            // The second ad is recognised by its "nativeAd" placeholder title. This check only
            // applies once ADS_POSITION_2 has reached ITEM_PAGE_BOOK, because it starts at 16.
            if(isHaveAdsNative == true && ADS_POSITION_2 >= SplassScreen.ITEM_PAGE_BOOK && mDataset.get(position).getBookTitle().equals("nativeAd") && nativeAd!=null && nativeAd.isAdLoaded()){
                return TYPE_ADS_NATIVE;
            }
        }
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Example: 10 books with banners puts the header at 0, books at 1..10 and the footer at 11.
     * Without banners the footer is at 10.
     */
    private boolean isPositionFooter(int position) {
        if (arrAppBanner != null && arrAppBanner.size() > 0) {
            return position == mDataset.size() + 1;
        } else {
            return position == mDataset.size();
        }
    }

    /**
     * Unknown view types return null, but getItemViewType only produces the four handled here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View viewH = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_recycle, parent, false);
            holder = new DataHeaderHolder(viewH);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item, parent, false);

            holder = new DataObjectHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            holder = new LoadingViewHolder(v);
        } else if (viewType == TYPE_ADS_NATIVE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_ads_native, parent, false);

            holder = new AdsHolder(view);
        }
        return holder;
    }

    /**
     * Replaces the banner list first, so pos reflects the new header state, and takes pos before
     * appending.
     */
    public void addAll(ArrayList<BookModel> myDataset, ArrayList<AppBannerModel> arrBanner, StaggeredGridLayoutManager rv) {
        arrAppBanner = arrBanner;
        int pos = getItemCount();
        mDataset.addAll(myDataset);
        notifyItemRangeInserted(pos, myDataset.size());
        staggeredGridLayoutManager = rv;
        Utilities.writeListToFile(context, mDataset, "OBJECT_BOOK");
    }

    /**
     * Chooses the binding by holder class rather than view type, so each branch matches one holder
     * created in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataHeaderHolder) {
            DataHeaderHolder headerHolder = (DataHeaderHolder) holder;
            if (arrAppBanner != null && arrAppBanner.size() > 0) {
                // Full span stretches the header across every column of the staggered grid.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerHolder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
                BannerAdapter bannerAdapter = new BannerAdapter(context, arrAppBanner);
                headerHolder.autoScrollViewPager.startAutoScroll();
                headerHolder.autoScrollViewPager.setAdapter(bannerAdapter);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerHolder.inkPageIndicator.setViewPager(headerHolder.autoScrollViewPager);
                }
            }
        } else if (holder instanceof DataObjectHolder) {
            final DataObjectHolder dataHolder = (DataObjectHolder) holder;
            final BookModel model;
            final int finalPosition;
            // Turns the adapter position into an mDataset index by removing the header offset.
            if (arrAppBanner != null && arrAppBanner.size() > 0) {
                model = mDataset.get(position - 1);
                finalPosition = position - 1;
            } else {
                model = mDataset.get(position);
                finalPosition = position;
            }
            dataHolder.txtTileBook.setText(model.getBookTitle());
            // Example: width 540 and ratio 1.5 give a cover height of 810.
            height = width * model.getRatio();
            paramsCarView = new RelativeLayout.LayoutParams(width.intValue(), height.intValue());
            // -1 is the value RelativeLayout uses for a true rule.
            paramsCarView.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            Log.e("height:", height.intValue() + " --- " + (height.intValue() - dp2px(dataHolder.imageItem.getContext(), margin) * 2));
            RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTitle.setMargins(margin, margin, margin, margin);

            paramsTitle.addRule(RelativeLayout.BELOW, R.id.imageItem);
            dataHolder.imageItem.setLayoutParams(paramsCarView);
            dataHolder.txtTileBook.setLayoutParams(paramsTitle);

            // Glide's override needs positive sizes, so when no screen width was stored (width 0)
            // no cover is loaded.
            if ((width.intValue() > 0) && (height.intValue() > 0)) {
                Glide.with(dataHolder.imageItem.getContext())
                        .load(model.getCoverSmall())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(width.intValue(), height.intValue())
                        .centerCrop()
                        .into(dataHolder.imageItem);
            }

            // Checked at bind time and captured by the click listener, so a page saved after
            // binding is not seen until the next bind.
            final boolean isExists = db.IsExistsPageBookImage(String.valueOf(model.getBookId()));
            dataHolder.imageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("position", "" + finalPosition);
                    Cache.mCountClickItem++;
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    // Stores the mDataset index, not the adapter position.
                    editor.putInt(Cache.VITRI_BAI, finalPosition);
                    editor.apply();
                    Cache.PosClickListPageAudioBook = 0;
                    Cache.bookName = model.getBookTitle();
                    // Loads a 300x300 bitmap asynchronously into Cache.bitmapCoverBook. The next
                    // screen is opened without waiting for it.
                    Glide.with(dataHolder.imageItem.getContext())
                            .load(model.getCoverSmall())
                            .asBitmap()
                            .error(R.drawable.ic_logo_epapersmart)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(new SimpleTarget<Bitmap>(300, 300) {
                                @Override
                                public void onResourceReady(final Bitmap bitmap,
                                                            final GlideAnimation<? super Bitmap>
                                                                    glideAnimation) {
                                    Cache.bitmapCoverBook = bitmap;
                                }
                            });
                    Intent intentServiceStop = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
                    holder.itemView.getContext().stopService(intentServiceStop);
                    // Every NUMBER_CLICK_SHOW_ADS clicks, load a new interstitial
                    if (!TextUtils.isEmpty(mFullscreen_ad_unit_id)) {
                        if (Cache.mCountClickItem == Cache.NUMBER_CLICK_SHOW_ADS) {
                            Cache.mCountClickItem = 0;
                            requestNewInterstitial();
                        }
                    }
                    ToGoClassPlay(v, dataHolder, finalPosition, isExists);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner shows only when the list is at least ITEM_COUNT long and a multiple of
            // 50. For example, it shows at 100 entries and hides at 120, where a short last page
            // means no more data. Ad placeholders are not counted.
            int size = mDataset.size();
            for (BookModel book : mDataset) if ("nativeAd".equals(book.getBookTitle())) size--;
            if (size < MainActivity.ITEM_COUNT) {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                if (size >= MainActivity.ITEM_COUNT && size % 50 == 0) {
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } else {
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof AdsHolder) {
            // Each bind pulls the next ad from the manager created in initNativeAd. The ad shown
            // may differ from the one getItemViewType checked.
            nativeAd = manager.nextNativeAd();
            Log.e("pos_random2_psss", position + "");
            AdsHolder ads = (AdsHolder) holder;
            ads.title.setText(nativeAd.getAdTitle());

            ads.media.setNativeAd(nativeAd);

            ads.btnInstall.setText(nativeAd.getAdCallToAction());

            // Recycled holders are cleared first so AdChoices views do not pile up.
            ads.adChoice.removeAllViews();

            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });
            ads.adChoice.addView(adChoicesView);

            // Only the media view, title and button respond to clicks. Interaction is registered
            // on the whole container.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(ads.media);
            clickableViews.add(ads.title);
            clickableViews.add(ads.btnInstall);

            nativeAd.registerViewForInteraction(ads.container, clickableViews);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }


    /**
     * Example: 10 books give 12 items with banners (header and footer) and 11 without (footer
     * only).
     */
    @Override
    public int getItemCount() {
        if (arrAppBanner != null && arrAppBanner.size() > 0) {
            return mDataset.size() + 2;
        } else {
            return mDataset.size() + 1;
        }
    }

    /**
     * Holds books and ad placeholders together. Field initialisers run before the constructor
     * body, so it is non-null there.
     */
    private ArrayList<BookModel> mDataset = new ArrayList<>();

    /**
     * Replaces the list with a copy of the given books. ADS_POSITION keeps its value and is not
     * recomputed.
     */
    public void setFilter(ArrayList<BookModel> arrBookModel) {
        mDataset = new ArrayList<>();
        mDataset.addAll(arrBookModel);
        notifyDataSetChanged();
    }

    /**
     * Optionally places the second ad, then redraws everything.
     */
    public void setnotifyDataSetChanged() {
        setAdPageTwo();
        notifyDataSetChanged();
    }

    /**
     * Places the second placeholder at a random index from LAST_INDEX to the last index, and keeps
     * it only if it is at or beyond one page. If ITEM_PAGE_BOOK were 20 and LAST_INDEX "20", a
     * list of 40 gives 20..39, so any pick is kept. A non-numeric LAST_INDEX makes parseInt throw.
     * It does not notify; its callers do.
     */
    private void setAdPageTwo() {
        if(mDataset != null){
            if(isHaveAdsNative == true && mDataset.size() > SplassScreen.ITEM_PAGE_BOOK && nativeAd!=null && nativeAd.isAdLoaded()){
                if(Integer.parseInt(MainActivity.LAST_INDEX) < mDataset.size()){
                    int random2 = generateRandomNumber(Integer.parseInt(MainActivity.LAST_INDEX),mDataset.size() - 1);
                    nativeAd = manager.nextNativeAd();
                    Log.e("pos_random2", random2 + "");
                    if (random2 >= SplassScreen.ITEM_PAGE_BOOK && random2 < mDataset.size()) {
                        ADS_POSITION_2 = random2;
                        isHaveAdsNative = true;
                        BookModel book = new BookModel();
                        book.setBookTitle("nativeAd");
                        mDataset.add(ADS_POSITION_2, book);
                    }
                }
            }
        }
    }

    /**
     * Appends the new books, then places the second ad, with one full refresh at the end.
     */
    public void setDataChange(final ArrayList<BookModel> arrBookModel) {
            mDataset.addAll(arrBookModel);
            setAdPageTwo();
            notifyDataSetChanged();
    }

    /**
     * References to one cover cell. Its onClick does nothing; cover clicks are wired in
     * onBindViewHolder.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageItem;
        CardView card_view;
        TextView txtTileBook;

        public DataObjectHolder(View itemView) {
            super(itemView);
            imageItem = (ImageView) itemView.findViewById(R.id.imageItem);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            txtTileBook = (TextView) itemView.findViewById(R.id.txtTileBook);
            // measure(0, 0) means UNSPECIFIED with size 0, so the title is measured unconstrained
            // before layout.
            txtTileBook.measure(0, 0);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * The given method you have to use to calculate height for the TextView
     */
    public static int getHeight(TextView t, int screenWidth) {
        //The max Width and Height Available for the TextView
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        //Calculate the Height your TextView would take if its Parent Layout has the above measurements
        t.measure(widthMeasureSpec, heightMeasureSpec);

        //At last return the Measured Height
        return t.getMeasuredHeight();
    }

    /**
     * Example: 8 dp at density 2.0 gives 16 px; the cast truncates any fraction.
     */
    private int dp2px(Context c, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    /**
     * Three paths: a book already in the database opens the player with its index and the whole
     * list. Online, the screen is chosen by view type id 1, 2, 3 or 4, and any other id opens
     * nothing. Offline, media is stopped and an alert is shown.
     */
    private void ToGoClassPlay(View v, DataObjectHolder dataHolder, int position, boolean isExists) {
        if (isExists) {
            Intent intent = new Intent(dataHolder.imageItem.getContext(), Media_Player_HubApp.class);
            intent.putExtra("position", position);
            intent.putExtra("arrBook", mDataset);
            // CLEAR_TOP with SINGLE_TOP reuses an existing player instance on the back stack
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            v.getContext().startActivity(intent);
        } else if (Utilities.checkInternetConnection(dataHolder.imageItem.getContext())) {
            editor = sp.edit();
            // Clears the saved media URL before a new screen opens.
            editor.putString(Cache.MEDIA_URL, "");
            editor.apply();
            Intent intent;
            if (mDataset.get(position).getViewTypeId() == 3) {
                Cache.ViewType = 3;
                intent = new Intent(dataHolder.imageItem.getContext(), List_Youtube.class);
                intent.putExtra("bookModel", mDataset.get(position));
                v.getContext().startActivity(intent);
            } else if (mDataset.get(position).getViewTypeId() == 1) {
                Cache.ViewType = 1;
                intent = new Intent(dataHolder.imageItem.getContext(), Media_Player_HubApp.class);
                intent.putExtra("bookModel", mDataset.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(intent);
            } else if (mDataset.get(position).getViewTypeId() == 4) {
                Cache.ViewType = 1;
                Intent intentServiceStop = new Intent(dataHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                dataHolder.itemView.getContext().stopService(intentServiceStop);
                // Uses the adapter's context, then broadcasts ACTION_TOOLBAR_MEDIA so listeners
                // can update the toolbar media state.
                intent = new Intent(context, EpubViewerActivity.class);
                intent.putExtra("BOOK_MODEL", mDataset.get(position));
                context.startActivity(intent);
                Intent intentMain = new Intent();
                intentMain.setAction("ACTION_TOOLBAR_MEDIA");
                context.sendBroadcast(intentMain);
            } else if (mDataset.get(position).getViewTypeId() == 2) {
                Intent intentServiceStop = new Intent(dataHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                dataHolder.itemView.getContext().stopService(intentServiceStop);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();
                Cache.ViewType = 2;
                intent = new Intent(dataHolder.itemView.getContext(), Audio_Book.class);
                intent.putExtra("bookModel", mDataset.get(position));
                intent.putExtra("isMain", false);
                v.getContext().startActivity(intent);
            }

        } else {
            Intent intentServiceStop = new Intent(dataHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
            dataHolder.itemView.getContext().stopService(intentServiceStop);
            Utilities.showAlertDialog(dataHolder.imageItem.getContext(),
                    dataHolder.itemView.getContext().getText(R.string.notify).toString(),
                    dataHolder.itemView.getContext().getText(R.string.internet_not_connected).toString());
        }
    }

    /**
     * Footer holder; visibility of its spinner is decided on each bind.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }


    private class DataHeaderHolder extends RecyclerView.ViewHolder {
        private AutoScrollViewPager autoScrollViewPager;
        private InkPageIndicator inkPageIndicator;

        private DataHeaderHolder(View itemView) {
            super(itemView);
            autoScrollViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.pager);
            inkPageIndicator = (InkPageIndicator) itemView.findViewById(R.id.indicator);
            // Pager height is 30% of the stored screen height; the 1080 default gives 324 px.
            autoScrollViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (sp.getInt(Cache.HEIGHT_HINH, 1080) * 0.3)));
        }
    }


    // Set up native and fullscreen ads from the saved ad configuration
    private void setUpQuangCao(Context c) {
        // Network ids: 1 means local ads, 2 AdMob and 3 Facebook; native ads are only set up for
        // id 3.
        android_id = Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null result means no saved configuration and no ads. The loaded object is assumed to
        // be an AdsAppModel.
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(c, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {
            AdConfigModel adNative = adsProviderModel.getNative();
            if (adNative != null && adNative.getAdNetworkId() == 3) {
                String native_ad_unit_id = adNative.getExternalAd().getAdUnitId();
                if (!TextUtils.isEmpty(native_ad_unit_id)) {
                    initNativeAd(adNative.getExternalAd().getAdUnitId());
                }

            }

            AdConfigModel config = adsProviderModel.getInterstitial();
            if (config != null) {
                if (config.getAdNetworkId() == 1) {
                    isEpapersmart = true;
                    setupEpapersmartFullscreen(config);
                } else {
                    // For interstitial ids other than 1, getExternalAd must be non-null.
                    String fullscreen_ad_unit_id = config.getExternalAd().getAdUnitId();
                    if (!TextUtils.isEmpty(fullscreen_ad_unit_id)) {
                        mFullscreen_ad_unit_id = fullscreen_ad_unit_id;
                        if (config.getAdNetworkId() == 2) {
                            isAdmob = true;
                            setupAdmobFullBanner(mFullscreen_ad_unit_id);
                        } else if (config.getAdNetworkId() == 3) {
                            isAdmob = false;
                            setupFacebookFullscreen(mFullscreen_ad_unit_id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads immediately, so an ad can be ready before the first click threshold is reached.
     */
    private void setupAdmobFullBanner(String unit_id) {
        if (!TextUtils.isEmpty(unit_id)) {
            mInterstitialAd.setAdUnitId(unit_id);
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("errorCode", errorCode + "");
                }
            });
            requestNewInterstitial();
        }
    }

    /**
     * Picks the network from isAdmob and skips a null ad object, for example after destroyAds.
     */
    private void requestNewInterstitial() {
        if (isAdmob) {
            if (mInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        } else {
            if (facebookInterstitialAd != null) {
                facebookInterstitialAd.loadAd();
            }
        }

    }

    /**
     * Shows an interstitial only if one has loaded. The local-ad path runs independently and is
     * also gated by the click counter.
     */
    public void showFullBanner() {
        if (isAdmob) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else {
            if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                facebookInterstitialAd.show();
            }
        }

        if (isEpapersmart) {
            showAdEpapersmart();
        }
    }

    /**
     * Empty unless an AdMob or Facebook unit id was configured. The click handler checks it before
     * reloading.
     */
    private String mFullscreen_ad_unit_id = "";

    /**
     * Only creates the ad, with callbacks that do nothing. The first load happens in
     * requestNewInterstitial when the click counter reaches its threshold.
     */
    private void setupFacebookFullscreen(String unitId) {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, unitId);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Releases the Facebook interstitial and drops the static AdMob references held by
     * SplassScreen and this adapter.
     */
    public void destroyAds() {
        // After this, requestNewInterstitial and showFullBanner skip AdMob. Because the field is
        // static, this also affects other instances until a constructor runs again.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        if (SplassScreen.admobInterstitialAd != null) {
            SplassScreen.admobInterstitialAd = null;
        }
        mInterstitialAd = null;
    }

    private void setupEpapersmartFullscreen(AdConfigModel config) {
        if (config != null) {
            list = config.getLocalAds();
        }
    }

    /**
     * Launches only the first local ad, and only when the click count equals the threshold
     * exactly, then resets the count.
     */
    private void showAdEpapersmart() {
        if (list != null && list.size() > 0) {
            if (Cache.mCountClickItem == Cache.NUMBER_CLICK_SHOW_ADS) {
                Cache.mCountClickItem = 0;
                Intent intent = new Intent(context, EpapersmartAdsActivity.class);
                intent.putExtra("LOCAL_MODEL", list.get(0));
                intent.putExtra("IS_ONLY_CLOSE", true);
                context.startActivity(intent);
            }
        }
    }

    /**
     * References to one native ad cell. Its onClick does nothing; clicks go through
     * registerViewForInteraction.
     */
    private class AdsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaView media;
        TextView title;
        Button btnInstall;
        LinearLayout adChoice;
        LinearLayout container;

        private AdsHolder(View itemView) {
            super(itemView);
            media = (MediaView) itemView.findViewById(R.id.native_ad_media);
            title = (TextView) itemView.findViewById(R.id.native_ad_title);
            btnInstall = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            adChoice = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            container = (LinearLayout) itemView.findViewById(R.id.native_ad_unit);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
