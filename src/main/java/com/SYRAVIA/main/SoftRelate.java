/*
 * Layout that watches touches and its own height to manage the soft keyboard. Each touch that
 * reaches onInterceptTouchEvent hides the keyboard for the focused view of the host activity,
 * which must be a CKKJVideoMain. During each measure pass the new height is compared with the
 * height from the previous pass, and an optional OnSoftKeyboardListener is told whether the
 * keyboard appeared or went away. The other touch and size overrides defer to RelativeLayout.
 */
package com.SYRAVIA.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class SoftRelate extends RelativeLayout
{
    /**
     * Kept by every constructor; onInterceptTouchEvent casts it to CKKJVideoMain, so this layout
     * needs a context of that type.
     */
    public Context m_context;
    public SoftRelate(Context context) {
        super(context);
        m_context = context;
    }

    public SoftRelate(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
    }

    public SoftRelate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_context = context;
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SoftRelate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        m_context = context;
    }
    
   
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
        Log.d("","");
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
        // Hide the soft keyboard whenever a touch passes through this layout
        InputMethodManager imm = (InputMethodManager)((CKKJVideoMain)m_context).getSystemService(Context.INPUT_METHOD_SERVICE);
         // The keyboard is hidden only when some view holds focus and has a window token;
         // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
         if (((CKKJVideoMain)m_context).getCurrentFocus() != null)
         {
             if (((CKKJVideoMain)m_context).getCurrentFocus().getWindowToken() != null)
             {
                 imm.hideSoftInputFromWindow(((CKKJVideoMain)m_context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
             }
         }
         else
         {
             Log.d("","");
         }
         
        // Returns the default decision, so this override only observes the touch rather than
        // taking it from the children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.d("","");
        return super.onTouchEvent(event);
    }

    private OnSoftKeyboardListener onSoftKeyboardListener;
    
    public final void setOnSoftKeyboardListener(
            OnSoftKeyboardListener onSoftKeyboardListener) {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure so getMeasuredHeight still holds the previous pass's height.
        // Example: 1920 before and a 1100 spec fires onShown; 1100 then 1920 fires onHidden; equal
        // heights fire nothing. On the first pass the old height is 0, so any positive spec fires
        // onHidden.
        if (onSoftKeyboardListener != null) {
            // A shrinking height means the soft keyboard has been shown
            int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int measuredHeightH = getMeasuredHeight();
            if (measuredHeightH > measuredHeight) {
                onSoftKeyboardListener.onShown();
            } else if (measuredHeightH < measuredHeight) {
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSoftKeyboardListener {
        public void onShown();

        public void onHidden();
    }
}
