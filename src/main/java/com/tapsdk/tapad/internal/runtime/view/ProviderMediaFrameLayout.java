package com.tapsdk.tapad.internal.runtime.view;

import android.content.Context;
import android.widget.FrameLayout;

/** FrameLayout that container views are created as, so media components can sit in its tree. */
public class ProviderMediaFrameLayout extends FrameLayout {

    public ProviderMediaFrameLayout(Context context) {
        super(context);
    }
}
