/*
 * The caller's part: creates a container, styles it, collapses and expands it, and prints its
 * height and top margin. Run with: mvn -q test -Dtest=ContainerViewExample
 */
package com.tapsdk.tapad.internal.runtime.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContainerViewExample {

    @Test
    public void run() {
        // Robolectric's default screen is mdpi with density 1, so each dp value below becomes the
        // same number of pixels.
        Context context = RuntimeEnvironment.getApplication();
        ContainerViewManager manager = new ContainerViewManager(context);
        FrameLayout container = manager.createView(context, "root");
        // This first dimension call gives the bare view wrap-content FrameLayout params, and the
        // margin call sets all four margins to 10 px on them.
        manager.setStyle(container, "height", "200");
        manager.setStyle(container, "margin", "10");
        manager.setStyle(container, "backgroundColor", "#FF336699");
        manager.setStyle(container, "clipChildren", "true");
        print(container);

        // Collapsing the 200 px height by 80 should print height 120 and top margin 90, as the
        // margin gains what the height loses.
        manager.setStyle(container, "height_animate", "-80");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        print(container);

        ContainerViewProps props = new ContainerViewProps();
        // Only heightAnimate is set, so the base props leave the view alone, and 0 returns it to
        // height 200 and top margin 10.
        props.heightAnimate = "0";
        manager.updateProps(container, props);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        print(container);
    }

    private static void print(FrameLayout container) {
        // The cast holds because the base styling created FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        System.out.println("height " + params.height + ", top margin " + params.topMargin);
    }
}
