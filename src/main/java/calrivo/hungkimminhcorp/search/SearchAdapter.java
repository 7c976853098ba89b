/*
 * Shows the hubs whose names contain the search text and turns a tap on one into a code entry. The
 * full list stays fixed, while a Filter replaces the shown list with the matches and redraws.
 * Names and query go through the same normalising: trimmed (query only), lower-cased, then
 * Utilities.getUnsignedString. A tapped row broadcasts its code under APP_CODE and, when the
 * context is an Activity, closes it.
 */
package calrivo.hungkimminhcorp.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Utils.Utilities;

/**
 * The hubs that match the search text, by name without marks. A hub sends its code as
 * ACTION_INPUT_CODE, as the code field does, and closes the search.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.AppHolder> implements Filterable {
    private final Context context;
    private final ArrayList<AppModel> apps;
    /**
     * Starts as the same list as apps and is replaced by each filter result, so positions always
     * index shown, never apps.
     */
    private ArrayList<AppModel> shown;

    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AppHolder(TextView view) {
            super(view);
            name = view;
        }
    }

    public SearchAdapter(Context context, ArrayList<AppModel> apps) {
        this.context = context;
        this.apps = apps;
        this.shown = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Sixteen density-independent pixels in pixels: at density 2.0, (int) (16 * 2.0) = 32.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Captured as final so the listener sends the code of the row as it was bound.
        final AppModel app = shown.get(position);
        holder.name.setText(app.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("ACTION_INPUT_CODE");
                intent.putExtra("APP_CODE", app.getAppCode());
                context.sendBroadcast(intent);
                // Finishes only when the adapter was built with an Activity; any other context
                // just sends the broadcast.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query gives an empty string, which every name contains, so every hub
                // with a name matches.
                String query = Utilities.getUnsignedString(constraint.toString().trim().toLowerCase());
                ArrayList<AppModel> matches = new ArrayList<>();
                for (AppModel app : apps) {
                    // Hubs with no name never match, not even the empty query.
                    if (app.getAppName() != null
                            && Utilities.getUnsignedString(app.getAppName().toLowerCase()).contains(query)) {
                        matches.add(app);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the main thread, so the swap and redraw happen where the
                // list is drawn; apps is untouched, so the next filter searches the whole list
                // again.
                shown = (ArrayList<AppModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
