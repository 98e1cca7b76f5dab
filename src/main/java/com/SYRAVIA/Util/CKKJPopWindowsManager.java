package com.SYRAVIA.Util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * Shows the player's panels (channel mark, options, goods panel, goods count list, digit pad) as
 * popups, one of each kind at a time, and hides them by kind.
 */
public class CKKJPopWindowsManager
{
	/**
	 * One popup per kind, held in static fields between calls.
	 */
	private static PopupWindow sMarkExtPop;
	private static PopupWindow sOptionPop;
	private static PopupWindow sGoodsPanelPop;
	private static PopupWindow sGoodsCountPop;
	private static PopupWindow sDigitPadPop;

	/** drops the mark's channel panel below the anchor, offset by x, y */
	public static void showMarkExtView(Context context, View anchor, View contentView, int x, int y)
	{
		sMarkExtPop = popupOf(sMarkExtPop, contentView, LayoutParams.WRAP_CONTENT);
		// x and y are offsets from the anchor's bottom left corner.
		sMarkExtPop.showAsDropDown(anchor, x, y);
	}

	/** the option panel at the top right of parent */
	public static void showOptionView(Context context, View parent, View contentView, int x, int y)
	{
		sOptionPop = popupOf(sOptionPop, contentView, LayoutParams.WRAP_CONTENT);
		sOptionPop.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, x, y);
	}

	/** the goods panel along the bottom of parent */
	public static void showGoodsPanelView(Context context, View parent, View contentView, int x, int y)
	{
		sGoodsPanelPop = popupOf(sGoodsPanelPop, contentView, LayoutParams.MATCH_PARENT);
		sGoodsPanelPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
	}

	public static void hideGoodsPanelView()
	{
		hide(sGoodsPanelPop);
	}

	/** the count list at the bottom right of parent, y above the bottom (over the goods panel) */
	public static void showGoodsCountView(Context context, View parent, View contentView, int x, int y)
	{
		sGoodsCountPop = popupOf(sGoodsCountPop, contentView, LayoutParams.WRAP_CONTENT);
		// With BOTTOM and RIGHT gravity, x and y count from the right and bottom edges of the
		// window.
		sGoodsCountPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, x, y);
	}

	public static void hideGoodsCountListView()
	{
		hide(sGoodsCountPop);
	}

	/** the digit pad along the bottom of parent */
	public static void showDigitPadView(Context context, View parent, View contentView, int x, int y)
	{
		sDigitPadPop = popupOf(sDigitPadPop, contentView, LayoutParams.MATCH_PARENT);
		sDigitPadPop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
	}

	public static void hideDigitPadView()
	{
		hide(sDigitPadPop);
	}

	// a popup holding contentView: the given one if it already holds it (a view has one parent)
	private static PopupWindow popupOf(PopupWindow pop, View contentView, int nWidth)
	{
		// A reused popup keeps the width it was made with; nWidth applies only to a new one.
		if (pop != null && pop.getContentView() == contentView)
		{
			pop.dismiss();
			return pop;
		}
		// Different content: the old popup of this kind is closed first, so only one of each kind
		// shows.
		hide(pop);
		// Focusable, so the popup takes key events, back included.
		pop = new PopupWindow(contentView, nWidth, LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside or back close it
		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop.setOutsideTouchable(true);
		return pop;
	}

	private static void hide(PopupWindow pop)
	{
		if (pop != null && pop.isShowing())
			pop.dismiss();
	}
}
