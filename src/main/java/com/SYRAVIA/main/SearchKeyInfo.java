package com.SYRAVIA.main;

/**
 * A search keyword (from the history or an app's name), shown as one row of the search lists.
 */
public class SearchKeyInfo extends AppInfo {
}
