/*
 * Carries a fixed channel's play list as FixPlayInfo entries, starting empty.
 */
package com.SYRAVIA.ResultData;

import com.SYRAVIA.data.FixPlayInfo;

import java.util.ArrayList;

public class DSFixChannelPlayListResult extends DSResult {
    public ArrayList<FixPlayInfo> moPlayList = new ArrayList<>();
}
