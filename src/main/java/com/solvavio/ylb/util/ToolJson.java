/*
 * Maps JSON objects onto plain Java objects by reflection. The public methods parse the text, and
 * fill creates the instance through its no-argument constructor. It then walks the class and its
 * superclasses, setting each non-static, non-final field whose name is a key in the object, with
 * convert coercing the value to the field's type. Fields of unsupported types are never touched.
 */
package com.solvavio.ylb.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON 转实体类：按字段名取同名的 JSON 键（String、int、long、double、float、boolean 及其包装类型），
 * JSON 中没有的键保持字段默认值
 */
public class ToolJson {

	/** 一个 JSON 对象的文本转为 clazz 的实例 */
	public static <T> T JsonToObject(String json, Class<T> clazz) throws JSONException {
		return fill(new JSONObject(json), clazz);
	}

	/** 一个 JSON 数组的文本转为 clazz 实例的列表 */
	public static <T> ArrayList<T> JsonToObjectList(String jsonArray, Class<T> clazz)
			throws JSONException {
		JSONArray array = new JSONArray(jsonArray);
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if any element is not an object, which fails the whole list.
			list.add(fill(array.getJSONObject(i), clazz));
		}
		return list;
	}

	private static <T> T fill(JSONObject obj, Class<T> clazz) throws JSONException {
		T bean;
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			// Lets classes with a private no-argument constructor work; a class without a
			// no-argument constructor fails with JSONException.
			c.setAccessible(true);
			bean = c.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName() + ": " + e);
		}
		// Inherited fields are filled too; a superclass field with the same name as a subclass
		// field is set from the same key.
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Static and final fields are never set, and fields without a key keep the values
				// the constructor gave them.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !obj.has(f.getName())) {
					continue;
				}
				Object v = obj.get(f.getName());
				Object value = convert(v, f.getType());
				// A null result is skipped for primitives, which cannot hold null, and for
				// unsupported types; a String or wrapper field, however, is set to null, for
				// example when the JSON value is null.
				if (value == null && (f.getType().isPrimitive() || !SIMPLE.contains(f.getType()))) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(bean, value);
				} catch (IllegalAccessException e) {
					throw new JSONException("cannot set " + f.getName() + ": " + e);
				}
			}
		}
		return bean;
	}

	/** 能填的字段类型；其它类型的字段不填 */
	private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class,
			int.class, Integer.class, long.class, Long.class, double.class, Double.class,
			float.class, Float.class, boolean.class, Boolean.class);

	private static Object convert(Object v, Class<?> type) throws JSONException {
		// JSON null and unsupported target types give null; fill then decides whether to store it.
		if (v == null || v == JSONObject.NULL || !SIMPLE.contains(type)) {
			return null;
		}
		if (type == String.class) {
			return v.toString();
		}
		if (type == boolean.class || type == Boolean.class) {
			if (v instanceof Boolean) {
				return v;
			}
			if (v instanceof Number) {
				// Numbers become booleans by a non-zero test, so 0 gives false and 2 gives true;
				// strings go through parseBoolean, so "yes" gives false.
				return ((Number) v).intValue() != 0;
			}
			return Boolean.parseBoolean(v.toString().trim());
		}
		Number n;
		if (v instanceof Number) {
			n = (Number) v;
		} else {
			String s = v.toString().trim();
			if (s.length() == 0) {
				return null;
			}
			try {
				// Numeric strings are parsed as double first, so "3.9" put into an int field gives
				// 3 by truncation.
				n = Double.valueOf(s);
			} catch (NumberFormatException e) {
				// A non-numeric string aborts the whole object instead of skipping the field.
				throw new JSONException("not a number: " + s);
			}
		}
		if (type == int.class || type == Integer.class) {
			return n.intValue();
		}
		if (type == long.class || type == Long.class) {
			// 长整数（如时间戳）不经 double，以免丢精度
			if (!(v instanceof Number)) {
				try {
					// For example, "1400000000123456789" stays exact here; a decimal string such
					// as "5.7" fails this parse and falls back to 5.
					return Long.valueOf(v.toString().trim());
				} catch (NumberFormatException ignored) {
				}
			}
			return n.longValue();
		}
		if (type == double.class || type == Double.class) {
			return n.doubleValue();
		}
		if (type == float.class || type == Float.class) {
			return n.floatValue();
		}
		return null;
	}
}
