/*
 * Shows a grid of published apps as cards, sizes each card from screen metrics stored in shared
 * preferences, and asks the owner for more items when scrolling nears the end. A tap on a card
 * checks connectivity and picks an access code: the one saved in the local database for an app
 * already stored, otherwise the app's own code. It then calls the server's getAppInfo with that
 * code and the device ID. Depending on the reply it opens the splash screen, shows an about dialog
 * first, sends the user to login or to the code web view, or shows an error. The width and height
 * fields are shared between binding and image loading, so every bind sets them before any image
 * request.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;

public class ItemAppPublishAdapter extends RecyclerView.Adapter<ItemAppPublishAdapter.DataObjectHolder>{

    /**
     * Preferences file "MyFileRef", read on every bind for the stored inch size and image width
     * and height that drive card sizing.
     */
    SharedPreferences sp;
    /**
     * Optional callback run by the scroll listener when the end of the list is near; it may stay
     * null, and loading is still marked as in progress.
     */
    OnLoadMoreListener mOnLoadMoreListener;
    Database db;
    WebServicesRetrofit wsRef;
    Utilities utilities;
    Context context;
    RelativeLayout.LayoutParams params;
    /**
     * Backing list for the grid. The constructor keeps the caller's list itself, while setFilter
     * swaps in a fresh copy.
     */
    ArrayList<AppModel> mDataset;
    /**
     * Number of items before the end at which more are requested: with 20 items and the last
     * visible at position 15, 20 <= 15 + 5 fires the request.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true once a load-more request fires and cleared only by setLoaded, so each request fires
     * once until the owner confirms the new page arrived.
     */
    private boolean isLoading;
    /**
     * Card image size in pixels, recomputed in onBindViewHolder and then read by loadImage for its
     * override size.
     */
    int  width = 0, height = 0;
    private boolean isError = false;

    /**
     * The RecyclerView must already have a GridLayoutManager, because the cast below fails for any
     * other layout manager.
     */
    public ItemAppPublishAdapter(ArrayList<AppModel> myDataset, Context context, RecyclerView recyclerView) {
        this.context = context;
        mDataset = myDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        wsRef    = new WebServicesRetrofit(context);
        utilities = new Utilities(context);
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts are read from the layout manager on every scroll event, so they reflect
                // items added since the last event.
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager
                        .findLastVisibleItemPosition();
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so later scrolls stay
                    // silent until setLoaded is called.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the RecyclerView controls when the row is
        // added.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_layout_item_content_section, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        final AppModel app = mDataset.get(position);
        holder.imageItem.setVisibility(View.VISIBLE);
        // Fixing the title at exactly two lines makes getHeight return the same two-line height
        // for short and long names, keeping the cards even.
        holder.txtTitleTask.setLines(2);
        holder.txtTitleTask.setText(app.getAppName());
        // Clears any pending Glide request on the recycled row so an older image cannot land in
        // this position.
        Glide.clear(holder.itemView);
        // Picks size divisors by stored screen size. With a 1080 x 1920 store and 4 inches or less
        // (including the 0.0 default), the card is 337 x 384. Above 4 and below 6 it is 337 x 349.
        // At 6 or more it is 251 x 295.
        if (sp.getFloat(Cache.INCH,0.0f) <= 4) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2f);
            height = sp.getInt(Cache.HEIGHT_HINH, 0) / 5;
        } else if (4 < sp.getFloat(Cache.INCH,0.0f) && sp.getFloat(Cache.INCH,0.0f) < 6) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2f);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 5.5);
        } else {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 4.3);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 6.5);
        }
        // Card height is the image height plus the measured title height at the card width, so the
        // title never overlaps the image area.
        params = new RelativeLayout.LayoutParams(width,height + getHeight(holder.txtTitleTask,width));
        params.setMargins((int) context.getResources().getDimension(R.dimen.hubs_publish_margin_left),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_top),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_right),(int) context.getResources().getDimension(R.dimen.hubs_publish_margin_bottom));
        holder.cardView.setLayoutParams(params);
        // Apps already saved locally prefer their stored logo path. New apps go straight to the
        // layout logo URL, with BlogActivity.URL_IMG as the fallback when the value is empty.
        if (db.isExistsAppInfo(app.getAppId())) {
            if (TextUtils.isEmpty(app.getLocalImageLogo())) {
                if (app.getLayout() != null && !TextUtils.isEmpty(app.getLayout().getLogoUrl())) {
                    loadImage(context, holder.imageItem, app.getLayout().getLogoUrl());
                } else {
                    loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
                }
            } else {
                loadImage(context, holder.imageItem, app.getLocalImageLogo());
            }
        } else {
            if (TextUtils.isEmpty(app.getLayout().getLogoUrl())) {
                loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
            } else {
                loadImage(context, holder.imageItem, app.getLayout().getLogoUrl());
            }
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, the tap shows a snackbar with a reconnect action and sends
                // nothing to the server.
                if (Utilities.checkInternetConnection(context)) {
                    Log.e("customerId click", utilities.getCustomerID() + "");
                    if (db.isExistsAppInfo(app.getAppId())) {
                        // A stored app is requested with the code saved for it in the database,
                        // which takes priority over the model's own code inside
                        // actionRequestServer.
                        String strAppCode = db.getAppCode(String.valueOf(app.getAppId()));
                        actionRequestServer(holder.itemView, app, position, strAppCode);
                    } else {
                        // For an app not yet stored, the layout logo and splash URLs and the first
                        // menu's reference id are copied into the model before the request. An
                        // empty code then makes actionRequestServer fall back to the model's app
                        // code.
                        app.setLocalImageLogo(app.getLayout().getLogoUrl());
                        app.setLocalImageStringSplass(app.getLayout().getSplashingImageUrl());
                        if (app.getMenus()!= null && app.getMenus().size()>0){
                            app.setReferenceItemIdFirst(String.valueOf(app.getMenus().get(0).getReferenceItemId()));
                        }
                        actionRequestServer(holder.itemView, app, position, "");
                    }
                } else  {
                        showSnackbar(holder.itemView, position);
                    }
                }
        });

        // A pending click set by clickItem is cleared on both the bound model and the list entry
        // before performClick. The rebind that performClick may cause then does not click again.
        if (app.isClicked()) {
            app.setClicked(false);
            mDataset.get(position).setClicked(false);
            holder.cardView.performClick();
        }
    }

    /**
     * The owner registers here to be told when the grid nears its end.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * The owner must call this after appending a page, or the scroll listener never asks for more.
     */
    public void setLoaded() {
        isLoading = false;
    }


    @Override
    public int getItemCount() {
        return  mDataset.size();
    }

    /**
     * Looks up the image, title and card views once per row so binding does not search the layout
     * again.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageItem;
        TextView txtTitleTask;
        CardView cardView;
        public DataObjectHolder(View itemView) {
            super(itemView);
            imageItem       = (ImageView)itemView.findViewById(R.id.imgTask);
            txtTitleTask    = (TextView) itemView.findViewById(R.id.txtTitleTask);
            cardView = (CardView)itemView.findViewById(R.id.card_view);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Matches by app id instead of by reference. A found item is flagged and rebound, so the tap
     * runs through onBindViewHolder. An app not in the list is sent as an ACTION_INPUT_CODE
     * broadcast carrying its code. Null input does nothing.
     */
    public void clickItem(AppModel app) {
        if (app != null) {
            int position = -1;
            for (int i = 0; i < mDataset.size(); i++) {
                if (mDataset.get(i).getAppId() == app.getAppId()) {
                    position = i;
                    break;
                }
            }

            if (position > -1) {
                mDataset.get(position).setClicked(true);
                notifyItemChanged(position);
            } else {
                if (context != null) {
                    Intent intentReceive = new Intent("ACTION_INPUT_CODE");
                    intentReceive.putExtra("APP_CODE", app.getAppCode());
                    context.sendBroadcast(intentReceive);
                }
            }
        }
    }
    /**
     * Measures the view with the width as an upper bound and no height limit, then returns the
     * measured height. The call changes the view's measured size as a side effect.
     */
    public static int getHeight(TextView txtView,int screenWidth) {
        int spec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        txtView.measure(spec, spec2);
        return txtView.getMeasuredHeight();
    }

    /**
     * The snackbar stays until dismissed. Its reconnect action checks the connection again: a
     * stored app opens the splash screen from its saved record, and the finish broadcast is sent
     * even when that record is null. An app that is not stored gets a prompt dialog, and a
     * connection that is still down produces a new snackbar with the same action.
     */
    private void showSnackbar(final View v,final int position) {
        Snackbar snackbar = Snackbar
                .make(v, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(context)) {
                            if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                                AppModel appModel = db.getAppInfo(String.valueOf(mDataset.get(position).getAppId()));
                                if (appModel != null) {
                                    Intent goActivity = new Intent(context, SplassScreen.class);
                                    goActivity.putExtra(SplassScreen.APP_INFO, appModel);
                                    context.startActivity(goActivity);
                                }
                                Intent finishActivity = new Intent();
                                finishActivity.setAction(RandomCode.ACTION_FINISH_ACTIVITY);
                                context.sendBroadcast(finishActivity);
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setMessage("Vui lòng nhập mã code");
                                alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } else {
                            showSnackbar(v, position);
                        }
                    }
                });

        // Text color and size are set on the snackbar's own text view, found by the design
        // library's snackbar_text id.
        snackbar.setActionTextColor(Color.BLUE);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Same message and styling as showSnackbar, but it hides after the long duration and offers no
     * action. It is used where a retry would need the request's arguments again.
     */
    private void showSnackbarWithoutReconnect(View v) {
        Snackbar snackbar = Snackbar
                .make(v, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_LONG);

        snackbar.setActionTextColor(Color.BLUE);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    private void loadImage(Context ctx, ImageView img, String url) {
        // caches are bypassed and a random signature forces a fresh load each time
        Glide.with(ctx)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .override(width, height)
                .centerCrop()
                .into(img);
    }

    /**
     * The code is taken from edCode when it is non-empty and otherwise from the model. When both
     * are empty nothing happens: no dialog and no request.
     */
    private void actionRequestServer(final View v,final AppModel appModel,final int pos,String edCode) {
        if (context != null) {
            if (Utilities.checkInternetConnection(context)) {
                final String code;
                if (!TextUtils.isEmpty(edCode)) {
                    code = edCode;
                } else {
                    code = appModel.getAppCode();
                }
                if (!TextUtils.isEmpty(code)) {
                    // Blocking progress dialog shown while the request runs; each reply path
                    // dismisses it first.
                    final ProgressDialog pro = ProgressDialog.show(context, "", context.getText(R.string.checking));
                    if (Utilities.checkInternetConnection(context)) {
                        if (!TextUtils.isEmpty(code)) {
                            // Enqueued on Retrofit's asynchronous path, so the callbacks run after
                            // this method has returned.
                            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(code, Utilities.getUserDeviceID(context));
                            call.enqueue(new Callback<ReturnResult>() {
                                @Override
                                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                                    pro.dismiss();
                                    // A null body only dismisses the progress dialog; the user
                                    // sees nothing else.
                                    if (response.body() != null) {
                                        if (!TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                            // The requested code is recorded globally before
                                            // parsing, so it is set even if the server later
                                            // reports an error.
                                            Config.APP_CODE = code;
                                            // The reply string is parsed into a ReturnResult whose
                                            // data is an AppModel. Error code 0 with non-null data
                                            // counts as success.
                                            ReturnResult resultReturn = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                            if (resultReturn.getErrorCode() == 0 && resultReturn.getData() != null) {
                                                // This local model comes from the server and hides
                                                // the appModel parameter for the rest of the block.
                                                AppModel appModel = (AppModel) resultReturn.getData();
                                                if (appModel != null) {
                                                    isError = true;
                                                    // A first-time app goes through checkAbout, which
                                                    // also saves it to the database. An app already
                                                    // stored opens the splash screen directly without
                                                    // being saved again, and the global code is replaced
                                                    // with the server's app code.
                                                    if (!db.isExistsAppInfo(appModel.getAppId())) {
                                                        checkAbout(v.getContext(), appModel, pos);
                                                    } else {
                                                        Intent goActivity = new Intent(context, SplassScreen.class);
                                                        goActivity.putExtra(SplassScreen.APP_INFO, appModel);
                                                        context.startActivity(goActivity);
                                                        Config.APP_CODE = appModel.getAppCode();
                                                    }
                                                    Cache.isAutoMain = false;
                                                    call.cancel();
                                                }
                                            } else  {
                                                // The stored customer decides the route for codes
                                                // 100, 102 and 103: none stored means the login
                                                // screen, otherwise the code web view for the app id
                                                // in the reply data.
                                                CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(v.getContext(), Cache.CUSTOMER);
                                                Context ctxMain = v.getContext();
                                                if (resultReturn.getErrorCode() == 100 || resultReturn.getErrorCode() == 102 || resultReturn.getErrorCode() == 103) {
                                                    AppModel appModelLock = (AppModel) resultReturn.getData();
                                                    if (customerModel == null) {
                                                        Intent goActivity = new Intent(ctxMain, LoginAccount.class);
                                                        goActivity.putExtra("isAccount", 0); // xac thuc login
                                                        ctxMain.startActivity(goActivity);
                                                    } else {
                                                        Intent intentCode = new Intent(ctxMain, WebViewByCode.class);
                                                        intentCode.putExtra("appID", appModelLock.getAppId());
                                                        ctxMain.startActivity(intentCode);
                                                    }
                                                } else if (resultReturn.getErrorCode() == 101) {
                                                    // Codes 101 and all others show the server's error
                                                    // message in a simple dialog.
                                                    showDialogError(resultReturn.getErrorMessage(), ctxMain);
                                                } else {
                                                    showDialogError(resultReturn.getErrorMessage(), ctxMain);
                                                }
                                            }
                                        } else {
                                            // An empty result string shows an app-disabled dialog.
                                            // Closing it removes the local database entry matched
                                            // by the code and broadcasts a refresh so the owner
                                            // can reload.
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                            alertDialogBuilder.setMessage(context.getText(R.string.hub_app_disable));
                                            alertDialogBuilder.setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    db.deleteAppInfoAppID(code);
                                                    Intent intentReceive = new Intent();
                                                    intentReceive.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                                                    context.sendBroadcast(intentReceive);
                                                }
                                            });
                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Log.e("t", t + "");
                                    pro.dismiss();
                                    showSnackbarWithoutReconnect(v);
                                }

                            });
                            if (!isError) {
                                pro.dismiss();
                            }
                        } else {
                            pro.dismiss();
                        }
                    } else {
                        showSnackbarWithoutReconnect(v);
                    }
                    if (!isError) {
                        pro.dismiss();
                    }
                }
            } else  {
                showSnackbarWithoutReconnect(v);
            }
        }
    }

    /**
     * Message dialog built with the given context, which may differ from the adapter's; its close
     * button only dismisses it.
     */
    private void showDialogError(String sms,Context ctx) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setMessage(sms);
        alertDialogBuilder.setPositiveButton(ctx.getText(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showDialogError_AppCanMaTruyCap(final View view,final AppModel appModel,final int pos) {
        //show keyboard
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

        final Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_app_can_nhap_ma);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        final EditText edMaHub = (EditText) dialog.findViewById(R.id.edCode);
        TextView txtTruyCap = (TextView)dialog.findViewById(R.id.txtTruyCap);
        TextView txtMuaMaTruyCap = (TextView)dialog.findViewById(R.id.txtMuaMaTruyCap);

        edMaHub.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtTruyCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionRequestServer(v, appModel, pos,edMaHub.getText().toString());
                dialog.dismiss();
            }
        });

        txtMuaMaTruyCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewByCode.class);
                intent.putExtra("appID", appModel.getAppId());
                v.getContext().startActivity(intent);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fullscreen about dialog that cannot be cancelled. The web view stays hidden behind a spinner
     * until the first page finishes, and Next saves the app and opens its splash screen.
     */
    private void showDialog(final AppModel appModel, final Context ctx,final int position) {

        final Dialog dialog = new Dialog(ctx,android.R.style.Theme_Material_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tinted window background so the list stays faintly visible behind the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6000000")));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_about);
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.imageDelete);
        ImageView imgApp = (ImageView) dialog.findViewById(R.id.imgApp);
        TextView txtAppName = (TextView) dialog.findViewById(R.id.txtAppName);
        final WebView webView = (WebView) dialog.findViewById(R.id.webView);
        final NestedScrollView nestScrollView = (NestedScrollView) dialog.findViewById(R.id.nestScrollView);
        webView.setVisibility(View.GONE);
        final TextView txtNextApp = (TextView)dialog.findViewById(R.id.txtNextApp);
        final ProgressWheel progressWheel = (ProgressWheel) dialog.findViewById(R.id.progressBar);
        progressWheel.setVisibility(View.VISIBLE);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon steps the web view back one page before dismissing, then forwards
                // a back press to the dialog.
                webView.goBack();
                dialog.dismiss();
                dialog.onBackPressed();
            }
        });
        // JavaScript, app cache, wide viewport and a fixed 320 percent text zoom are set before
        // any content loads, so the first page already uses them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(320);
        Glide.with(ctx).load(appModel.getLayout().getLogoUrl()).into(imgApp);
        if (!TextUtils.isEmpty(appModel.getAppName())) {
            txtAppName.setText(appModel.getAppName());
        }
        // Links are found in the about text after "<br" fragments are stripped. The first link, if
        // any, becomes either the page to load or the base URL for the HTML.
        final List<String> arrLink = Utilities.extractUrls(appModel.getAbout().trim().replace("<br",""));
        String link ="";
        if (arrLink.size()>0) {
            link = arrLink.get(0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including ones reached through links. It shows the
                // web view, hides the spinner and moves the scroll view to a small offset.
                nestScrollView.scrollTo(20,20);
                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                Log.e("url onPageFinished",url + "");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every clicked link inside this
                // web view.
                view.loadUrl(url);
                Log.e("url UrlLoading",url + "");
                return true;
            }
        });
        // an "about" text that is only a link is opened directly, otherwise it is shown as HTML
        if (!TextUtils.isEmpty(link) && link.equals(appModel.getAbout().trim())) {
            webView.loadUrl(link);
        } else {
            // Relative links in the about HTML resolve against the first extracted link, or
            // against no base when none was found.
            webView.loadDataWithBaseURL(link, "<html><body>"
                + appModel.getAbout() +
                "</body></html>", "text/html; charset=utf-8", "UTF-8", null);
        }
        // Next saves and launches the app the same way as an app whose about text is empty.
        txtNextApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplassScreen(position,appModel);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An app with about text shows the about dialog first; an app without it is saved and opened
     * at once.
     */
    private void checkAbout(Context ctx, AppModel app, int pos) {
        if (!TextUtils.isEmpty(app.getAbout())) {
            showDialog(app, ctx,pos);
        } else {
            goToSplassScreen(pos,app);
        }
    }

    /**
     * Saving the app before launching means a later tap on it takes the stored-code path in
     * onBindViewHolder's click handler. The refresh broadcast lets listeners reload, and the
     * global code is set to this app's code.
     */
    private void goToSplassScreen(int pos,AppModel appModel) {
        db.insertAppInfo(appModel);
        Intent goActivity = new Intent(context, SplassScreen.class);
        goActivity.putExtra(SplassScreen.APP_INFO, appModel);
        context.startActivity(goActivity);
        Intent intentReceive = new Intent();
        intentReceive.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
        context.sendBroadcast(intentReceive);
        Config.APP_CODE = appModel.getAppCode();
    }


    /**
     * Replaces the backing list with a new copy of the given items, so later changes to the
     * caller's list do not reach the adapter. The whole grid then rebinds.
     */
    public void setFilter(ArrayList<AppModel> arrBookModel) {
        mDataset = new ArrayList<>() ;
        mDataset.addAll(arrBookModel);
        notifyDataSetChanged();
    }
}
