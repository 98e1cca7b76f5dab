/*
 * Builds a numeric keypad panel for entering a digit string of bounded length and hands the result
 * to a caller-supplied callback. The constructor only stores the context, the maximum length and
 * the callback, and setup() must be called to inflate the panel and get the view to display. One
 * shared listener handles every key: digits append to the buffer, C removes the last digit, and OK
 * passes the buffer to the callback. After each handled tap the label is refreshed from the
 * buffer.
 */
package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SYRAVIA.Interface.InputFinishInterface;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.main.LogicLayer;

public class CKKJDigitKeyPad extends View {
	private TextView digitkeypad_0 ,digitkeypad_1 ,digitkeypad_2
					,digitkeypad_3 ,digitkeypad_4 ,digitkeypad_5
					,digitkeypad_6 ,digitkeypad_7 ,digitkeypad_8,digitkeypad_ok
					,digitkeypad_9,digitkeypad_inputtext,digitkeypad_c;
	/**
	 * Root of the inflated panel; stays null until setup() runs.
	 */
	private View v;
	private Context mContext = null;
	/**
	 * Digits typed so far; the on-screen label is rewritten from this buffer after every handled
	 * tap.
	 */
	private  String digitnum ="";
	/**
	 * Maximum number of digits; with 0 no digit is ever accepted, because the length check already
	 * matches on an empty buffer.
	 */
	private int length = 0;
	private InputFinishInterface mFinishInterface = null;
	
	public CKKJDigitKeyPad(Context context ,int length,InputFinishInterface finishInterface){
		super(context);
		mContext = context;
		this.length = length;
		mFinishInterface = finishInterface;
	}
	
	 protected void onLayout(boolean changed, int l, int t, int r, int b){
	    	super.onLayout(changed,  l,  t,  r,  b);
	    }
	
	/**
	 * Each call inflates a fresh panel and rebinds every key field to it, so only the most
	 * recently returned view is wired to this object.
	 */
	public View setup(){
		v = LayoutInflater.from(mContext).inflate(R.layout.digit_keypad_panel, null);
		
		 digitkeypad_1 = (TextView)v.findViewById(R.id.digitkeypad_1);
		 digitkeypad_2 = (TextView)v.findViewById(R.id.digitkeypad_2);
		 digitkeypad_3 = (TextView)v.findViewById(R.id.digitkeypad_3);
		 digitkeypad_4 = (TextView)v.findViewById(R.id.digitkeypad_4);
		 digitkeypad_5 = (TextView)v.findViewById(R.id.digitkeypad_5);
		 digitkeypad_6 = (TextView)v.findViewById(R.id.digitkeypad_6);
		 digitkeypad_7 = (TextView)v.findViewById(R.id.digitkeypad_7);
		 digitkeypad_8 = (TextView)v.findViewById(R.id.digitkeypad_8);
		 digitkeypad_9 = (TextView)v.findViewById(R.id.digitkeypad_9);
		 
		 digitkeypad_0 = (TextView)v.findViewById(R.id.digitkeypad_0);
		 digitkeypad_c = (TextView)v.findViewById(R.id.digitkeypad_c);
		 digitkeypad_ok = (TextView)v.findViewById(R.id.digitkeyppad_ok);
		 digitkeypad_inputtext = (TextView)v.findViewById(R.id.digitpadinputtext);
		 // Clears the label so the OK check starts from an empty display.
		 digitkeypad_inputtext.setText("");
		 // One listener serves all twelve keys and tells them apart by view id.
		 DigitKeypadOnClickListener mOnClickListener = new DigitKeypadOnClickListener();
		 digitkeypad_1.setOnClickListener(mOnClickListener);
		 digitkeypad_2.setOnClickListener(mOnClickListener);
		 digitkeypad_3.setOnClickListener(mOnClickListener);
		 digitkeypad_4.setOnClickListener(mOnClickListener);
		 digitkeypad_5.setOnClickListener(mOnClickListener);
		 digitkeypad_6.setOnClickListener(mOnClickListener);
		 digitkeypad_7.setOnClickListener(mOnClickListener);
		 digitkeypad_8.setOnClickListener(mOnClickListener);
		 digitkeypad_9.setOnClickListener(mOnClickListener);
		 digitkeypad_0.setOnClickListener(mOnClickListener);
		 digitkeypad_c.setOnClickListener(mOnClickListener);
		 digitkeypad_ok.setOnClickListener(mOnClickListener);
		 return v;
	}

	private class DigitKeypadOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Digit cases append the int, which string concatenation turns into one character.
			// With length 3, pressing 1, 2, 3 gives "123", and a fourth digit returns early,
			// leaving the label unchanged.
			switch (v.getId()) {
				case R.id.digitkeypad_1:
					if(digitnum.length() != length)
						digitnum += 1;
					else
						return;
					break;
				case R.id.digitkeypad_2:
					if(digitnum.length() != length)
						digitnum += 2;
					else
						return;
					break;
				case R.id.digitkeypad_3:
					if(digitnum.length() != length)
						digitnum += 3;
					else
						return;
					break;
				case R.id.digitkeypad_4:
					if(digitnum.length() != length)
						digitnum += 4;
					else
						return;
					break;
				case R.id.digitkeypad_5:
					if(digitnum.length() != length)
						digitnum += 5;
					else
						return;
					break;
				case R.id.digitkeypad_6:
					if(digitnum.length() != length)
						digitnum += 6;
					else
						return;
					break;
				case R.id.digitkeypad_7:
					if(digitnum.length() != length)
						digitnum += 7;
					else
						return;
					break;
				case R.id.digitkeypad_8:
					if(digitnum.length() != length)
						digitnum += 8;
					else
						return;
					break;
				case R.id.digitkeypad_9:
					if(digitnum.length() != length)
						digitnum += 9;
					else
						return;
					break;
				case R.id.digitkeypad_0:
					if(digitnum.length() != length)
						digitnum += 0;
					else
						return;
					break;
				// Deleting on an empty buffer does nothing instead of throwing from substring;
				// "12" becomes "1".
				case R.id.digitkeypad_c:
				    if(digitnum.length() > 0)
						digitnum = digitnum.substring(0, digitnum.length() -1);
					break;
				case R.id.digitkeyppad_ok:
					// Emptiness is judged from the label rather than the buffer; the two match
					// because every handled tap ends by copying the buffer into the label. An
					// empty label shows a toast and returns without calling the callback.
					if(digitkeypad_inputtext.getText().toString() == null || "".equals(digitkeypad_inputtext.getText().toString())){
						LogicLayer.Instance(null).toastString(mContext, mContext.getResources().getString(R.string.goods_tip_input_count));
						return;
					}
					else{
						// The buffer is cleared only when a callback exists, so without one the
						// entered digits stay on screen.
						if( mFinishInterface != null) {
							mFinishInterface.onInputFinish(digitnum);
							digitnum = "";
						}
					}
					break;
			}
			// Reached by every case that did not return early, including OK, where it shows the
			// now-empty buffer.
			digitkeypad_inputtext.setText(digitnum);
		}
		
	}
	
	/**
	 * Applies margins only when the view's layout params support margins, then asks for a
	 * relayout; any other params are left untouched.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	
}
