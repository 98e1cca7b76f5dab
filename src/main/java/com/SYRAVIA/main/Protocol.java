/*
 * Shows the protocol screen with swipe-back navigation. The agree button sets the shared action to
 * 1 and opens CreateShow, text_2 opens the agreement URL from DSManager in a viewing app, and a
 * date picker toasts each changed date.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.Wheel.CustomDatePicker;
import com.SYRAVIA.ckkjvideo.R;

import java.util.Calendar;

public class Protocol extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_owner_show_protocol);

		findViewById(R.id.text_2).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View arg0 ) {
				LogicLayer.Instance(null).toastString(Protocol.this,"Watch total content!!!!");

			}
		});

		findViewById(R.id.btn_agree_protocol).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick( View arg0 ) {

				LogicLayer.Instance(null).SetAction(1);
				Intent intent = new Intent( Protocol.this, CreateShow.class );
				startActivity( intent );
				// Calling finish removes this screen from the back stack once CreateShow has been
				// launched.
				finish();
			}
		});

		// A view holds one click listener, so this one replaces the toast listener set above.
		findViewById(R.id.text_2).setOnClickListener( new View.OnClickListener() {

			@Override

			public void onClick(View view) {
				String strUrl = DSManager.Instance().GetAgreeMentUrl();
				Uri uri = Uri.parse(strUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

		CustomDatePicker cdp = (CustomDatePicker) findViewById(R.id.cdp);
		cdp.addChangingListener(new CustomDatePicker.ChangingListener() {
			@Override
			public void onChange(Calendar calendar) {
				String text = calendar.getTime().toString();
				Toast.makeText(getApplicationContext(),calendar.getTime().toLocaleString(), Toast.LENGTH_SHORT).show();
			}
		});

	}
}
