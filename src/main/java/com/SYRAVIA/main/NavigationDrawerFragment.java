/*
 * Lays out a navigation drawer's list and binds it to a DrawerLayout supplied by the hosting
 * activity. Init stores the context, finds the list inside a TestLiveActivity's drawer_layout view
 * or directly in a VideoPlayer, fills it with three fixed labels and sends clicks to selectItem.
 * setUp then picks the container view by id, keeps the DrawerLayout, sets its shadow and status
 * bar color, and installs a listener whose callbacks are empty. setUp finds the container only
 * through the context stored by Init, and selectItem uses the layout stored by setUp, so Init then
 * setUp is the expected order.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.videoplayer.VideoPlayer;

public class NavigationDrawerFragment extends RelativeLayout
{

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Preference key for whether the user has already opened the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Null until setUp assigns it, which is why isDrawerOpen checks it first.
     */
    private DrawerLayout mDrawerLayout;



    private ListView mDrawerListView;
    /**
     * Init sets this to the drawer_layout view for a TestLiveActivity, and setUp later replaces it
     * with the view for the id it is given.
     */
    private View mFragmentContainerView;


    /**
     * Set only by Init; its runtime type decides where views are looked up.
     */
    private Context m_context;
    /**
     * Returns false before setUp has stored a layout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
    public NavigationDrawerFragment(Context context) {
        super(context);
    }

    public NavigationDrawerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationDrawerFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
@SuppressLint("NewApi")
public NavigationDrawerFragment(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    
}
    
    /**
     * The context must be a TestLiveActivity or a VideoPlayer, because the listener and adapter
     * are then set on the list without a null check.
     */
    public void Init(Context context)
    {
        m_context = context;
        if(m_context instanceof TestLiveActivity){
        	mFragmentContainerView = ((TestLiveActivity)m_context).findViewById(R.id.drawer_layout);
        }
        if(m_context instanceof TestLiveActivity){
        mDrawerListView = (ListView) mFragmentContainerView.findViewById(R.id.list_111111);
        }else if (m_context instanceof VideoPlayer) {
        	mDrawerListView = (ListView) ((VideoPlayer)m_context).findViewById(R.id.list_111111);
		}
        // A click passes only the row position on to selectItem.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // The three labels go into the android.R.id.text1 view of the platform's activated list
        // row layout.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(
                m_context,
                android.R.layout.simple_list_item_activated_1,
                android.R.id.text1,
                new String[]{
                        "Hello1",
                        "Hello2",
                        "Hello3",
                }));
        
       
    }
    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout)
    {
        // Replaces the container found in Init with the view for fragmentId, for a
        // TestLiveActivity or a VideoPlayer.
        if(m_context instanceof TestLiveActivity){
        	// Both branches look the id up in the activity, not inside this view.
        	mFragmentContainerView = ((TestLiveActivity)m_context).findViewById(fragmentId);
        }else if (m_context instanceof VideoPlayer) {
        	mFragmentContainerView = ((VideoPlayer)m_context).findViewById(fragmentId);
        }
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.ic_launcher, Gravity.START);
        // The leading FF byte is the alpha channel, so the status bar color is fully opaque.
        mDrawerLayout.setStatusBarBackgroundColor(0xFFFFD701);
        
        // All four callbacks are empty, so opening, closing and sliding trigger nothing here.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

    }

    /**
     * Marks the clicked row checked, then opens and at once closes the container drawer.
     */
    private void selectItem(int position)
    {
        if (mDrawerListView != null)
        {
            mDrawerListView.setItemChecked(position, true);
        }

        // The open and close run back to back in the same call.
        mDrawerLayout.openDrawer(mFragmentContainerView);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

   


}
