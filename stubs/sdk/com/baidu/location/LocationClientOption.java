// Stand-in for the Baidu location SDK's options. The stand-in client uses the scan span (how often
// to report, in ms; under 1000 means once); mode, coordinate type and address need nothing here.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	int mScanSpan;

	/**
	 * Ignored here, unlike Baidu's SDK.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
