/*
 * Holds one shared, process-wide JSON array of question objects loaded from a JSON string and
 * serves entries from it by index. initQuestions must run first; until it succeeds, getQuestion
 * returns null and randomNoRepeatArray returns all zeros. randomNoRepeatArray reorders the shared
 * array in place, so any later getQuestion call sees the new order.
 */
package com.app.model;

import com.base.util.LogUtil;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoQuestions {

	public static final String KEY_ID = "id";
	public static final String KEY_BTN_1 = "btn1";
	public static final String KEY_BTN_2 = "btn2";
	public static final String KEY_BTN_3 = "btn3";
	public static final String KEY_QUESTION = "question";

	/**
	 * Stays null until a parse succeeds; a failed parse leaves whatever array was loaded before.
	 */
	private static JSONArray array = null;

	public static void initQuestions(String source) {
		String str = source;
		try {
			array = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no array is loaded or index is at or past the end; otherwise optJSONObject
	 * gives the entry, or null if that entry is not an object.
	 */
	public static JSONObject getQuestion(int index) {
		JSONObject obj = null;
		if (null != array) {
			try {
				if (index < array.length()) {
					obj = array.optJSONObject(index);
				}
			} catch (Exception e) {
			}
		}
		return obj;
	}

	/**
	 * Returns an int array of length size; with size below 2 or no loaded array it comes back as
	 * all zeros.
	 */
	public static int[] randomNoRepeatArray(int size) {
		Random random = new Random();
		int[] rr = new int[size];
		if (size >= 2 && null != array) {
			JSONObject obj = null;
			int max = 0;
			if (null != array) {
				max = array.length();
			} else {
				max = size;
			}
			for (int i = 0; i < size; i++) // 循环交换
			{
				// Both picks fall in 0 to max-2; with five questions, each swap uses indices 0 to
				// 3.
				int rmax = random.nextInt(Integer.MAX_VALUE) % (max - 1);
				int rmin = random.nextInt(Integer.MAX_VALUE) % (max - 1);
				if (rmax != rmin) {
					try {
						obj = array.optJSONObject(rmax);
						// Swaps two entries in the shared array itself, so the new order stays for
						// every later caller.
						array.put(rmax, array.optJSONObject(rmin));
						array.put(rmin, obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			for (int i = 0; i < size; i++) {
				obj = array.optJSONObject(i);
				if (null != obj) {
					// Each slot gets the id of the question now at position i, minus one; for
					// example, id 4 gives 3. Slots past the array end, or entries that are not
					// objects, stay 0.
					rr[i] = obj.optInt(KEY_ID) - 1;
				}
			}
			if (LogUtil.isDebug) {
				for (int i = 0; i < rr.length; i++) {
				}
			}

		}
		return rr;
	}
}
