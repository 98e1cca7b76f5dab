/*
 * Pairs an int job type with a list of goods records that starts empty.
 */
package com.SYRAVIA.DSManager;

import com.SYRAVIA.data.GoodsInfo;

import java.util.ArrayList;

public class DSGoodsInfoDBJob
{
	public int miType;
	public 	ArrayList<GoodsInfo>   moGoodsInfoList=new 	ArrayList<GoodsInfo>() ;
	
}
