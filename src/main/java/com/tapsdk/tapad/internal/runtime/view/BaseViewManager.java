/*
 * Base of the view managers: the members each manager answers, and the shared base styling that
 * every manager tries before its own rules. Dimensions are given in dp and set in pixels.
 */
package com.tapsdk.tapad.internal.runtime.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Manager for one kind of view, styled by name/value pairs or by a props object of type P.
 */
public abstract class BaseViewManager<V extends View, P extends BaseViewProps> {

    private static final List<String> BASE_STYLES =
            Arrays.asList("width", "height", "margin", "padding", "backgroundColor");

    public abstract String getName();

    public abstract Class<P> getPropsClass();

    public abstract V createView(Context context, String tag);

    public abstract void setStyle(V view, String name, String value);

    public abstract void updateProps(V view, P props);

    public abstract int getViewType();

    /**
     * Returns false when the name is not a base style. A value that does not parse changes nothing
     * and still counts as handled.
     */
    protected boolean applyBaseStyle(V view, String name, String value, float density) {
        if (!BASE_STYLES.contains(name)) {
            return false;
        }
        try {
            if ("backgroundColor".equals(name)) {
                view.setBackgroundColor(Color.parseColor(value));
            } else {
                applyDimension(view, name, Float.parseFloat(value), density);
            }
        } catch (IllegalArgumentException | NullPointerException ignored) {
            // no-op
        }
        return true;
    }

    /** Applies the base styles from props; a null field leaves the view as it is. */
    protected void applyBaseProps(V view, P props, float density) {
        if (props.width != null) {
            applyDimension(view, "width", props.width, density);
        }
        if (props.height != null) {
            applyDimension(view, "height", props.height, density);
        }
        if (props.margin != null) {
            applyDimension(view, "margin", props.margin, density);
        }
        if (props.padding != null) {
            applyDimension(view, "padding", props.padding, density);
        }
        if (props.backgroundColor != null) {
            applyBaseStyle(view, "backgroundColor", props.backgroundColor, density);
        }
    }

    protected int dp2px(float dp, float density) {
        return Math.round(dp * density);
    }

    private void applyDimension(V view, String name, float dp, float density) {
        int px = dp2px(dp, density);
        if ("padding".equals(name)) {
            view.setPadding(px, px, px, px);
            return;
        }
        // A view with no layout params gets wrap-content ones, so margins and height have a target.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if ("width".equals(name)) {
            params.width = px;
        } else if ("height".equals(name)) {
            params.height = px;
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(px, px, px, px);
        }
        view.setLayoutParams(params);
    }
}
