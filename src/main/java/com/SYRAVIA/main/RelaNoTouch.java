/*
 * A RelativeLayout that adds no behaviour of its own; each of its four constructors passes its
 * arguments to the matching superclass constructor and keeps the given Context in the public
 * m_context field.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelaNoTouch extends RelativeLayout{
    public Context m_context;
    public RelaNoTouch(Context context ) {
        super(context);
        m_context = context;
    }

    public RelaNoTouch(Context context, AttributeSet attr) {
        super(context, attr);
        m_context = context;
    }

    public RelaNoTouch(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        m_context = context;
    }
    public RelaNoTouch(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        m_context = context;
    }

}
