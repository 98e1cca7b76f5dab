package com.SYRAVIA.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns Application	Info.
 *
 */
public class AppInfoProvider {

	/**
	 * get	installed non-system apps whose label contains the selection.
	 * @param context	Context
	 * @param selection	text to look for in the app label
	 * @return List<SearchKeyInfo> list
	 */
	public static List<SearchKeyInfo> getAppInfos(Context context,
			String selection) {
		// Only apps whose label contains the selection, case-insensitively, and that lack
		// FLAG_SYSTEM are returned; an empty selection matches every non-system app.
		List<SearchKeyInfo> appInfos = new ArrayList<SearchKeyInfo>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packInfos = pm.getInstalledPackages(0);

		String	s	= selection.toLowerCase();
		for (PackageInfo packInfo : packInfos) {
			String name = packInfo.applicationInfo.loadLabel(pm).toString();

			name = name.toLowerCase();
			if (name.contains(s)) {
				SearchKeyInfo appInfo = new SearchKeyInfo();

				packInfo.applicationInfo.loadIcon(pm);

				// The stored name is the lower-cased label, not the label as the launcher shows
				// it.
				appInfo.setName(name);

				final int flags = packInfo.applicationInfo.flags;
				if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					appInfos.add(appInfo);
				} else {
					// System application
				}
			}
		}

		return appInfos;
	}

}
