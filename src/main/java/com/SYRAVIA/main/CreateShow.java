/*
 * Builds the channel form, requests the category list from DSManager, and on save sends the title,
 * chosen tags, play time and uploaded logo URL back through it. Each server reply arrives in
 * OnCallBack, chosen by result type: categories fill the grid, an upload sets m_strLogoUrl, and a
 * save hands the returned channel to LogicLayer and the person page before the screen closes.
 * m_listTags is shared state. It is seeded from the edited channel, marks categories as chosen
 * when they arrive, is changed by updateData, and is joined with "|" for the save. m_strLogoUrl
 * stays empty until an upload succeeds, so saving before that sends an empty logo URL.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.ResultData.DSFixChannelInfoResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSUploadeResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.ChannelCategoryInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Creates the user's fixed channel (LogicLayer action ShowChaneInfo.ACTION_ADD, set by Protocol) or
 * edits LogicLayer's m_ChannelInfo (ACTION_MODIFY, set by ShowChaneInfo): title, tags (the chosen
 * categories, as "|"-separated IDs like ChannelShow reads them), play time and logo, saved through
 * DSManager.FixChannelInfo.
 */
public class CreateShow extends SwipeBackActivity implements IDSCallBack {
	/** The category grid's "show all / fewer" entry; no server category has this ID. */
	public static final int DEFAULT_SHOW_TOTAL_ID = -1;
	// categories shown before "show all" is clicked
	private static final int DEFAULT_SHOW_COUNT = 7;
	/**
	 * Request code for the logo picker, checked in onActivityResult.
	 */
	private static final int REQUEST_LOGO = 1;
	// channel logo in DSManager.UploadPic
	private static final int UPLOAD_CHANNEL_LOGO = 3;

	/**
	 * One grid cell: a category, the show-all entry or a play time; for play times, SaveChannel
	 * takes the ID of a chosen entry.
	 */
	public static class SubChannelCategoryInfo {
		public int miID;
		public String mstrName;
		public boolean m_isChoosed = false;

		public SubChannelCategoryInfo(int nID, String strName, boolean isChoosed) {
			miID = nID;
			mstrName = strName;
			m_isChoosed = isChoosed;
		}

		public boolean isChoosed() {
			return m_isChoosed;
		}
	}

