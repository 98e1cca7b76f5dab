package com.SYRAVIA.CKDialog;

import android.content.Context;

/**
 * Dialog with a title, a text and one button that closes it.
 */
public class DialogTileContextSingleButton extends DialogTitleContext
{
	/**
	 * Adds nothing to DialogTitleContext. It has the same title, text and closing button.
	 */
	public DialogTileContextSingleButton(Context context)
	{
		super(context);
	}
}
