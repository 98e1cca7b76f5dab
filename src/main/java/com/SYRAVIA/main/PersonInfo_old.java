/*
 * Builds and drives a personal page as a RelativeLayout: InitView inflates a two-column parallax
 * grid with a header holding the user name, the avatar and two account buttons, plus a bottom
 * popup for binding third-party accounts. InitView must run first, because the other methods read
 * the views, adapter and popup it creates, and it needs a context that is both a CKKJVideoMain and
 * a BaseActivity. RefreshPerson and PersonInfoRefresh re-sync the grid with the shared video list.
 * SetCKNameAndCount fills the header and loads the avatar, whose blurred copy becomes the header
 * background, and StartVideoPlayer launches playback for one grid item.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.Bluring.StackBlurManager;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.PersonInfo.ParallaxGridView;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.LocalVideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PersonInfo_old extends RelativeLayout {

	private ParallaxGridView mGridView;
	private ImageView mImageView;
	private ArrayAdapter<String> mAdapter;

	/**
	 * Last avatar bitmap, either the loaded one or the fallback drawable; it is both the blur
	 * input and what updateScript puts back into the avatar view.
	 */
	private Bitmap mBitmapIn;
	private StackBlurManager stackBlurManager;

	/**
	 * Set at the end of the first InitView, so later calls skip building views and only replace
	 * m_contextMain.
	 */
	public boolean m_isInited = false;
	public Context m_contextMain;
	private RelativeLayout mContainer;
	private RelativeLayout m_relaHeader;
	private TextView m_textCKName;
	private ImageView m_imagePerson;
	private Button m_btnUnBindCount;
	private Button m_btnBindCount;
	private PersonInfoAdapter_old m_adapterPersonList;
	private RelativeLayout m_relateLocalVideoNull;

	private String m_strCKName = "";
	private String m_strCKHeaderImageURL = "";

	public static   int        PERSON_UNCOMMIT             =            0;
	public static   int        PERSON_COMMITING            =            1;
	public static   int        PERSON_COMMITED             =            2;
	CKKJPopupWindow  m_menuWindow; // 自定义的绑定帐号弹出框

	public PersonInfo_old( Context context ) {
		super( context );
	}
	public PersonInfo_old(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PersonInfo_old(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	public PersonInfo_old(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
		super(context, attr, defStyleAttr, defStyleRes);
	}
	public void InitView( Context theContext ) {

		// Stored on every call, even when the views already exist.
		m_contextMain = theContext;

		if(!m_isInited) {

			// Clearing the container first makes the inflated grid layout its only child.
			mContainer = (RelativeLayout)findViewById(R.id.container);
			mContainer.removeAllViews();

			// With attachToRoot true, inflate adds the layout to mContainer and returns
			// mContainer, so the next lookup searches inside it.
			View view = ((CKKJVideoMain)m_contextMain).getLayoutInflater().inflate(R.layout.include_gridview_old, mContainer, true);

			mGridView = (ParallaxGridView) view.findViewById(R.id.gird_collect);

			// The header is inflated with the grid as parent only for its layout params;
			// attachToRoot false keeps it detached until setParallaxView takes it.
			view = ((CKKJVideoMain)m_contextMain).getLayoutInflater().inflate(R.layout.view_header_old, mGridView, false);
			m_relaHeader = (RelativeLayout) view.findViewById(R.id.rela_head);
			m_textCKName = (TextView) view.findViewById(R.id.text_person_name);
			m_imagePerson = (ImageView) m_relaHeader.findViewById(R.id.img_person_header);

			mGridView.setParallaxView(view);
			mGridView.setNumColumns(2);
			// The same dimension is used for both gaps and is truncated to whole pixels.
			mGridView.setHorizontalSpacing((int)getResources().getDimension(R.dimen.person_video_grid_space));
			mGridView.setVerticalSpacing((int)getResources().getDimension(R.dimen.person_video_grid_space));


			m_relateLocalVideoNull = (RelativeLayout)findViewById(R.id.person_gird_back_while_null);

			View btnBeginShow = m_relateLocalVideoNull.findViewById(R.id.btn_begin_video);
			btnBeginShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The start button on the empty-list placeholder opens TestLiveActivity.
					Intent intent = new Intent(m_contextMain, TestLiveActivity.class);
					m_contextMain.startActivity(intent);
				}
			});




			m_adapterPersonList = new PersonInfoAdapter_old(m_contextMain);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridView.setAdapter(m_adapterPersonList);



            // 设置按钮监听
            OnClickListener itemsOnClick = new OnClickListener() {

                // Shared by the popup root and the items given to CKKJPopupWindow: any tap
                // dismisses the popup first, and the id cases do nothing more.
                public void onClick(View v) {
                    m_menuWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.btn1:
                            break;
                        case R.id.btn2:
                            break;
                        case R.id.btn3:
                            break;
                        case R.id.bind_weichat:
                            break;
                        case R.id.bind_cancle:
                            break;
                    }
                }

            };



			//绑定第三方
			m_btnUnBindCount = (Button)m_relaHeader.findViewById(R.id.person_list_item_button_binded);
			// m_menuWindow is assigned further down; this listener only reads it when tapped,
			// after InitView has returned. It shows the popup on frame_main at the bottom centre,
			// raised by the navigation bar height.
			m_btnUnBindCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//强开绑定第三方账号界面
					m_menuWindow.showAtLocation((View) ((CKKJVideoMain)m_contextMain).findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance(null).GetNavigationHeight());
				}
			});

			// The button under the id ending in _unbind logs out through DSManager and passes the
			// LogicLayer singleton.
			m_btnBindCount = (Button)m_relaHeader.findViewById(R.id.person_list_item_button_unbind);
			m_btnBindCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DSManager.Instance().LoginOut(LogicLayer.Instance(null));
				}
			});


			// The cast needs m_contextMain to be a BaseActivity, or it throws.
			m_menuWindow = new CKKJPopupWindow( (BaseActivity)m_contextMain, itemsOnClick, R.layout.count_bind );
			m_menuWindow.GetMenuView().setOnClickListener( itemsOnClick );

			// Each item of the count_bind layout is wired only if it is found, so a layout without
			// that item is skipped instead of dereferencing null.
			if( m_menuWindow.GetMenuView().findViewById( R.id.bind_weichat) != null ) {
				m_menuWindow.GetMenuView().findViewById( R.id.bind_weichat).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick( View v ) {

						// WeChat login runs only when the app is installed and supported;
						// otherwise a toast asks the user to install it. The popup closes either
						// way.
						if( DSManager.Instance().IsWXAppInstalledAndSupported() ) {
							DSManager.Instance().WXLogin();
						}else{

							Toast.makeText( m_contextMain, LogicLayer.Instance(null).GetCKKMain().getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT ).show();
						}
						m_menuWindow.dismiss();

					}
				});
			}
			if( m_menuWindow.GetMenuView().findViewById( R.id.bind_cancle) != null )
				m_menuWindow.GetMenuView().findViewById( R.id.bind_cancle).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick( View v )
					{

						m_menuWindow.dismiss();

					}
				});
			if( m_menuWindow.GetMenuView().findViewById( R.id.bind_weibo) != null )
				m_menuWindow.GetMenuView().findViewById( R.id.bind_weibo).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick( View v )
					{
						// The bind_weibo item starts QQLogin on the main activity.
						LogicLayer.Instance(null).GetCKKMain().QQLogin();
						m_menuWindow.dismiss();

					}
				});


			if( m_menuWindow.GetMenuView().findViewById( R.id.bind_twitter) != null )
				m_menuWindow.GetMenuView().findViewById( R.id.bind_twitter).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick( View v )
					{
					}
				});

			if( m_menuWindow.GetMenuView().findViewById( R.id.bind_facebook) != null )
				m_menuWindow.GetMenuView().findViewById( R.id.bind_facebook).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick( View v )
					{
					}
				});


			m_isInited = true;
		}

	}

	public void RefreshPerson(){

		// The first count is the number of child views in the grid of the main activity's person
		// view. The second is the size of DSManager's local video list.
		int nCountLocalVideoCount = LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().GetPersonGridview().getChildCount();
		int nServerVideoCount = DSManager.Instance().GetLocalVideoList().size();

		// When the counts differ, the shared person data is rebuilt and that view refreshed. For
		// example, 3 children against 5 videos triggers a rebuild, while 4 against 4 does not.
		if( nCountLocalVideoCount != nServerVideoCount ){
			LogicLayer.Instance(null).SetPersonVideoData();
			LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().PersonInfoRefresh();
		}


		// An empty list shows the placeholder with its start button; any other size hides it.
		if( nServerVideoCount == 0 )
			LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().SetPersonTipVisible( true );
		else
			LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().SetPersonTipVisible( false );
		// This view's own grid is refreshed on every call, whatever the counts.
		PersonInfoRefresh();

	}

	public void PersonInfoRefresh(){

		// Both calls need InitView to have run, because before it the adapter is null.
		// notifyDataSetChanged makes the grid rebind its items from the adapter.
		requestLayout();
		m_adapterPersonList.notifyDataSetChanged();


	}
	public ParallaxGridView GetPersonGridview() { return mGridView; }
	/**
	 * Both branches build the same VideoPlayer intent, with the URL read from the person list.
	 * index must be within the person list, or get throws.
	 */
	public void StartVideoPlayer( int index ){

		Intent intent;
		if (( index + 1 ) % 2 ==0 )
		{
			intent = new Intent(LogicLayer.Instance(null).GetCKKMain(), VideoPlayer.class);

		}
		else
		{
			intent = new Intent(LogicLayer.Instance(null).GetCKKMain(), VideoPlayer.class);

		}

		// The element at index is cast to LocalVideoInfo, so an element of another type throws
		// ClassCastException. Its URL goes to the player under the key video_url.
		String mstrVideoUrl = ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( index )).mstrVideoUrl;
		intent.putExtra("video_url", mstrVideoUrl);
		LogicLayer.Instance(null).GetCKKMain().startActivity(intent);


	}
	public void SetCKNameAndCount( String strCkName, String strHeaderURL, boolean isThird )
	{

		m_strCKName = strCkName;
		m_textCKName.setText(m_strCKName);
		m_strCKHeaderImageURL = strHeaderURL;


		// Third-party account: the _unbind button shows and the other hides. With a non-null empty
		// URL its text turns black; with any other URL, null included, it keeps the first colour.
		if( isThird ) {
			m_btnBindCount.setTextColor(0xffffd701);
			m_btnBindCount.setVisibility( View.VISIBLE );
			m_btnUnBindCount.setVisibility(View.INVISIBLE);
			if( m_strCKHeaderImageURL != null && m_strCKHeaderImageURL.length() <= 0 )
			{
				m_btnBindCount.setTextColor(0xff000000);
				m_btnBindCount.setVisibility( View.VISIBLE );
			}

		}else{
			// Other accounts show the bind button, paint a solid header and reset the avatar to
			// the bundled head image.
			m_btnBindCount.setVisibility( View.INVISIBLE );
			m_btnUnBindCount.setVisibility(View.VISIBLE);
			m_relaHeader.setBackgroundColor(0xfffddd32);
			m_imagePerson.setImageResource(R.drawable.user_head);
		}

		// Only a non-empty URL starts a load. The result arrives later in a listener callback, so
		// the header shows its previous state until then.
		if( m_strCKHeaderImageURL != null && m_strCKHeaderImageURL.length() > 0 ) {

			// 监听图片加载
			ImageLoader.getInstance().loadImage(m_strCKHeaderImageURL, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {

					if( loadedImage != null ) {
						m_imagePerson.setImageBitmap(loadedImage);
						mBitmapIn = loadedImage;
						// A blur of radius 20 is applied to the loaded bitmap, and the blurred
						// copy becomes the header background while the sharp bitmap stays in the
						// avatar.
						stackBlurManager = new StackBlurManager(mBitmapIn);
						stackBlurManager.process(20);
						m_relaHeader.setBackground( new BitmapDrawable(stackBlurManager.returnBlurredImage()));
						updateScript();
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					// On failure the bundled head image is decoded and blurred the same way, so
					// the header still gets a blurred background.
					Bitmap photo = BitmapFactory.decodeResource(getResources(),R.drawable.user_head);
					mBitmapIn = photo;

					stackBlurManager = new StackBlurManager(mBitmapIn);
					stackBlurManager.process(20);
					m_relaHeader.setBackground( new BitmapDrawable(stackBlurManager.returnBlurredImage()));
					updateScript();



					super.onLoadingFailed( imageUri, view, failReason );
				}
			});
		}

	}
	/**
	 * Returns the name from the latest SetCKNameAndCount, or the empty initial value if it has not
	 * been called.
	 */
	public String GetCKName()
	{
		return m_strCKName;
	}


	public void SetPersonTipVisible( boolean isShow ){
		// GONE rather than INVISIBLE, so the hidden placeholder takes no layout space.
		if( isShow ) m_relateLocalVideoNull.setVisibility(View.VISIBLE);
		else	m_relateLocalVideoNull.setVisibility(View.GONE);

	}


	private void updateScript(){
		// Shows whichever bitmap mBitmapIn last stored; on the failure path this puts the fallback
		// image into the avatar.
		m_imagePerson.setImageBitmap(mBitmapIn);
	}

	private Bitmap loadBitmap(int resource){
		// Requests 32-bit ARGB pixels when decoding the resource.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(getResources(), resource,options);
	}


}