	/**
	 * Null when creating a channel; on save, its ID and trailer are reused.
	 */
	public UserFixChannelInfo m_ChannelInfo;
	public EditText m_editTitle;
	public ImageView m_imgLogo;
	public CategoryAdapter m_adapterCategory;
	public CategoryAdapterSingle m_adapterCategoryShowTime;
	/**
	 * Every category the server sent, in its order; m_listCategory is the part of it the category
	 * grid shows.
	 */
	private ArrayList<SubChannelCategoryInfo> m_listCategoryAll = new ArrayList<SubChannelCategoryInfo>();
	private ArrayList<SubChannelCategoryInfo> m_listCategory = new ArrayList<SubChannelCategoryInfo>();
	/**
	 * Four play-time entries with IDs 1 to 4.
	 */
	private ArrayList<SubChannelCategoryInfo> m_listShowTime = new ArrayList<SubChannelCategoryInfo>();
	/**
	 * Appended after the visible categories only when there are more than DEFAULT_SHOW_COUNT; it
	 * never enters m_listCategoryAll.
	 */
	private SubChannelCategoryInfo m_infoTotal;
	private boolean m_isShowTotal = false;
	// the chosen category IDs, in the order they were chosen
	private ArrayList<String> m_listTags = new ArrayList<String>();
	/**
	 * Stays empty until an upload reply succeeds.
	 */
	private String m_strLogoUrl = "";
	private SwipeInit m_swipeInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_show);
		InitView();
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		m_swipeInit.InitSwipe();
		// The categories come back in OnCallBack. InitView must run first, so that m_listTags is
		// seeded and the adapter exists when they arrive.
		DSManager.Instance().FixChannelCategory(this);
	}

	public void InitView() {
		// Editing needs a channel; without one the screen creates a new channel.
		if (LogicLayer.Instance(null).GetAction() == ShowChaneInfo.ACTION_MODIFY) {
			m_ChannelInfo = LogicLayer.Instance(null).m_ChannelInfo;
		}
		// Play type 1 is the default for a new channel, so the first play-time entry starts
		// chosen.
		int nPlayType = 1;
		m_editTitle = (EditText)findViewById(R.id.edit_channel_title);
		m_imgLogo = (ImageView)findViewById(R.id.img_channel_logo);
		if (m_ChannelInfo != null) {
			m_editTitle.setText(m_ChannelInfo.mstrChannelTitle);
			ImageLoader.getInstance().displayImage(m_ChannelInfo.mstrChannelImage, m_imgLogo);
			if (m_ChannelInfo.mstrChannelCategory != null) {
				// Empty pieces from doubled bars are skipped, so "3||7|" gives tags 3 and 7.
				for (String strID : m_ChannelInfo.mstrChannelCategory.split("\\|")) {
					if (strID.length() > 0) {
						m_listTags.add(strID);
					}
				}
			}
			nPlayType = m_ChannelInfo.miChannelPlayType;
		}
		m_imgLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_LOGO);
			}
		});

		m_infoTotal = new SubChannelCategoryInfo(DEFAULT_SHOW_TOTAL_ID, getString(R.string.create_show_all), false);
		m_adapterCategory = new CategoryAdapter(this, m_listCategory);
		((GridView)findViewById(R.id.grid_channel_category)).setAdapter(m_adapterCategory);

		// The play times are the ones ShowChaneInfo.setTimeType shows for play types 1 to 4.
		int[] arrayTime = { R.string.grid_show_time, R.string.grid_show_time1, R.string.grid_show_time2, R.string.grid_show_time3 };
		for (int i = 0; i < arrayTime.length; i++) {
			// Entry i gets ID i + 1, matching play types 1 to 4; only the entry equal to nPlayType
			// starts chosen.
			m_listShowTime.add(new SubChannelCategoryInfo(i + 1, getString(arrayTime[i]), i + 1 == nPlayType));
		}
		m_adapterCategoryShowTime = new CategoryAdapterSingle(this, m_listShowTime);
		((GridView)findViewById(R.id.grid_channel_show_time)).setAdapter(m_adapterCategoryShowTime);

		findViewById(R.id.btn_channel_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveChannel();
			}
		});
	}

	public void SaveChannel() {
		String strTitle = m_editTitle.getText().toString().trim();
		// A blank title stops the save with a message.
		if (strTitle.length() <= 0) {
			Toast.makeText(this, R.string.create_show_title_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		int nPlayType = 1;
		// If several entries are chosen, the last one wins; if none is, the play type stays 1.
		for (SubChannelCategoryInfo theInfo : m_listShowTime) {
			if (theInfo.isChoosed()) {
				nPlayType = theInfo.miID;
			}
		}
		// A new channel is sent with an empty ID and trailer.
		String strChannelID = "";
		String strTrailer = "";
		if (m_ChannelInfo != null) {
			strChannelID = m_ChannelInfo.mstrChannelID;
			strTrailer = m_ChannelInfo.mstrTrailer;
		}
		// The play time goes as the status, the only number the call carries for the channel.
		DSManager.Instance().FixChannelInfo(strChannelID, strTitle, m_strLogoUrl, nPlayType, 0, strTrailer,
				TextUtils.join("|", m_listTags), this);
	}

	/** CategoryAdapter: the category at position in the grid was chosen or cleared. */
	public void updateData(int position, boolean isChoosed) {
		// Removing first keeps an ID from being listed twice and moves a re-chosen category to the
		// end, e.g. tags [3, 7] with 3 chosen again give [7, 3].
		String strID = "" + m_listCategory.get(position).miID;
		m_listTags.remove(strID);
		if (isChoosed) {
			m_listTags.add(strID);
		}
	}

	/** CategoryAdapter: the total entry switches between the first categories and all of them. */
	public void setIsShowTotal() {
		// Each call flips the state, so the entry alternates between all categories and the first
		// seven.
		m_isShowTotal = !m_isShowTotal;
		m_infoTotal.mstrName = getString(m_isShowTotal ? R.string.create_show_fewer : R.string.create_show_all);
		RefreshCategory();
	}

	public void InitCategory(ArrayList<ChannelCategoryInfo> theList) {
		m_listCategoryAll.clear();
		for (ChannelCategoryInfo theInfo : theList) {
			// A category starts chosen when its ID is among the tags read from the edited channel.
			m_listCategoryAll.add(new SubChannelCategoryInfo(theInfo.miID, theInfo.mstrName, m_listTags.contains("" + theInfo.miID)));
		}
		RefreshCategory();
	}

	public void RefreshCategory() {
		m_listCategory.clear();
		// With 10 categories collapsed, positions 0 to 6 show, plus the entry; expanded, all 10
		// show, plus the entry. With 7 or fewer, all show and no entry is added.
		for (int i = 0; i < m_listCategoryAll.size(); i++) {
			if (m_isShowTotal || i < DEFAULT_SHOW_COUNT) {
				m_listCategory.add(m_listCategoryAll.get(i));
			}
		}
		if (m_listCategoryAll.size() > DEFAULT_SHOW_COUNT) {
			m_listCategory.add(m_infoTotal);
		}
		m_adapterCategory.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick for the logo that carries an image URI goes on.
		if (requestCode != REQUEST_LOGO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// UploadPic sends a file, so the picked image is copied to one first.
		Uri theUri = data.getData();
		// The same cache file is overwritten on each pick.
		File theFile = new File(getCacheDir(), "channel_logo");
		try {
			InputStream in = getContentResolver().openInputStream(theUri);
			OutputStream out = new FileOutputStream(theFile);
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, nRead);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, R.string.create_show_logo_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The preview changes at once, but the URL used on save changes only when the upload reply
		// succeeds.
		m_imgLogo.setImageURI(theUri);
		// A new channel uploads with an empty channel ID.
		DSManager.Instance().UploadPic(UPLOAD_CHANNEL_LOGO, m_ChannelInfo != null ? m_ChannelInfo.mstrChannelID : "", theFile.getPath(), this);
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DE_FIXCHANNELCATEGORY:
			// A miNetError of 1 marks success; otherwise the grid keeps no categories.
			if (aoResult.miNetError == 1) {
				InitCategory(((DSFixChannelCategoryResult)aoResult).moList);
			}
			break;
		case E_DS_UPLOADPIC_RESULT:
			// Uploads are judged by miResult, not miNetError.
			if (aoResult.miResult == 1) {
				m_strLogoUrl = ((DSUploadeResult)aoResult).mstrUploadUrl;
			} else {
				Toast.makeText(this, R.string.create_show_logo_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		case E_DS_FIXCHANNELINFO:
			if (aoResult.miNetError != 1) {
				Toast.makeText(this, R.string.create_show_failed, Toast.LENGTH_SHORT).show();
				// On failure the screen stays open, so the user can save again.
				return;
			}
			DSFixChannelInfoResult theResult = (DSFixChannelInfoResult)aoResult;
			LogicLayer.Instance(null).SetChannelInfo(theResult.moChannelInfo);
			if (m_strLogoUrl.length() > 0) {
				// A newly uploaded logo is kept in LogicLayer alongside the returned channel info.
				LogicLayer.Instance(null).m_strChannelImageTemp = m_strLogoUrl;
			}
			// The person page shows the saved channel (PersonInfo's E_DS_FIXCHANNELINFO case).
			CKKJVideoMain theMain = LogicLayer.Instance(null).getCKKJVideoMain();
			if (theMain != null && theMain.GetPersonInfo() != null) {
				theMain.GetPersonInfo().OnCallBack(aiType, aoResult);
			}
			// An edit returns to the channel page that opened it (ShowChaneInfo finished itself).
			if (m_ChannelInfo != null) {
				startActivity(new Intent(this, ShowChaneInfo.class));
			}
			finish();
			break;
		default:
			break;
		}
	}
}
