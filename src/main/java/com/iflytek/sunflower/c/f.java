/*
 * Holds string key/value parameters in one map. The map is filled either pair by pair or by
 * parsing a comma-separated "key=value" string. It renders the parameters as "&"-joined or
 * ","-joined text after cleaning the values in place.
 */
package com.iflytek.sunflower.c;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 向Sunflower中传递键值对参数。 使用a(String key, String value)方法添加需要传递给Sunflower的参数。
 */
public class f {
	/**
	 * Backing map; c() returns this same instance, so a caller's edits change these parameters.
	 */
	HashMap<String, String> a = new HashMap<String, String>();

	public void a() {
		a.clear();
	}

	public void a(String paramsStr) {
		if (TextUtils.isEmpty(paramsStr)) {
			return;
		}
		// For "a=1,=2,b,c=" this keeps a=1 and c="": a piece with no '=' or with '=' first is
		// skipped, and the value is everything after the first '='.
		String[] array = paramsStr.split(",");
		for (String string : array) {
			int index = string.indexOf("=");
			if (0 < index && index < string.length()) {
				String key = string.substring(0, index);
				String value = string.substring(index + 1);
				a.put(key, value);
			}
		}
	}

	/**
	 * 添加一组键值对参数
	 */
	public void a(String key, String value) {
		a(key, value, true);
	}

	/**
	 * Empty keys and empty values are ignored; with isUpdateExists false, an existing key keeps
	 * its old value.
	 */
	public void a(String key, String value, boolean isUpdateExists) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (TextUtils.isEmpty(value)) {
			return;
		}
		if (!isUpdateExists && a.containsKey(key)) {
			return;
		}
		a.put(key, value);
	}

	/**
	 * Copies through a(key, value), so entries whose value is empty are not carried over.
	 */
	public f b() {
		f paramMap = new f();
		for (Map.Entry<String, String> entry : a.entrySet()) {
			paramMap.a(entry.getKey(), entry.getValue());
		}
		return paramMap;
	}

	public String b(String key) {
		if (!a.containsKey(key)) {
			return null;
		}
		return a.get(key);
	}

	public HashMap<String, String> c() {
		return a;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.b();
	}

	public String d() {
		e();
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : a.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		// Drops the trailing separator; an empty map yields "".
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public void e() {
		for (Map.Entry<String, String> entry : a.entrySet()) {
			// "x y,z" becomes "x|y|z", so a value cannot break the ','-joined form; values longer
			// than 124 chars are cut to 124.
			String value = entry.getValue().replaceAll("[,\n ]", "|");
			if (value.length() > 124) {
				value = value.substring(0, 124);
			}
			entry.setValue(value);
		}
	}

	@Override
	public String toString() {
		e();
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : a.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
