/*
 * Creates container views as media-capable FrameLayouts and applies styles to them, either one
 * name/value pair at a time or from a whole props object. Both paths try the shared base styling
 * first and fall back to container rules: child clipping, layout transitions and an animated
 * height change. The height change takes a signed dp amount. A weak per-view state remembers the
 * expanded height and top margin, so repeated collapse and expand requests return to the same
 * baseline. Each view runs at most one height animator; a new request cancels the running one.
 */
package com.tapsdk.tapad.internal.runtime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

/**
 * Manager for container (FrameLayout) view.
 *
 * <p>Uses {@link ProviderMediaFrameLayout} to support media components in the view tree.
 */
public class ContainerViewManager extends BaseViewManager<FrameLayout, ContainerViewProps> {

    public static final String NAME = "container";

    public static final int VIEW_TYPE = 0;

    private static final int HEIGHT_ANIMATION_DURATION_MS = 300;

    /**
     * Read once at construction and used for every dp-to-pixel conversion, in both styling paths
     * and in the height animation.
     */
    private final float density;

    /**
     * Keyed weakly, so a view's entry is dropped once the view itself is no longer strongly
     * referenced.
     */
    private final WeakHashMap<FrameLayout, HeightAnimationState> heightAnimationStates = new WeakHashMap<>();

    public ContainerViewManager(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Class<ContainerViewProps> getPropsClass() {
        return ContainerViewProps.class;
    }

    /**
     * Create a FrameLayout for container view.
     *
     * <p>Returns ProviderMediaFrameLayout to support media components.
     */
    @Override
    public FrameLayout createView(Context context, String tag) {
        return new ProviderMediaFrameLayout(context);
    }

    @Override
    public void setStyle(FrameLayout view, String name, String value) {
        // Names handled by the base styling never reach the container-specific switch below.
        if (applyBaseStyle(view, name, value, density)) {
            return;
        }

        // Handle container-specific styles
        switch (name) {
            case "clipChildren":
                // Only "true" or "1" turn clipping on; any other value, including null, turns it
                // off, and the flag drives padding clipping as well.
                boolean clip = "true".equals(value) || "1".equals(value);
                view.setClipChildren(clip);
                view.setClipToPadding(clip);
                return;
            case "animateLayoutChanges":
                if ("true".equals(value) || "1".equals(value)) {
                    view.setLayoutTransition(new LayoutTransition());
                } else {
                    view.setLayoutTransition(null);
                }
                return;
            case "height_animate":
                animateHeight(view, value);
                return;
        }
    }

    @Override
    public void updateProps(FrameLayout view, ContainerViewProps props) {
        if (props == null) {
            return;
        }

        // Apply base props
        applyBaseProps(view, props, density);

        // Handle specific properties
        if (props.clipChildren != null) {
            view.setClipChildren(props.clipChildren);
            view.setClipToPadding(props.clipChildren);
        }

        // Handle animateLayoutChanges property
        if (Boolean.TRUE.equals(props.animateLayoutChanges)) {
            view.setLayoutTransition(new LayoutTransition());
        } else if (Boolean.FALSE.equals(props.animateLayoutChanges)) {
            view.setLayoutTransition(null);
        }

        // Every update carrying a non-null value starts a new animation, even when the value has
        // not changed.
        if (props.heightAnimate != null) {
            animateHeight(view, props.heightAnimate);
        }
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    /**
     * A negative value collapses the view by that many dp from its expanded baseline; zero or a
     * positive value expands back to that baseline, so the amount is ignored when expanding. Text
     * that does not parse as a float is silently ignored.
     */
    private void animateHeight(FrameLayout view, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }

        try {
            float deltaDp = Float.parseFloat(raw);
            int deltaPx = dp2px(Math.abs(deltaDp), density);
            boolean collapse = deltaDp < 0;

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Uses an explicit layout height when there is one and otherwise the measured height;
            // if neither is positive, the view has no usable size and nothing animates, unless an
            // expand can return it to a stored baseline.
            int currentHeight = params != null && params.height > 0 ? params.height : view.getHeight();
            if (currentHeight <= 0 && (collapse || !heightAnimationStates.containsKey(view))) {
                return;
            }

            int currentTopMargin = 0;
            if (params instanceof FrameLayout.LayoutParams) {
                currentTopMargin = ((FrameLayout.LayoutParams) params).topMargin;
            }

            HeightAnimationState state = heightAnimationStates.get(view);
            if (state == null) {
                state = new HeightAnimationState(currentHeight, currentTopMargin);
                heightAnimationStates.put(view, state);
            } else if (collapse && !state.targetCollapsed && state.animator == null) {
                state.expandedHeight = currentHeight;
                state.expandedTopMargin = currentTopMargin;
            }

            ValueAnimator existingAnimator = state.animator;
            if (existingAnimator != null) {
                // Cleared before cancelling so that the old animator's cancel callback cannot
                // match this state; the new animation then starts from wherever the old one
                // stopped.
                state.animator = null;
                existingAnimator.cancel();
            }

            int startHeight = currentHeight;
            // Example: a 200 px baseline with a 10 px top margin and an 80 px collapse ends at a
            // height of 120 and a margin of 90, so the view shrinks while its top moves down.
            // Height is clamped at 0, but the margin still grows by the full amount.
            int endHeight = collapse ? Math.max(0, state.expandedHeight - deltaPx) : state.expandedHeight;
            int startTopMargin = currentTopMargin;
            int endTopMargin = collapse ? state.expandedTopMargin + deltaPx : state.expandedTopMargin;
            state.targetCollapsed = collapse;

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(HEIGHT_ANIMATION_DURATION_MS);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                // Linear blend between start and end at the eased progress, truncated to whole
                // pixels.
                int height = (int) (startHeight + (endHeight - startHeight) * progress);
                int topMargin = (int) (startTopMargin + (endTopMargin - startTopMargin) * progress);

                // Params are read fresh on each frame, and setLayoutParams then requests a new
                // layout.
                ViewGroup.LayoutParams animatedParams = view.getLayoutParams();
                if (animatedParams == null) {
                    return;
                }

                animatedParams.height = height;
                if (animatedParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) animatedParams).topMargin = topMargin;
                }
                view.setLayoutParams(animatedParams);
            });
            final HeightAnimationState animationState = state;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    clearIfCurrent(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearIfCurrent(animation);
                }

                private void clearIfCurrent(Animator animation) {
                    // Only clears the state while this animator is still the current one, so a
                    // superseded animator finishing cannot erase its replacement.
                    if (animationState.animator == animation) {
                        animationState.animator = null;
                    }
                }
            });
            state.animator = animator;
            animator.start();
        } catch (NumberFormatException ignored) {
            // no-op
        }
    }

    /**
     * Per-view memory of the expanded baseline, the direction last requested and the running
     * animator, which is null when idle.
     */
    public static final class HeightAnimationState {
        int expandedHeight;
        int expandedTopMargin;
        boolean targetCollapsed;
        ValueAnimator animator;

        public HeightAnimationState(int expandedHeight, int expandedTopMargin) {
            this.expandedHeight = expandedHeight;
            this.expandedTopMargin = expandedTopMargin;
        }
    }
}
