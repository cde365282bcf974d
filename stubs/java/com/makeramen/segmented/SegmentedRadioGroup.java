// Stand-in for the segmented-radiobutton library's SegmentedRadioGroup (not served as a jar): a RadioGroup.
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Unlike the library, the buttons get no segment backgrounds.
 */
public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
