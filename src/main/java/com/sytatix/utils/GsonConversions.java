package com.sytatix.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.sytatix.beans.MemberDTO;

public class GsonConversions {

	/**
	 * The signed-in member stored under Config.Member, or an empty member when none is stored.
	 */
	public static MemberDTO memberConversion(Context context) {
		String json = context.getSharedPreferences(Config.Member, 0).getString(Config.Member, "");
		MemberDTO member = json.isEmpty() ? null : new Gson().fromJson(json, MemberDTO.class);
		return member == null ? new MemberDTO() : member;
	}
}
