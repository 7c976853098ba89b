/*
 * Shows a list of app entries that the user can narrow by typing, and accepts a typed code.
 * onCreate binds the views, sets up the toolbar back button and the list layout, and attaches the
 * edit-box listeners. It then loads the entries from a file through MyUtils and creates a
 * SearchAdapter only when that load returns a list. Each keystroke is passed to the adapter's
 * filter. Pressing Done with non-blank text broadcasts the code and closes the screen.
 * CallGetPublicAppList fetches an entry list from the web service asynchronously and stores it in
 * the list field.
 */
package calrivo.hungkimminhcorp.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofit.WebServicesRetrofit;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class SearchActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerView1)
    RecyclerView recyclerView1;
    @Bind(R.id.progressBarFirst)
    ProgressBar progressBarFirst;
    @Bind(R.id.edCode)
    EditText edCode;

    WebServicesRetrofit wsRef;
    /**
     * Holds the activity itself, so code inside the anonymous listeners, where this means the
     * listener, can still pass an Activity.
     */
    private Activity context = this;

    /**
     * Stays null when the file load returns null; both the filter listener and the list rely on
     * that check.
     */
    private SearchAdapter adapter;

    /**
     * The empty list set here is replaced in onCreate by the file result, which may be null.
     */
    public ArrayList<AppModel> arrayListAppPublishModel = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // This must run after setContentView and before any bound field is used; otherwise toolbar
        // and the other fields are still null when they are configured below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // Replaces the default divider with the separater_horizontal drawable drawn between rows.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.separater_horizontal));
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView1.addItemDecoration(dividerItemDecoration);

        wsRef = new WebServicesRetrofit(this);

        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When no list was loaded there is no adapter, so typing has no effect.
                if (adapter != null) {
                    // The whole current text is filtered on each change, not just the inserted
                    // characters.
                    adapter.getFilter().filter(s);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Done action is consumed; any other action returns false and gets the
                // default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the check, so it closes even when the code is
                    // blank.
                    imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                    // Trimming makes whitespace-only input count as empty: "  AB12 " is sent as
                    // "AB12", while "   " keeps the screen open.
                    String code = edCode.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        // A receiver must listen for this exact action string and read the code
                        // from the "APP_CODE" extra.
                        Intent intent = new Intent("ACTION_INPUT_CODE");
                        intent.putExtra("APP_CODE", code);
                        sendBroadcast(intent);

                        finish();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        arrayListAppPublishModel = MyUtils.getListAppModelFromFile(context);

        if(arrayListAppPublishModel != null) {
            adapter = new SearchAdapter(context, arrayListAppPublishModel);

            recyclerView1.setAdapter(adapter);
        }

    }

    /**
     * Sends the request only when Utilities reports a connection; otherwise the method returns
     * without any message. The response arrives later, on Retrofit's callback.
     */
    private void CallGetPublicAppList() {

        if (Utilities.checkInternetConnection(context)) {
            Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);
            call.enqueue(new retrofit.Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() != null)
                        if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<AppModel>, which a plain class literal would lose, so parse can
                            // build a typed list from the result string.
                            Type collectionType = new TypeToken<List<AppModel>>() {
                            }.getType();
                            ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);
                            // When parsing yields no data, the previously stored list stays as it
                            // was.
                            if (returnResultGetPublicAppList.getData() != null) {
                                arrayListAppPublishModel = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                                if (arrayListAppPublishModel.size() > 0) {
                                }
                            }
                            call.cancel();
                        }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Every failure, whatever its cause, is reported with the same not-connected
                    // message.
                    MyUtils.showToast(context, R.string.internet_not_connected);
                }
            });
        }

    }
}
