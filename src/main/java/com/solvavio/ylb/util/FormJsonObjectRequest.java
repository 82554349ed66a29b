package com.solvavio.ylb.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Volley 的 JSON 请求，参数作为 POST 表单正文发送（不拼进地址，密码不进地址和日志），
 * 回答照样按 JSON 交给 listener
 */
public class FormJsonObjectRequest extends JsonObjectRequest {

	/** body：已编码的表单，例如 "phone=138...&pwd=..." */
	public FormJsonObjectRequest(String url, String body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The body is sent as is in UTF-8, so the caller must already have URL-encoded the values.
		super(Method.POST, url, body, listener, errorListener);
	}

	/**
	 * Replaces the JSON content type, so the server parses the body as form fields.
	 */
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}
}
