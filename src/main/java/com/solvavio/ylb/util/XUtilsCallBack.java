package com.solvavio.ylb.util;

/**
 * HttpXUtils 请求的回调，都在主线程调用
 */
public interface XUtilsCallBack {
	/** 请求发出时 */
	void loading();

	/** 请求成功：服务器回复的文本（UTF-8）和发请求时给的 tag */
	void success(String response, int tag);

	/** 请求失败：错误说明 */
	void fail(String error);
}
