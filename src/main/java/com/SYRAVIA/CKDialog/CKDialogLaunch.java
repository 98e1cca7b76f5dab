/*
 * Activity for a test screen of buttons. One shared click listener either opens one of several
 * dialog types or shows one of three tip panels, and tapping any panel hides all three. onCreate
 * inflates the layout, finds the root and the three panels, and attaches the panel listeners. It
 * then calls Init, which builds the shared listener and attaches it to ten buttons found under the
 * root. The panel listeners read the panel fields only when clicked, so those fields only need
 * assigning before the first click.
 */
package com.SYRAVIA.CKDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.ckkjvideo.R;

public class CKDialogLaunch extends Activity
{
	/**
	 * Created in Init and attached to every test button; it dispatches on the clicked view's id.
	 */
	public View.OnClickListener m_clickLister;
	/**
	 * Root layout from R.id.main; Init finds every test button through it, so those buttons must
	 * be its descendants or findViewById returns null.
	 */
	public RelativeLayout m_theRelate;
	/**
	 * Tip panels shown by the progress_dialog, video_begin11 and video_begin22 buttons; a click on
	 * any of the three panels hides all of them.
	 */
	public RelativeLayout m_theVideo;
	public RelativeLayout   m_theVideo1;
	public RelativeLayout   m_theVideo2;
	
