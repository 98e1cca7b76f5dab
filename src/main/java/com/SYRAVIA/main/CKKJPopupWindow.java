package com.SYRAVIA.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.SYRAVIA.ckkjvideo.R;

/**
 * Full-width popup rising from the bottom, built from a layout id (share, account bind, pay
 * menus). Its owner finds the layout's views through mMenuView / GetMenuView() and wires them;
 * back or a touch outside closes it.
 */
public class CKKJPopupWindow extends PopupWindow
{
	protected View mMenuView;

	public CKKJPopupWindow(Activity context, View.OnClickListener itemsOnClick, int nLayoutID)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(nLayoutID, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup gets the back key and its fields can take input.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// PopupWindow needs a background so that outside touches and back dismiss it
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public View GetMenuView()
	{
		return mMenuView;
	}
}
