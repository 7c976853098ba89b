/*
 * Shows book covers in a RecyclerView, loading each cover image at full size and opening the media
 * player screen for a tapped cover, passing the tapped position and the whole book list.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.R;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private final Context mContext;
    public RecyclerView mRecyclerView;
    ArrayList<BookModel> arrBook;

    public LayoutAdapter(Context context, RecyclerView recyclerView, ArrayList<BookModel> array) {
        this.mContext = context;
        mRecyclerView = recyclerView;
        arrBook = array;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item, parent, false);
        sp = view.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // A SimpleTarget with SIZE_ORIGINAL decodes the cover at its full stored size rather than
        // the view's size; the view is made visible and given the bitmap, or the error image when
        // loading fails. The row's earlier load is cleared first so a late cover cannot land here.
        if (holder.target != null) Glide.clear(holder.target);
        holder.target = Glide.with(holder.imageItem.getContext())
                .load(arrBook.get(position).getCoverLarge())
                .asBitmap()
                .error(R.drawable.ic_image_error)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.imageItem.setVisibility(View.VISIBLE);
                        holder.imageItem.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        holder.imageItem.setVisibility(View.VISIBLE);
                        holder.imageItem.setImageDrawable(errorDrawable);
                    }
                });
        // The bind-time position and the whole list go into the intent so the player can start at
        // the tapped book. An ArrayList makes putExtra take its Serializable form, so every
        // BookModel must be serializable for the intent to be delivered.
        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                intent.putExtra("position", position);
                intent.putExtra("arrBook", arrBook);
                v.getContext().startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so it must not be null.
        return arrBook.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;
        SimpleTarget<Bitmap> target;

        public SimpleViewHolder(View view) {
            super(view);
            // Looked up once per inflated row; the click listener is set on this image, not on the
            // whole row.
            imageItem = (ImageView) view.findViewById(R.id.imageItem);
        }
    }


}
