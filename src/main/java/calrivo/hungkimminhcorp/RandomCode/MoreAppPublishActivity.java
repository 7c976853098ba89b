/*
 * Builds a three-column RecyclerView in code, loads the cached list of apps from a file and hands
 * it to ItemAppPublishAdapter.
 */
package calrivo.hungkimminhcorp.RandomCode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * All the public hubs that SplashHubs cached under OBJECT_HUB_APP_PUBLISH, in a grid.
 */
public class MoreAppPublishActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is made in code, so the screen needs no layout resource.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        setContentView(recyclerView);
        // loadListFromFile returns null when the file is missing or cannot be read; the grid then
        // stays empty with no adapter.
        ArrayList<AppModel> apps = (ArrayList<AppModel>) Utilities.loadListFromFile(this, Cache.OBJECT_HUB_APP_PUBLISH);
        if (apps != null) {
            recyclerView.setAdapter(new ItemAppPublishAdapter(apps, this, recyclerView));
        }
    }
}
