/*
 * Adds nothing to CircleTransform; it only passes the context on.
 */
package calrivo.hungkimminhcorp.chat_function.utils;

import android.content.Context;

import calrivo.hungkimminhcorp.Widget.CircleTransform;

/**
 * The chat's name for CircleTransform.
 */
public class GlideCircleTransform extends CircleTransform {
    public GlideCircleTransform(Context context) {
        super(context);
    }
}
