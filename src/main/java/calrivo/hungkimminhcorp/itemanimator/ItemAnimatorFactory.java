/*
 * Builds RecyclerView item animators for the book lists. slidein's animator overrides only adds:
 * each new item starts a quarter of the screen height below its place and slides up, and removes,
 * moves and changes keep DefaultItemAnimator's behaviour.
 */
package calrivo.hungkimminhcorp.itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animators for the book lists.
 */
public class ItemAnimatorFactory {

    /** Added items slide in from below. */
    public static RecyclerView.ItemAnimator slidein() {
        return new DefaultItemAnimator() {
            @Override
            public boolean animateAdd(final RecyclerView.ViewHolder holder) {
                // The start offset is a quarter of the screen height: on a 1920-pixel-high screen
                // a new item starts 480 pixels below its place.
                holder.itemView.setTranslationY(holder.itemView.getResources().getDisplayMetrics().heightPixels / 4f);
                holder.itemView.animate().translationY(0).setDuration(getAddDuration())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Clearing the listener stops it from firing again when this
                                // recycled view is animated later.
                                holder.itemView.animate().setListener(null);
                                // Telling the RecyclerView the add is done lets it finish the
                                // item's animation and reuse the holder.
                                dispatchAddFinished(holder);
                            }
                        }).start();
                // False tells the RecyclerView that nothing waits for runPendingAnimations,
                // because the animation has already started here.
                return false;
            }
        };
    }
}
