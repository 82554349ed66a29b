/*
 * Turns the server's {mark, values} replies into lists. values() checks mark and pulls out the
 * array; JiXiApartment builds ChooseApartmentItem objects with a sort letter for the indexed list,
 * and JiXiQuan maps each entry onto QuanInfo through ToolJson.
 */
package com.solvavio.ylb.util;

import com.solvavio.ylb.bean.QuanInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 解析服务器返回的小区列表和优惠券列表。
 * 两者的回复都是 {"mark":1,"values":[...]}；mark 不为 1、文本为空或不是 JSON 时得空列表（不为 null）。
 */
public class JiXiChooseApartment {

	/**
	 * 小区列表：values 每项 {"stateid":小区id,"estatename":名称,"estateaddr":地址}，
	 * 首字母由名称的拼音得出（A-Z，其它为 "#"）。
	 */
	public static ArrayList<ChooseApartmentItem> JiXiApartment(String json,
			CharacterParser characterParser) {
		ArrayList<ChooseApartmentItem> list = new ArrayList<ChooseApartmentItem>();
		JSONArray values = values(json);
		if (values == null) {
			return list;
		}
		// A null parser falls back to the shared instance.
		if (characterParser == null) {
			characterParser = CharacterParser.getInstance();
		}
		for (int i = 0; i < values.length(); i++) {
			// Entries that are not objects are skipped, so the result can be shorter than values.
			JSONObject obj = values.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			ChooseApartmentItem item = new ChooseApartmentItem();
			item.setStateid(obj.optLong("stateid"));
			item.setEstatename(obj.optString("estatename", ""));
			item.setEstateaddr(obj.optString("estateaddr", ""));
			// The name is trimmed so leading spaces do not decide the letter; pinyin starting
			// "beijing" gives "B", while one starting with a digit, or an empty name, gives "#".
			String pinyin = characterParser.getSelling(item.getEstatename().trim());
			String first = pinyin.length() > 0 ? pinyin.substring(0, 1)
					.toUpperCase(Locale.US) : "";
			item.setSortLetters(first.matches("[A-Z]") ? first : "#");
			list.add(item);
		}
		return list;
	}

	/** 优惠券列表：values 每项的键即 QuanInfo 的字段名 */
	public static ArrayList<QuanInfo> JiXiQuan(String json) {
		JSONArray values = values(json);
		if (values == null) {
			return new ArrayList<QuanInfo>();
		}
		try {
			// The array is turned back into text because ToolJson parses from a string; a
			// conversion error drops the whole list, not just one entry.
			return ToolJson.JsonToObjectList(values.toString(), QuanInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<QuanInfo>();
		}
	}

	/** mark 为 1 时的 values 数组，否则 null */
	private static JSONArray values(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A missing mark reads as 0 and is treated like a failed reply.
			if (obj.optInt("mark") != 1) {
				return null;
			}
			return obj.optJSONArray("values");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
