/*
 * Stand-in for the xUtils 2.x http.RequestParams, which no registry here serves: the text fields
 * and files one POST carries; HttpXUtils.post reads them back through getBodyParams() and
 * getFileParams() to send them.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	/** A text field; a repeated name replaces the earlier value. */
	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	/** A file field; a repeated name replaces the earlier file. */
	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** The text fields in the order they were added (read-only). */
	public Map<String, String> getBodyParams() {
		return Collections.unmodifiableMap(bodyParams);
	}

	/** The file fields in the order they were added (read-only). */
	public Map<String, File> getFileParams() {
		return Collections.unmodifiableMap(fileParams);
	}
}
