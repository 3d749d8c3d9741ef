/*
 * Robolectric tests pin down how the container manager creates views and applies base and
 * container styles, both by name and by props. They also cover the height_animate collapse and
 * expand. A collapse by a signed dp amount is expected to shrink the height and add the same
 * amount to the top margin, both measured from the baseline the base styles set, and 0 restores
 * that baseline. Animations are run to their end by idling the main looper.
 */
package com.tapsdk.tapad.internal.runtime.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContainerViewManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ContainerViewManager manager;

    /**
     * Makes a fresh manager, kept in the field for the test's later calls, and a view with the
     * given height in dp and all margins 10, which is the baseline the animations start from.
     */
    private FrameLayout container(String height) {
        manager = new ContainerViewManager(context);
        FrameLayout view = manager.createView(context, "c");
        manager.setStyle(view, "height", height);
        manager.setStyle(view, "margin", "10");
        return view;
    }

    /** Robolectric's frames move the clock on, so idling runs an animation to its end. */
    private void animate(FrameLayout view, String value) {
        manager.setStyle(view, "height_animate", value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Top margin is checked along with height because a collapse moves both.
     */
    private static void assertHeightAndTop(FrameLayout view, int height, int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(height, params.height);
        assertEquals(topMargin, params.topMargin);
    }

    @Test
    public void createsContainerView() {
        manager = new ContainerViewManager(context);
        assertTrue(manager.createView(context, "c") instanceof ProviderMediaFrameLayout);
        assertEquals("container", manager.getName());
        assertEquals(0, manager.getViewType());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void setStyleAppliesBaseAndContainerStyles() {
        // hdpi has density 1.5, so 50 dp becomes Math.round(75.0) = 75 px.
        FrameLayout view = container("50");
        assertEquals(75, view.getLayoutParams().height);
        // Both "1" and "true" turn clipping on, and the one flag sets clipChildren and
        // clipToPadding together.
        manager.setStyle(view, "clipChildren", "1");
        assertTrue(view.getClipChildren() && view.getClipToPadding());
        manager.setStyle(view, "clipChildren", "false");
        assertFalse(view.getClipChildren() || view.getClipToPadding());
        // A true value installs a LayoutTransition and "0" removes it again.
        manager.setStyle(view, "animateLayoutChanges", "true");
        assertNotNull(view.getLayoutTransition());
        manager.setStyle(view, "animateLayoutChanges", "0");
        assertNull(view.getLayoutTransition());
    }

    @Test
    public void updatePropsAppliesBaseAndContainerProps() {
        manager = new ContainerViewManager(context);
        FrameLayout view = manager.createView(context, "c");
        ContainerViewProps props = new ContainerViewProps();
        props.height = 100f;
        props.padding = 4f;
        props.backgroundColor = "#FF336699";
        props.clipChildren = true;
        props.animateLayoutChanges = true;
        // No margin is set, so the new params start with top margin 0, and collapsing 100 by 20
        // gives height 80 and top margin 20.
        props.heightAnimate = "-20";
        manager.updateProps(view, props);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertHeightAndTop(view, 80, 20);
        assertEquals(4, view.getPaddingBottom());
        assertEquals(0xFF336699, ((ColorDrawable) view.getBackground()).getColor());
        assertTrue(view.getClipChildren() && view.getClipToPadding());

        LayoutTransition transition = view.getLayoutTransition();
        // A null props object and an empty one are both expected to change nothing: the same
        // LayoutTransition stays, and the collapsed height is not restored because a null
        // heightAnimate requests nothing.
        manager.updateProps(view, null);
        manager.updateProps(view, new ContainerViewProps());
        assertSame(transition, view.getLayoutTransition());
        assertHeightAndTop(view, 80, 20);
    }

    @Test
    public void collapsesAndExpandsBackToBaseline() {
        FrameLayout view = container("200");
        animate(view, "-80");
        assertHeightAndTop(view, 120, 90);
        animate(view, "0");
        assertHeightAndTop(view, 200, 10);
    }

    @Test
    public void newRequestCancelsRunningAnimationAndKeepsBaseline() {
        FrameLayout view = container("200");
        animate(view, "-80");
        // Eight frames leave the expand only part way done, still under 200.
        manager.setStyle(view, "height_animate", "0");
        for (int frame = 0; frame < 8; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(view.getLayoutParams().height < 200);
        // The new collapse is measured from the 200/10 baseline, not from the half-expanded
        // height, giving 160 and 50.
        animate(view, "-40");
        assertHeightAndTop(view, 160, 50);
    }

    @Test
    public void collapseClampsHeightButMovesMarginFullyAndExpandsBack() {
        FrameLayout view = container("50");
        // 50 - 80 is clamped at height 0, yet the margin still gains the full 80 and reaches 90;
        // expanding restores 50 and 10.
        animate(view, "-80");
        assertHeightAndTop(view, 0, 90);
        animate(view, "0");
        assertHeightAndTop(view, 50, 10);
    }

    @Test
    public void badOrUnusableHeightAnimateChangesNothing() {
        FrameLayout view = container("200");
        // An amount that does not parse leaves height and margin as they were.
        animate(view, "abc");
        assertHeightAndTop(view, 200, 10);

        // A view without layout params is not given any by height_animate.
        FrameLayout bare = manager.createView(context, "c");
        animate(bare, "-80");
        assertNull(bare.getLayoutParams());
    }

    @Test
    public void badBaseValueOrUnknownNameChangesNothing() {
        FrameLayout view = container("200");
        // "abc" and null fail Float.parseFloat and "blue-ish" fails Color.parseColor, and the base
        // styling catches these; the unknown name is expected to set nothing either, so the 200/10
        // baseline, the absent background and zero padding all remain.
        manager.setStyle(view, "height", "abc");
        manager.setStyle(view, "margin", null);
        manager.setStyle(view, "backgroundColor", "blue-ish");
        manager.setStyle(view, "unknown", "5");
        assertHeightAndTop(view, 200, 10);
        assertNull(view.getBackground());
        assertEquals(0, view.getPaddingTop());
    }
}
