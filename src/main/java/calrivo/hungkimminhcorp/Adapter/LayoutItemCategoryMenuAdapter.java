/*
 * Shows book-set category names, coloring the selected one deep orange and the rest white. A tap
 * records the tapped position and broadcasts ACTION_ITEM_MENU with it. After each bind the row's
 * laid-out height is broadcast as ACTION_HEIGHT_ITEM_MENU, so a listener can size a container from
 * it.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.Model.BookSetModel;
import calrivo.hungkimminhcorp.R;

public class LayoutItemCategoryMenuAdapter extends RecyclerView.Adapter<LayoutItemCategoryMenuAdapter.DataObjectHolder> {
    ArrayList<BookSetModel> mDataset;
    Context context;
    private int heightItem;
    /**
     * Index of the highlighted row; starting at 0 means the first category is highlighted until
     * another is chosen.
     */
    int clickedPosition = 0;

    public LayoutItemCategoryMenuAdapter(ArrayList<BookSetModel> myDataset, Context context) {
        this.context = context;
        mDataset = myDataset;
    }

    public int getClickedPosition() {
        return clickedPosition;
    }

    public void setClickedPosition(int clickedPosition) {
        this.clickedPosition = clickedPosition;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_category, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtCategory.setText(mDataset.get(position).getBookSetName());
        // Colors are set on every bind because a recycled row would otherwise keep the previous
        // row's color.
        if (clickedPosition == position) {
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.deep_orange));
        } else if (clickedPosition == position) {
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.deep_orange));
        } else {
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.white));
        }
        holder.relaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field changes here and no notify call is made, so the highlight moves
                // only when rows are next bound.
                clickedPosition = position;
                Intent intent = new Intent();
                intent.setAction("ACTION_ITEM_MENU");
                intent.putExtra(Config.ITEM_POSITION, position);
                context.sendBroadcast(intent);
            }
        });
        // Posting defers the read until the row has been laid out, so getHeight returns the real
        // height instead of 0. It runs once per bind, so the broadcast repeats and heightItem ends
        // up holding whichever row ran last.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int cellHeight = holder.itemView.getHeight();

                setHeightItem(cellHeight);
                Intent intent = new Intent();
                intent.setAction("ACTION_HEIGHT_ITEM_MENU");
                intent.putExtra(Config.HEIGHT_TIEM_MENU, getHeightItem());
                context.sendBroadcast(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public int getHeightItem() {
        return heightItem;
    }

    public void setHeightItem(int mHeightItem) {
        heightItem = mHeightItem;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtCategory;
        RelativeLayout relaItem;

        public DataObjectHolder(View itemView) {

            super(itemView);
            relaItem = (RelativeLayout) itemView.findViewById(R.id.relaItem5);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);

        }

        @Override
        public void onClick(View v) {

        }


    }
}
