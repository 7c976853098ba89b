/*
 * Shows the section names of one blog project in a plain list, taking the title and an optional
 * background color from the starting intent. onCreate sets up an empty list backed by the sections
 * array and starts LoadSections. LoadSections calls GetSectionList off the main thread with
 * PROJECT_ID, then on the main thread appends each section's name and refreshes the list.
 */
package calrivo.hungkimminhcorp.Blog;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import calrivo.hungkimminhcorp.Blog.Model.SectionModel;
import calrivo.hungkimminhcorp.Blog.Webservice_Blog.WebServices_Blog;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofit.ReturnResult;

/**
 * A blog project's sections, as WebServices_Blog's GetSectionList returns them.
 */
public class BlogActivity extends AppCompatActivity {
    /**
     * Intent extra keys that a caller fills in to open this screen.
     */
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String COLOR_TOOLBAR = "COLOR_TOOLBAR";
    /** The logo of an app that has none. */
    public static final String URL_IMG = Config.SERVER_URL + "img/logo.png";

    private final ArrayList<String> sections = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(PROJECT_NAME));
        ListView list = new ListView(this);
        String color = getIntent().getStringExtra(COLOR_TOOLBAR);
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for any other text.
            list.setBackgroundColor(Color.parseColor(color));
        }
        // The adapter reads the sections list directly, so adding to that list and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sections);
        list.setAdapter(adapter);
        setContentView(list);
        new LoadSections().execute(getIntent().getStringExtra(PROJECT_ID));
    }

    private class LoadSections extends AsyncTask<String, Void, ReturnResult> {
        @Override
        protected ReturnResult doInBackground(String... projectIds) {
            return new WebServices_Blog(BlogActivity.this).getGetSectionList(projectIds[0]);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(ReturnResult result) {
            // A null result or missing data leaves the list empty, and the error code is not
            // shown.
            if (result != null && result.getData() != null) {
                // Data is expected to be a list of SectionModel; any other type fails here with a
                // ClassCastException.
                for (SectionModel section : (List<SectionModel>) result.getData()) {
                    sections.add(section.getSectionName());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
