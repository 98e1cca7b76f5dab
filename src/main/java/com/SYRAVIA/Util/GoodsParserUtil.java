package com.SYRAVIA.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.SYRAVIA.common.FileUtil;
import com.SYRAVIA.data.GoodsInfo;
import com.SYRAVIA.main.LogicLayer;

import java.util.ArrayList;

/**
 * Finds a goods item's picture by the goods id: the item's picture URL from LogicLayer's goods
 * list, its drawable from LogicLayer's icon map, else from the bitmap saved under that URL.
 */
public class GoodsParserUtil
{
	/** null when the id is not in the goods list or its picture is not loaded yet */
	public static Drawable getGoodsPicFromID(String strGoodsID)
	{
		ArrayList<GoodsInfo> listGoods = LogicLayer.Instance(null).getGoodsList();
		if (listGoods == null || strGoodsID == null)
			return null;
		// The first item with a matching id decides; a later duplicate id is never looked at.
		for (GoodsInfo info : listGoods)
		{
			if (!strGoodsID.equals(info.mstrGoodsID))
				continue;
			// The picture URL keys both the icon map and the saved file.
			Drawable drawable = LogicLayer.Instance(null).getGoodsIconListMap().get(info.mstrGoodsShowPic);
			// Not in memory but saved on the card: decoded once and put in the icon map, so later
			// calls find it there.
			if (drawable == null && FileUtil.isBmpFileExist(info.mstrGoodsShowPic))
			{
				Bitmap bmp = FileUtil.getLocalBmpFile(info.mstrGoodsShowPic);
				drawable = new BitmapDrawable(bmp);
				LogicLayer.Instance(null).addGoodsIconList(info.mstrGoodsShowPic, drawable);
			}
			return drawable;
		}
		return null;
	}
}
