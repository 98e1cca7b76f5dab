package com.SYRAVIA;

import android.app.Activity;

/**
 * The app's base screen: the players, the live screen, the search result screen and the main
 * screen extend it, and the views they host cast their context to it.
 */
public class BaseActivity extends Activity
{
}
