/*
 * Holds one goods item with its price, category, picture, order number and an optional
 * DiscountInfo. equalWith decides whether two items match. It compares five identifying strings
 * and treats a null on either side as a match.
 */
package com.SYRAVIA.data;

public class GoodsInfo {
	public String mstrGoodsID;
	public String mstrGoodsName;
	public String mstrGoodsPrice;//每个物品的价格
	public String mstrGoodsCategory;
	public String mstrGoodsDiscription;
	public String mstrInsertTime;
	public String mstrGoodsShowPic;
	public int miOderNum;
	public String mstrMD5;
	public DiscountInfo moDiscountInfo =null;
	/**
	 * Returns false only when both sides hold a non-null value that differs. For example, a name
	 * of "A" against a null name still passes. Description, insert time, order number, MD5 and
	 * discount are never compared, and prices compare as text, so "1.0" and "1.00" differ.
	 */
	public boolean equalWith(GoodsInfo aoInfo) {		
		if(aoInfo==null) return false;
		if(mstrGoodsCategory!=null && aoInfo.mstrGoodsCategory!=null)
		{
			if(!mstrGoodsCategory.equals(aoInfo.mstrGoodsCategory)) return false;
		}
		if(mstrGoodsID!=null && aoInfo.mstrGoodsID!=null)
		{
			if(!mstrGoodsID.equals(aoInfo.mstrGoodsID)) return false;
		}
		if(mstrGoodsName!=null && aoInfo.mstrGoodsName!=null)
		{
			if(!mstrGoodsName.equals(aoInfo.mstrGoodsName)) return false;
		}
		if(mstrGoodsPrice!=null && aoInfo.mstrGoodsPrice!=null)
		{
			if(!mstrGoodsPrice.equals(aoInfo.mstrGoodsPrice)) return false;
		}
		if(mstrGoodsShowPic!=null && aoInfo.mstrGoodsShowPic!=null)
		{
			if(!mstrGoodsShowPic.equals(aoInfo.mstrGoodsShowPic)) return false;
		}		
		return true;		
	}

}
