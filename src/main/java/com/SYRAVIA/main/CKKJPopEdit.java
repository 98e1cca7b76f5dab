/*
 * Shows a full-width popup built from a caller-chosen layout, which must contain an EditText with
 * id edit_pop_danmu_text used for text entry. The popup is focusable so the EditText can take
 * keyboard input, and it uses a transparent background and the AnimBottom animation. A global
 * layout listener compares the root view height with the visible window frame on each layout pass
 * to judge whether the soft keyboard is open. Show only toggles the soft keyboard after a 200 ms
 * delay; placing the popup on screen is done through the usual PopupWindow methods.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.SYRAVIA.ckkjvideo.R;

public class CKKJPopEdit extends PopupWindow
{

	private Button				btn_cancel;
	private View				m_MenuView;
	public EditText				edit_text2;
	private InputMethodManager	imm;
	int	screenHeight;
	int bottomview;
	/**
	 * Reused on every layout pass so the listener allocates no new rects.
	 */
	final Rect r = new Rect();
	final Rect r2 = new Rect();
	@SuppressLint("NewApi")
	public CKKJPopEdit(Activity context, View.OnClickListener itemsOnClick, int nLayoutID)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_MenuView = inflater.inflate( nLayoutID, null);
		edit_text2 = (EditText)m_MenuView.findViewById(R.id.edit_pop_danmu_text);
		edit_text2.setHint(" " + context.getResources().getString(R.string.send_danmu_hint));
		
		this.setContentView(m_MenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Fully transparent color with alpha 0; a PopupWindow needs a background drawable to be
		// dismissed by touches outside it on older Android versions.
		ColorDrawable dw = new ColorDrawable(0x00FF0000);
		this.setBackgroundDrawable(dw);
		
		
		m_MenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			 @SuppressWarnings("deprecation")
			@Override
	         public void onGlobalLayout() {
				 m_MenuView.getGlobalVisibleRect(r);
				 m_MenuView.getWindowVisibleDisplayFrame(r2);
				 
				 // screenHeight and bottomview are captured on the first layout pass while still
				 // zero, then kept.
				 if(screenHeight==0)
					 screenHeight = m_MenuView.getRootView().getHeight();
				 if(bottomview ==0)
					 bottomview = screenHeight-(r.bottom-r.top);
		            // Example: root height 1920 and a visible frame 1100 tall give 820, above 200,
		            // so the keyboard counts as shown.
		            int heightDifference = screenHeight - (r2.bottom - r2.top);
		            // 可见区域比屏幕矮 200 像素以上时视为软键盘已弹出
		            boolean visible = heightDifference > 200;
		            if(visible){
		            	Log.d("","");
		            	
		            }
		            else
		            {
		            	Log.d("","");
		            }
	         }
		});
		
        m_MenuView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {   
            
            @Override  
            public void onLayoutChange(View v, int left, int top, int right,  
                    int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {  
            }  
        });  

	}
	
	public void Show()
	{
		
		// The 200 ms delay gives the popup time to attach and focus the EditText; toggleSoftInput
		// shows the keyboard if hidden and hides it if shown.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				imm = (InputMethodManager) edit_text2.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 200);
	}
	
	public View GetMenuView()
	{
		return m_MenuView;
	}
}
