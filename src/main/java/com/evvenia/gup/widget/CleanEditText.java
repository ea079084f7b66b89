/*
 * Plain EditText subclass that adds no behaviour; its one constructor is the one used when it is
 * inflated from XML.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK 布局中的输入框
 */
public class CleanEditText extends EditText {

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
