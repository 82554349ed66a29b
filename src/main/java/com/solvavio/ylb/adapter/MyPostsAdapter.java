package com.solvavio.ylb.adapter;

import android.app.Activity;

import com.solvavio.ylb.bean.PostsInfo;

import java.util.List;

/**
 * 我的帖子列表（MyPostsActivity）：与首页帖子列表 MainInfoAdapter 同一件事
 * （标题、作者、时间，点一行进入 TopicActivity），只是参数顺序不同。
 */
public class MyPostsAdapter extends MainInfoAdapter {

	/**
	 * Reorders the arguments into MainInfoAdapter's (context, list) constructor; adds nothing
	 * else.
	 */
	public MyPostsAdapter(List<PostsInfo> postsInfos, Activity context) {
		super(context, postsInfos);
	}
}
