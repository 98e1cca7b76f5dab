/*
 * Holds one record of goods received from a user: sender ID and nickname, goods ID and count, and
 * two time strings.
 */
package com.SYRAVIA.data;

public class GoodsReceivedInfo {

	public String mstrUserCikeID;
	public String mstrUserCikeNickName;
	public String mstrPresentTime;
	public String mstrGoodsID;
	public String mstrGoodsNum;
	public String mstrTime;
	/**
	 * Compares sender ID, present time, goods ID and count, and skips any pair where either side
	 * is null, so two records with all four fields null are equal. Nickname and mstrTime are never
	 * compared.
	 */
	public boolean equalWith(GoodsReceivedInfo aoInfo) {		
		if(aoInfo==null) return false;
		if(mstrUserCikeID!=null && aoInfo.mstrUserCikeID!=null)
		{
			if(!mstrUserCikeID.equals(aoInfo.mstrUserCikeID)) return false;
		}
		if(mstrPresentTime!=null && aoInfo.mstrPresentTime!=null)
		{
			if(!mstrPresentTime.equals(aoInfo.mstrPresentTime)) return false;
		}
		if(mstrGoodsID!=null && aoInfo.mstrGoodsID!=null)
		{
			if(!mstrGoodsID.equals(aoInfo.mstrGoodsID)) return false;
		}
		if(mstrGoodsNum!=null && aoInfo.mstrGoodsNum!=null)
		{
			if(!mstrGoodsNum.equals(aoInfo.mstrGoodsNum)) return false;
		}
		return true;	
		
	}

}