	@Override
protected void onCreate(Bundle savedInstanceState)
{
		super.onCreate(savedInstanceState);
	   //去掉标题栏
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because Android rejects
		// window features requested after content is set.
		setContentView(R.layout.test_launch);
		m_theRelate=(RelativeLayout) findViewById(R.id.main);
		 m_theVideo=(RelativeLayout) findViewById(R.id.tip_video_begin);
		 // This listener reads m_theVideo1 and m_theVideo2, which are assigned further down; that
		 // works because clicks only arrive after onCreate has returned.
		 m_theVideo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_theVideo.setVisibility(View.GONE);
				m_theVideo1.setVisibility(View.GONE);
				m_theVideo2.setVisibility(View.GONE);

			}
		});
		
		 m_theVideo1=(RelativeLayout) findViewById(R.id.tip_video_stop);
		 m_theVideo1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_theVideo2.setVisibility(View.GONE);
				m_theVideo1.setVisibility(View.GONE);
				m_theVideo.setVisibility(View.GONE);

			}
		});
		
		m_theVideo2=(RelativeLayout) findViewById(R.id.tip_video_other);
		m_theVideo2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_theVideo2.setVisibility(View.GONE);
				m_theVideo1.setVisibility(View.GONE);
				m_theVideo.setVisibility(View.GONE);

			}
		});
    	// Must come after setContentView and the m_theRelate lookup, since Init searches that root
    	// for the buttons.
    	Init();
		
	}


	public void Init()
	{
		m_clickLister=new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{

				// All ten ids registered at the end of Init route here; an id without a case, such
				// as warning_confirm_test, reaches default and does nothing.
				switch (v.getId())
				{
				// Shows the first panel and hides the second, leaving the third as it was, so the
				// first and third can be visible together.
				case R.id.progress_dialog:
				{
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					m_theVideo.setVisibility(View.VISIBLE);
					m_theVideo1.setVisibility(View.GONE);
					
				}
					break;
				// Leaves only the second panel visible.
				case R.id.video_begin11:
				{
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					m_theVideo2.setVisibility(View.GONE);
					m_theVideo1.setVisibility(View.VISIBLE);
					m_theVideo.setVisibility(View.GONE);

				}
					break;
					
				// Leaves only the third panel visible.
				case R.id.video_begin22:
				{
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					m_theVideo2.setVisibility(View.VISIBLE);
					m_theVideo1.setVisibility(View.GONE);
					m_theVideo.setVisibility(View.GONE);

				}
					break;

				case R.id.basic_test:
				{
					// The dialog is shown first and configured afterwards; it can be cancelled by
					// back or by an outside touch, and its title is hidden.
					DialogContextSingleButton sd = new DialogContextSingleButton(CKDialogLaunch.this);
		    		sd.show();
		    		sd.setContentText("");
		    		sd.setCancelable(true);
		    		sd.setCanceledOnTouchOutside(true);
		    		sd.setConfirmText("");
		    		sd.setTitleVisisble(false);
				}
					break;
				case R.id.under_text_test:
				{
					// Dialog with title, content and confirm text, cancelable, shown before its
					// texts are set.
					DialogTileContextSingleButton diaTitleContextSingleButton=new  DialogTileContextSingleButton(
					CKDialogLaunch.this);
					diaTitleContextSingleButton.show();
					diaTitleContextSingleButton.setTitleText("");
					diaTitleContextSingleButton.setContentText("");
					diaTitleContextSingleButton.setCancelable(true);
					diaTitleContextSingleButton.setConfirmText("");
					
				}
					break;
				case R.id.error_text_test:
				{
					// Title and content dialog with its button hidden through
					// setButtonVisible(false).
					DialogTitleContext diaTitleContext=new DialogTitleContext(CKDialogLaunch.this);
					diaTitleContext.show();
					diaTitleContext.setTitleText("");
					diaTitleContext.setContentText("");
					diaTitleContext.setCancelable(true);
					diaTitleContext.setConfirmText("");
					diaTitleContext.setButtonVisible(false);

				}
					break;
				case R.id.success_text_test:
				{
					// Two-button dialog built with the int argument 3 through a chained setter
					// calls; both click listeners have empty bodies and show is the last call.
					new  DialogContextDoubleButton(        
					CKDialogLaunch.this,3)
							.setContentText("")
							.setCancelText("")
							.setConfirmText("")
							.showCancelButton(true)
							.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener()
									{
										
										@Override
										public void onClick(DialogContextDoubleButton sDialog)
										{
											
										}
									})
									.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener()
									{

										@Override
										public void onClick(DialogContextDoubleButton sDialog)
										{
										}
									}).show()
						;

				}
					break;
					
			case R.id.warning_cancel_test:
			{
				// Built the same way as the success_text_test case, with the same argument 3 and
				// empty listeners.
				new  DialogContextDoubleButton(        
				CKDialogLaunch.this,3)
						.setContentText("")
						.setCancelText("")
						.setConfirmText("")
						.showCancelButton(true)
						.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener()
								{
									
									@Override
									public void onClick(DialogContextDoubleButton sDialog)
									{

									}
								})
								.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener()
								{

									@Override
									public void onClick(DialogContextDoubleButton sDialog)
									{

									}
								}).show()
						;

			}
			
			break;
					
			case R.id.custom_img_test:
			{
				
				// Single-button dialog with argument 4 and the launcher drawable as its custom
				// image; here show runs after all setters.
				new  DialogContextSingleButton(        
				CKDialogLaunch.this,4)
				.setTitleText("")
				.setContentText("")
				.setCustomImage(R.drawable.ic_launcher).show();
			}
			
			break;
			default:
				break;
			}
			
		}
	};
	
		// Buttons are looked up through m_theRelate rather than the activity, so each must sit
		// inside the main layout.
		m_theRelate.findViewById(R.id.basic_test).setOnClickListener(m_clickLister);
		m_theRelate.findViewById(R.id.under_text_test).setOnClickListener(m_clickLister);
		m_theRelate.findViewById(R.id.error_text_test).setOnClickListener(m_clickLister);
		m_theRelate.findViewById(R.id.success_text_test).setOnClickListener(m_clickLister);
		m_theRelate.findViewById(R.id.warning_confirm_test).setOnClickListener(m_clickLister);
	    m_theRelate.findViewById(R.id.warning_cancel_test).setOnClickListener(m_clickLister);
	    m_theRelate.findViewById(R.id.custom_img_test).setOnClickListener(m_clickLister);
	    m_theRelate.findViewById(R.id.progress_dialog).setOnClickListener(m_clickLister);
	    m_theRelate.findViewById(R.id.video_begin11).setOnClickListener(m_clickLister);
	    m_theRelate.findViewById(R.id.video_begin22).setOnClickListener(m_clickLister);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated R.menu.main be displayed.
		return true;
	}

}
