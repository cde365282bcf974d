// Stand-in for the StaggeredGridView library's DynamicHeightTextView (not served as a jar): a TextView.
package com.etsy.android.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unlike the library, there is no setHeightRatio; it measures as a plain TextView.
 */
public class DynamicHeightTextView extends TextView {
    public DynamicHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
