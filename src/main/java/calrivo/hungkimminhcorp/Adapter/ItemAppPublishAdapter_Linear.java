/*
 * Shows published apps as cards sized from screen measurements cached in shared preferences. Each
 * card's logo comes from a local path, the app's layout logo URL or a fallback, depending on
 * whether the app is stored in the local database. Tapping a stored app while online shows a
 * progress dialog and asks the web service for the app's info by app code and device ID. A good
 * reply opens SplassScreen with the returned AppModel, while error codes lead to the login screen
 * or to a dialog that removes the stored app. Removals broadcast ACTION_REFRESH_ACTIVITY so
 * another component can reload the list, and offline taps show a snackbar instead.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.UUID;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;

public class ItemAppPublishAdapter_Linear extends RecyclerView.Adapter<ItemAppPublishAdapter_Linear.DataObjectHolder> {
    /**
     * The caller's list object itself is kept, so getItemCount and every handler read whatever it
     * holds at that moment.
     */
    ArrayList<AppModel> mDataset;
    RelativeLayout.LayoutParams params;
    Context context;
    SharedPreferences sp;
    /**
     * Shown by a card tap and dismissed in the server callback; one field serves all rows, so it
     * refers to the most recent dialog.
     */
    ProgressDialog progressDialog;
    Database db;
    WebServicesRetrofit wsRef;
    int width = 0;
    int height = 0;
    /**
     * Holds the position of the row bound last, which is not necessarily the row the user touched.
     */
    int mPosition = 0;

    public ItemAppPublishAdapter_Linear(ArrayList<AppModel> myDataset, Context context, RecyclerView recyclerView) {
        this.context = context;
        mDataset = myDataset;
        // This preferences file supplies the cached INCH, WIDTH_HINH and HEIGHT_HINH values used
        // for sizing.
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // Local store of saved apps, used both to choose the logo source and to decide whether a
        // tap contacts the server.
        db = Database.getInstance(context);
        wsRef = new WebServicesRetrofit(context);
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_layout_item_content_section, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        setmPosition(position);
        holder.imageItem.setVisibility(View.VISIBLE);
        holder.imgDelete.setVisibility(View.GONE);
        holder.relaDelete.setVisibility(View.GONE);
        // A fixed two-line title keeps the measured title height, and so the card height, the same
        // for short and long names.
        holder.txtTitleTask.setLines(2);
        holder.txtTitleTask.setText(mDataset.get(position).getAppName());
        Glide.clear(holder.itemView);
        // Divisors depend on the cached screen size in inches. With WIDTH_HINH 1080 and
        // HEIGHT_HINH 1920: up to 4.0 gives 337 x 384, between 4.0 and 6.0 gives 337 x 349, and
        // 6.0 or more gives 251 x 295. Missing preferences read as 0, which takes the first branch
        // and yields a 0 x 0 image area.
        if (sp.getFloat(Cache.INCH, 0) <= 4.0f) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0)  / 3.2f);
            height = (sp.getInt(Cache.HEIGHT_HINH, 0) / 5);
        } else if (4.0f < sp.getFloat(Cache.INCH, 0) && sp.getFloat(Cache.INCH, 0) < 6.0f) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0)  / 3.2f);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 5.5);
        } else {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0)  / 4.3);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 6.5);
        }

        // The card is as tall as the image area plus the title measured at the card's width,
        // leaving room below the image for the two-line title.
        params = new RelativeLayout.LayoutParams(width, height + getHeight(holder.txtTitleTask, width));
        // Dimension resources come back as float pixels and are truncated to int for the margins.
        params.setMargins((int) context.getResources().getDimension(R.dimen.hubs_publish_margin_left),(int) context.getResources().getDimension(R.dimen.hubs_publish_margin_top),(int) context.getResources().getDimension(R.dimen.hubs_publish_margin_right),(int) context.getResources().getDimension(R.dimen.hubs_publish_margin_bottom));
        holder.cardView.setLayoutParams(params);
        // For a stored app the order is the local logo path if set, else the layout logo URL if a
        // layout exists and has one, else BlogActivity.URL_IMG. For an app not in the database
        // only the layout logo URL or the fallback is tried, and getLayout() must not be null
        // there.
        if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
            if (TextUtils.isEmpty(mDataset.get(position).getLocalImageLogo())) {
                if (mDataset.get(position).getLayout()!=null && !TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl())) {
                    loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());
                } else {
                    loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
                }
            } else {
                loadImage(context, holder.imageItem, mDataset.get(position).getLocalImageLogo());
            }
        } else {
            if (TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl())) {
                loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
            } else {
                loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());
            }
        }
        // The listener keeps the bind-time position. Online and stored leads to the server
        // request; online but not stored does nothing; offline shows the reconnect snackbar.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (Utilities.checkInternetConnection(context)) {
                                                       if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                                                           progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                                                           progressDialog.setCancelable(true);
                                                           actionRequestServer(holder.itemView, mDataset.get(position).getAppCode(), String.valueOf(mDataset.get(position).getAppId()));
                                                       }
                                                       } else {
                                                       showSnackbar(holder.itemView, position);
                                                   }
                                               }
                                           }
        );

        // Returning true consumes the long press so the card's click listener does not also fire.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.relaDelete.setVisibility(View.VISIBLE);
                return true;
            }
        });
        holder.relaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgDelete.setVisibility(View.GONE);
                holder.relaDelete.setVisibility(View.GONE);
            }
        });
        // Only the database row is removed here; mDataset is left as it is, so the visible list
        // changes only when the receiver of ACTION_REFRESH_ACTIVITY reloads it.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteAppInfoAppID(String.valueOf(mDataset.get(position).getAppId()));
                Intent refreshIntent = new Intent();
                refreshIntent.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                context.sendBroadcast(refreshIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the row's views once per inflated layout; relaDelete is the overlay that the long
     * press reveals.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView imageItem, imgDelete;
        TextView txtTitleTask;
        CardView cardView;
        RelativeLayout relaContent, relaDelete;

        public DataObjectHolder(View itemView) {
            super(itemView);
            imageItem = (ImageView) itemView.findViewById(R.id.imgTask);
            txtTitleTask = (TextView) itemView.findViewById(R.id.txtTitleTask);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            relaContent = (RelativeLayout) itemView.findViewById(R.id.relaContent);
            relaDelete = (RelativeLayout) itemView.findViewById(R.id.rela1);
        }
    }

    /**
     * Caps the width at the given value and leaves the height unconstrained, so the text wraps at
     * that width and the returned height covers all its lines. It changes the view's measured size
     * as a side effect and works before the view is laid out.
     */
    public static int getHeight(TextView t, int screenWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        t.measure(widthMeasureSpec, heightMeasureSpec);
        return t.getMeasuredHeight();
    }

    /**
     * Indefinite snackbar whose reconnect action re-checks the network. Still offline, it calls
     * itself to show a fresh snackbar. Online with a stored app, it loads the AppModel by app
     * code, opens SplassScreen when one is found and broadcasts ACTION_FINISH_ACTIVITY either way.
     * For an app not stored, it shows an alert whose button only closes it.
     */
    private void showSnackbar(final View v, final int position) {
        Snackbar snackbar = Snackbar
                .make(v, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(context)) {
                            if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                                AppModel model = db.getAppInfo(mDataset.get(position).getAppCode());
                                if (model != null) {
                                    Intent intent = new Intent(context, SplassScreen.class);
                                    intent.putExtra(SplassScreen.APP_INFO, model);
                                    context.startActivity(intent);
                                }
                                Intent refreshIntent = new Intent();
                                refreshIntent.setAction(RandomCode.ACTION_FINISH_ACTIVITY);
                                context.sendBroadcast(refreshIntent);
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        context);
                                alertDialogBuilder.setMessage("Vui lòng nhập mã code");
                                alertDialogBuilder.setPositiveButton(context.getText(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {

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
        snackbar.setActionTextColor(Color.BLUE);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Disabling both caches and giving each request a random signature makes every bind load the
     * image afresh instead of reusing an earlier result; it is decoded at 200 x 200 and
     * center-cropped.
     */
    private void loadImage(Context c, ImageView img, String url) {
        Glide.with(c)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .override(200, 200)
                .centerCrop()
                .crossFade()
                .into(img);
    }

    /**
     * Sends the request only when online and appCode is non-empty, else closes the progress
     * dialog; the reply arrives on the callback, which reads the shared progressDialog field.
     */
    private void actionRequestServer(final View v, final String appCode, final String appID) {
        if (Utilities.checkInternetConnection(context)) {
            if (!TextUtils.isEmpty(appCode)) {
                    if (Utilities.checkInternetConnection(context)) {
                        // The request carries the app code and this device's ID and is enqueued,
                        // so the UI thread is not blocked while waiting.
                        final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(context));
                        call.enqueue(new Callback<ReturnResult>() {
                            @Override
                            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                                progressDialog.dismiss();
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                    // These globals are set before parsing; the success path
                                    // resets isAutoMain to false and replaces APP_CODE with the
                                    // code the server returned, while every error path leaves
                                    // isAutoMain true.
                                    Cache.isAutoMain=true;
                                    Config.APP_CODE=appCode;
                                    // The body holds a serialized string that parse turns into a
                                    // ReturnResult with an error code and, on success, an
                                    // AppModel; code 0 with data is the only success case.
                                    ReturnResult returnResult = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                    if (returnResult.getErrorCode() == 0 && returnResult.getData() != null) {
                                        AppModel appModel = (AppModel) returnResult.getData();
                                        if (appModel != null) {
                                            Intent intent = new Intent(context, SplassScreen.class);
                                            intent.putExtra(SplassScreen.APP_INFO, appModel);
                                            context.startActivity(intent);
                                            Config.APP_CODE = appModel.getAppCode();
                                            Cache.isAutoMain=false;
                                            call.cancel();
                                        }
                                    } else {
                                        // Read before the code checks so code 100 can tell whether
                                        // a customer is already saved.
                                        CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(v.getContext(), Cache.CUSTOMER);
                                        // Code 100 opens LoginAccount with isAccount 0, but only
                                        // when no saved customer exists; with one saved, nothing
                                        // is shown.
                                        if (returnResult.getErrorCode() == 100) {
                                            if (customerModel == null) {
                                                Intent intent = new Intent(v.getContext(), LoginAccount.class);
                                                intent.putExtra("isAccount", 0);
                                                v.getContext().startActivity(intent);
                                            }
                                        } else if (returnResult.getErrorCode() == 101) {
                                            showDialogError(returnResult.getErrorMessage(), v.getContext(), returnResult.getErrorCode(), appID);
                                        } else if (returnResult.getErrorCode() == 102) {
                                            showDialogError(returnResult.getErrorMessage(), v.getContext(), returnResult.getErrorCode(), appID);
                                        } else if (returnResult.getErrorCode() == 104) {
                                            showDialogError(returnResult.getErrorMessage(), v.getContext(), returnResult.getErrorCode(), appID);
                                        } else if (returnResult.getErrorCode() == 105) {
                                            showDialogError(returnResult.getErrorMessage(), v.getContext(), returnResult.getErrorCode(), appID);
                                        } else if (returnResult.getErrorCode() == 105) {
                                            showDialogError(returnResult.getErrorMessage(), v.getContext(), returnResult.getErrorCode(), appID);
                                        } else if (returnResult.getErrorCode() == 115) {
                                            showDialogError(returnResult.getErrorMessage(), v.getContext(), returnResult.getErrorCode(), appID);
                                        }
                                        call.cancel();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A failure closes the progress dialog and shows the no-connection
                                // snackbar, which has no reconnect action.
                                progressDialog.dismiss();
                                showSnackbarWithoutReconnect(v);
                            }
                        });

                } else {
                    progressDialog.dismiss();
                    showSnackbarWithoutReconnect(v);
                }
            } else {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
            showSnackbarWithoutReconnect(v);
        }
    }

    /**
     * The close button removes the stored app and broadcasts ACTION_REFRESH_ACTIVITY for any code
     * other than 100; callers in this class pass only other codes, so closing always removes it.
     */
    private void showDialogError(String strError, Context c, final int errorCode, final String appID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(
                c.getText(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (errorCode != 100) {
                            db.deleteAppInfoAppID(appID);
                            Intent refreshIntent = new Intent();
                            refreshIntent.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                            context.sendBroadcast(refreshIntent);
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showSnackbarWithoutReconnect(View v) {
        Snackbar snackbar = Snackbar
                .make(v, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLUE);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }
}
