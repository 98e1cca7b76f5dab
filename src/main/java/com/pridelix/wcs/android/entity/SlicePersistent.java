/*
 * Keeps resumable upload progress for one file in preferences, stored as a JSON string under the
 * file's hash as the key. Each uploaded slice index sits at the same position as its block
 * context, so the two lists must stay equal in length. fromPersistent rebuilds an instance and
 * deletes a record whose lists differ in length. save and clear both use fileHash as the key, so
 * it must be set before either is called.
 */
package com.pridelix.wcs.android.entity;

import android.content.Context;

import com.pridelix.wcs.android.utils.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlicePersistent {

	private static final String BLOCK_CONTEXT = "blockContext";
	private static final String UPLOADED_INDEX_LIST = "uploadedIndexList";
	private static final String FILE_HASH = "fileHash";
	public ArrayList<Integer> uploadedIndextList = new ArrayList<Integer>();
	public ArrayList<String> blockContextList = new ArrayList<String>();
	public String fileHash;

	public SlicePersistent() {
	}

	/**
	 * When the stored text is absent or is not a JSON object, the JSONException path returns null.
	 */
	public static SlicePersistent fromPersistent(Context context,
			String fileHashSelf) {
		String fromPersistent = PreferenceUtil.newInstance(context).getString(
				fileHashSelf, "");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(fromPersistent);
			SlicePersistent slicePersistent = new SlicePersistent();

			slicePersistent.fileHash = jsonObject.optString(FILE_HASH, "");
			JSONArray indexListJa = jsonObject.optJSONArray(UPLOADED_INDEX_LIST);
			JSONArray ctxListJa = jsonObject.optJSONArray(BLOCK_CONTEXT);
			// On a length mismatch, clear removes the record using the fileHash just read from the
			// JSON, and the caller gets null.
			if (indexListJa.length() != ctxListJa.length()) {// 数据不一致时直接删除本条记录
				slicePersistent.clear(context);
				slicePersistent = null;
			} else {
				// For example, indexes [1,2] with contexts ["a","b"] give the pairs (1,"a") and
				// (2,"b"). An index that is not an integer becomes 0.
				for (int i = 0; i < indexListJa.length(); i++) {
					slicePersistent.uploadedIndextList.add(indexListJa.optInt(
							i, 0));
					slicePersistent.blockContextList.add(ctxListJa
							.optString(i));
				}
			}
			return slicePersistent;
		} catch (JSONException e) {
		}
		return null;
	}

	public void save(Context context) {
		// Overwrites any earlier record for the same hash and commits it at once.
		PreferenceUtil.newInstance(context).putStringAndCommit(fileHash,
				this.toJSONString());
	}

	/**
	 * 从存储中删除本条记录
	 * 
	 * @param context
	 */
	public void clear(Context context) {
		PreferenceUtil.newInstance(context).removeAndCommit(fileHash);
	}

	/**
	 * { "fileHash" : "...", "uploadedIndexList" : [1,2], "blockContext" : ["...", "..."] }
	 * 
	 * @return
	 */
	public String toJSONString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(FILE_HASH, fileHash);
			// Both lists are written in their own order, so positions still line up when the
			// record is read back.
			jsonObject.put(UPLOADED_INDEX_LIST, new JSONArray(uploadedIndextList));
			jsonObject.put(BLOCK_CONTEXT, new JSONArray(blockContextList));

		} catch (JSONException e) {
			// If a put fails, the partly filled object is still returned as a string.
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

}
