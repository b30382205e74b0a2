package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// Stand-in for SpinKit's SpinKitView (com.github.ybq:Android-SpinKit, not on Maven Central): a plain
// stand-in, an ordinary indeterminate ProgressBar without SpinKit's animated styles.
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
