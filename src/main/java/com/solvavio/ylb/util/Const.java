/*
 * Builds the server addresses the app calls as string fields that are assembled once when the
 * class loads, plus a few user-facing messages and storage paths. The roots pass through at(),
 * which can point them at another server named by the ylb.server system property. Endpoint and
 * image-folder fields are then concatenated from those roots, so each must be declared after the
 * root it uses, because Java runs static initializers in textual order. The static methods append
 * query parameters to an endpoint field and return the full request URL for the caller to fetch.
 */
package com.solvavio.ylb.util;

import android.net.Uri;
import android.os.Environment;

public class Const {
	/** 服务器地址：系统属性 ylb.server（如 http://127.0.0.1:18080）设置时，url 的主机换成它，路径不变 */
	public static String at(String url) {
		// The property is read on each call, but the fields below call at() only during class
		// initialization, so setting ylb.server afterwards does not change them.
		String base = System.getProperty("ylb.server");
		return base == null || base.isEmpty() ? url : base + url.substring(url.indexOf('/', 8));
	}

	// 地址
	public static String HOSTDI = at("http://203.0.113.10:8080/api/api/");
	public static String HOSTDZ = at("http://203.0.113.10:8080/api/api/");
	public static String HOST = at("http://203.0.113.10:8080/api/api/");

	/**
	 * Its path is just "/", so with the override it becomes the base plus "/". The upload-folder
	 * prefixes below hang off it.
	 */
	public static String HOSTSS = at("http://www.communityapp.example/");
	/**
	 * The api root without the second "api/". GET_PHONES and GET_LIFE build on it.
	 */
	public static String HEADP = at("http://203.0.113.10:8080/api/");

	/**
	 * Image folder prefixes: a file name is appended to one of them to form an image URL. They are
	 * computed once here, so reassigning a non-final root such as HOSTSS later leaves every
	 * derived field with the old value.
	 */
	public static String HOST_IMGTX = HOSTSS + "upload/user/";
	public static String HOST_DRYCLEAN_GYM = HOSTSS + "upload/fitness/";
	public static String HOST_DRYCLEAN_IMG = HOSTSS + "upload/wash/";
	public static String HOST_IMG = HOSTSS + "upload/adv/";
	public static String HOST_CONVENIENCE_IMG = HOSTSS + "upload/goodsImgs/";
	public static String HOST_CATER_IMG = HOSTSS + "upload/snack/";
	/**
	 * Suffix closing each action name, e.g. HOST + "dry_clearing" + ACTION gives
	 * ".../api/api/dry_clearing.action".
	 */
	public static String ACTION = ".action";
	// 寄送
	public static String EXPRESS = at("http://post.communityapp.example/index.php/Ruku/sels/phone/");

	
	public static String GET_CLEAN = HOST + "dry_clearing" + ACTION;

	public static String FITNESSCARDPAY_NUMBER = HOST + "dry_yzNum" + ACTION;
	public static String FITNESSCARDPAY = HOST + "dry_datemineCard" + ACTION;
	public static String GET_EXPRESS = HOST + "dry_mypackge" + ACTION;
	public static String HOST_EXPRESS_IMG = HOSTSS + "upload/expressTariff/";

	
	/**
	 * Built on HEADP, so these sit under the api server's upload folder rather than under HOSTSS.
	 */
	public static String GET_PHONES = HEADP + "upload/user/";
	public static String GET_LIFE = HEADP + "upload/life/";
	public static String GET_PHON = HOST + "login_userhome" + ACTION;

	/**
	 * Passes a full address through at() directly rather than building on HEADP. Unoverridden, it
	 * equals HEADP + "upload/exp/".
	 */
	public static String HOST_EXPRESS_DETIAL_IMG = at("http://203.0.113.10:8080/api/upload/exp/");

	public static String GET_EXPRESS_DETAILS = HOST + "dry_packdetails"
			+ ACTION;
	public static String GET_EXPRESS_DETAILS_IMG = HOSTSS
			+ "upload/expressTariff/";
	public static String DRYCLEAN = HOST + "dry_cleans" + ACTION;
	/**
	 * CHANGE_HEAD_IMG, CHANGE_USER_INFO and GET_JOBS all name login_upuser, so they reach one
	 * action.
	 */
	public static final String CHANGE_HEAD_IMG = HOST + "login_upuser" + ACTION;
	public static final String JANGCHIIMG = HOSTSS + "upload/websiteInfo/jrack/";
	
	public static final String LOAD_HISTORY_CHARGE = HOST
			+ "userapi_loadHistoryCharge" + ACTION;
	public static final String CHANGE_USER_INFO = HOST + "login_upuser"
			+ ACTION;
	public static final String CHANGE_USERDZ_INFO = HOSTDZ + "login_upuser"
			+ ACTION;
	public static final String OPENCARD_TRUE = HOST + "dry_openCard" + ACTION;
	public static final String OPENCARD_CARD = HOST + "dry_openGymCard"
			+ ACTION;
	public static final String OPENCARD_FAlSE = HOST + "dry_loadRenewInfo"
			+ ACTION;

	public static final String GET_JOBS = HOST + "login_upuser" + ACTION;
	public static final String SET_PWD = HOST + "login_uppwd" + ACTION;
	public static final String DISCOUNT = HOST + "dry_deduction" + ACTION;
	public static final String RECHARGE = HOST + "login_recharge" + ACTION;
	public static final String QUAN = HOST + "dry_brackRoll" + ACTION;
	public static final String USER_HOMES = HOST + "login_userhome" + ACTION;
	public static final String IMAGE_USER_HEAD = HOSTSS
			+ "upload/usericon/yuantu2/";
	public static final String FITNESSCARD = HOST + "dry_loadFitnessShopList"
			+ ACTION;
	public static final String FITNESSCARD_CONTEXT = HOST + "dry_loadDetail"
			+ ACTION;
	public static final String FITNESSCARD_CONTEXTDD = HOST
			+ "dry_loadCardDetail" + ACTION;
	/**
	 * Each _S field is its counterpart's folder plus an "s-" prefix on the file name.
	 */
	public static final String IMAGE_USER_HEAD_S = HOSTSS
			+ "upload/usericon/yuantu2/s-";
	public static final String IMAGE_USER_ALBUM = HOSTSS
			+ "upload/usericon/yuantu/";
	public static final String IMAGE_USER_ALBUM_S = HOSTSS
			+ "upload/usericon/yuantu/s-";
	public static final String IMAGE_ACTIVITY = HOSTSS
			+ "upload/adminActivity/yuantu1/";
	public static final String IMAGE_ACTIVITY_S = HOSTSS
			+ "upload/adminActivity/yuantu1/s-";
	public static final String IMAGE_CONVENIENCE_GOODS = HOSTSS
			+ "upload/adminConvenience/goods/yuantu1/";
	public static final String IMAGE_CONVENIENCE_GOODS_S = HOSTSS
			+ "upload/adminConvenience/goods/yuantu1/s-";
	public static final String IMAGE_CONVENIENCE = HOSTSS
			+ "upload/adminConvenience/store/yuantu1/";
	public static final String IMAGE_CONVENIENCE_S = HOSTSS
			+ "upload/adminConvenience/store/yuantu1/s-";
	public static final String IMAGE_POSTS = HOSTSS
			+ "upload/adminForum/postsImgs/";
	public static final String IMAGE_POSTS_S = HOSTSS
			+ "upload/adminForum/postsImgs/s-";
	public static final String IMAGE_SYSTEM = HOSTSS
			+ "upload/adminForum/sysSection/";
	public static final String IMAGE_SYSTEM_S = HOSTSS
			+ "upload/adminForum/sysSection/s-";
	public static final String IMAGE_RESTAURANT = HOSTSS
			+ "upload/restaurant/goods/";
	public static final String IMAGE_RESTAURANT_S = HOSTSS
			+ "upload/restaurant/goods/s-";
	public static final String IMAGE_EXPRESS = HOSTSS + "upload/express/";
	public static final String IMAGE_EXPRESS_S = HOSTSS
			+ "upload/express/s-";
	public static final String IMAGE_ABOUT_US = HOSTSS
			+ "upload/adminSetting/yuantu1/";
	/**
	 * LOAD_MY_ORDER and MY_ORDER name the same action, login_myorder.
	 */
	public static String LOAD_MY_ORDER = HOST + "login_myorder" + ACTION;
	public static String LOAD_ORDER_DETAIL = HOST + "userapi_loadOrderDetail"
			+ ACTION;
	public static String CHANGE_ORDER_STATE = HOST
			+ "storeapi_updateOrderState" + ACTION;
	public static String CONFIRM_RECEIVE = HOST + "userapi_receviceGoods"
			+ ACTION;
	public static String CONTINUE_PAY_INFO = HOST + "userapi_confirmInfo"
			+ ACTION;
	public static String CANCEL_ORDER = HOST + "userapi_cancelOrder" + ACTION;
	public static String DELETE_ORDER = HOST
			+ "userapi_deleteMergeOrder" + ACTION;
	public static String CONTINUE_ORDER = HOST + "userapi_pay" + ACTION;
	public static String LOAD_BALANCE = HOST + "userapi_loadUserBalance"
			+ ACTION;
	public static String REGISTER = HOST + "login_reg" + ACTION;
	public static String GETCODE = HOST + "login_yzm" + ACTION;
	public static String GETCODES = HOST + "login_yzms" + ACTION;
	public static String LOGIN = HOST + "login_log" + ACTION;
	public static String FORGETPASSWORD = HOST + "login_findPwd" + ACTION;
	public static String TALK = HOST + "dry_voices" + ACTION;
	// 获取小区列表
	public static String GET_BIOTOPE = HOST + "estateapi_findEstate" + ACTION;
	/**
	 * GET_HOME and GET_FINDHOME are the same address.
	 */
	public static String GET_HOME = HOST + "login_findHome" + ACTION;
	public static String GET_FINDHOME = HOST + "login_findHome" + ACTION;
	public static String LOAD_AD = HOST + "login_homes" + ACTION;
	public static String MONERY_MESSAGE =  HOST + "dry_deal"	+ ACTION;
	
	/** 获取活动详情 */
	public static String LOAD_AD_DETAILS = HOST
			+ "activityapi_loadActivityInfo" + ACTION;
	/** 获取小区帖子列表 */
	public static String MAIN_POSTS = HOST + "estateapi_loadPosts" + ACTION;
	public static String FORUM = HOST + "forumapi_loadForum" + ACTION;
	public static String LOAD_POSTS_TYPE = HOST + "forumapi_loadPostsType"
			+ ACTION;
	public static String LOAD_POSTS_LIST = HOST + "forumapi_loadPostList"
			+ ACTION;
	public static String SEND_POST = HOST + "forumapi_addPosts" + ACTION;
	public static String REPLY_POST = HOST + "forumapi_addReply" + ACTION;
	public static String LOAD_POSTS_INFO = HOST + "forumapi_loadPostsInfoBean"
			+ ACTION;
	public static String LOAD_POSTS_REPLY = HOST + "forumapi_loadReplyList"
			+ ACTION;
	public static String LOAD_USER_INFO = HOST + "forumapi_loadUserInfo"
			+ ACTION;
	public static String GET_SHOP_CLASSFIY = HOST + "dry_producTtypes"
			+ ACTION;
	public static String GET_CONVENIENCE = HOST + "dry_circle" + ACTION;
	public static String GET_CATER = HOST + "dry_snack" + ACTION;
	public static String ADD_TO_CART = HOST + "dry_savecar" + ACTION;
	public static String GET_SHOP_CAR = HOST + "login_myshopcar" + ACTION;
	public static String MAKESURE_BUY = HOST + "dry_isokbuy" + ACTION;
	public static String MY_ORDER = HOST + "login_myorder" + ACTION;
	public static String LOAD_CARTINFO = HOST + "storeapi_loadCartInfo"
			+ ACTION;
	public static String SURE_VERFIY = HOST + "dry_verify" + ACTION;
	public static String SUB_CHANGE = HOST + "storeapi_subChange" + ACTION;
	public static String DELETEGOODS = HOST + "storeapi_removeGoodsFromCart"
			+ ACTION;
	public static String CONFIRM_ORDER = HOST + "storeapi_confirmOrder"
			+ ACTION;
	public static String ADD_ORDER = HOST + "storeapi_addOrder" + ACTION;
	public static String CHANGE_ADDRESS = HOST
			+ "userapi_saveOrUpdateAddress" + ACTION;
	public static String PAY_SUCCESS = HOST + "storeapi_gotoSuccessPage"
			+ ACTION;
	public static String LOAD_BANK_LIST = HOST + "userapi_loadBankList"
			+ ACTION;
	public static String CHARGE_MONEY = HOST + "userapi_addMoney" + ACTION;
	public static String WITHDRAW_CASH = HOST + "userapi_withdrawals" + ACTION;
	public static String GET_NEW_EXPRESS = HOST + "expressapi_getNewExpress"
			+ ACTION;
	public static String GET_HISTORY_EXPRESS = HOST
			+ "expressapi_getHistoryExpress" + ACTION;
	public static String SEND_EXPRESS = HOST + "dry_directFiling" + ACTION;
	public static String ACTIVITY_DETAIL = HOST
			+ "activityapi_loadActivityInfo" + ACTION;
	public static String LOAD_MYPOSTS = HOST + "userapi_loadPostsByType"
			+ ACTION;
	public static String FEEDBACK = HOST + "userapi_saveSerSettingOpinion"
			+ ACTION;
	public static String LOVE_LIFE_CLASSFIY = HOST + "dry_lovelifetype"
			+ ACTION;
	public static String LOVE_LIFE = HOST + "dry_lovelife" + ACTION;
	public static String LOVE_LIFE_DETIAL = HOST + "dry_lifecontent" + ACTION;
	public static String LOVE_LIFE_SUBSCRIBE = HOST + "dry_subscribe" + ACTION;
	public static String SCAN_CODE_PAY = HOST + "dry_gopay" + ACTION;
	public static String IS_PAY = HOST + "dry_ispay" + ACTION;

	// 所有健身房支付
	public static String SYSTYPE = HOST + "dry_saveFitTrade" + ACTION;
	public static String PAYTYPE1 = HOST + "dry_PayFitness" + ACTION;
	public static String IS_PAY_GOODS = HOST + "dry_ispaygoods" + ACTION;
	public static String DISCOUNT_NUM = HOST + "dry_brackDiscountNum" + ACTION;
	public static String GET_PRIZE_LIST = HOST + "dry_jrackpro" + ACTION;
	public static String START_PAN = HOST + "dry_downJrackpros" + ACTION;
	public static String GET_FIND_PRIZE = HOST + "dry_findJrackpro" + ACTION;
	public static String GET_LOOK_PRIZE = HOST + "dry_lookJrackpro" + ACTION;
	public static String GET_LOOK_PRIZE_DETIAL = HOST + "dry_Jrackproxq"
			+ ACTION;
	public static String GET_ALL_PRIZE = HOST + "dry_Jrackprojl" + ACTION;

	/**
	 * Private and spelled with a literal ".action" instead of ACTION. It is built on HOSTSS, not
	 * HOST, and is reached only through wxPaySuccess.
	 */
	private static String WX_PAY_SUCCESS = HOSTSS
			+ "desk_wxNotifyAPP.action";
	public static String ABOUT_US = HOST + "userapi_loadSerSettingAbout"
			+ ACTION;

	/**
	 * Query builders: each returns an endpoint field, then "?", then name=value pairs joined by
	 * "&". Numbers are rendered by Java string conversion.
	 */
	public static String getExpress(long uid) {
		return GET_EXPRESS + "?uid=" + uid;
	}

	/**
	 * String arguments are inserted as given, so a null becomes the text "null". Any "&", space or
	 * non-ASCII text must already be encoded by the caller.
	 */
	public static String getBiotope(String cityName, String sortType,
			String estateName, String coordinate, int page, int rows) {
		return GET_BIOTOPE + "?cityName=" + cityName + "&sortType=" + sortType
				+ "&estateName=" + estateName + "&coordinate=" + coordinate
				+ "&page=" + page + "&rows=" + rows;
	}

	/**
	 * The estate id goes out under the name homeid, e.g. getAd(3, 7) gives LOAD_AD +
	 * "?homeid=3&uid=7".
	 */
	public static String getAd(long estateId, long uid) {
		return LOAD_AD + "?homeid=" + estateId + "&uid=" + uid;
	}

	public static String getAdDetails(long activityId) {
		return LOAD_AD_DETAILS + "?activityId=" + activityId;
	}

	public static String getMainPosts(long estateId, int page, int rows,
			long userId) {
		return MAIN_POSTS + "?estateId=" + estateId + "&page=" + page
				+ "&rows=" + rows + "&userId=" + userId;
	}

	public static String getForum(long estateId) {
		return FORUM + "?estateId=" + estateId;
	}

	public static String getPostsInfo(long postsId) {
		return LOAD_POSTS_INFO + "?postsId=" + postsId;
	}

	public static String getPostsReplyList(long postsId, int page, int rows) {
		return LOAD_POSTS_REPLY + "?postsId=" + postsId + "&page=" + page
				+ "&rows=" + rows;
	}

	public static String getUserInfo(long uid) {
		return LOAD_USER_INFO + "?uid=" + uid;
	}

	public static String getShopClassfiy(int yid) {
		return GET_SHOP_CLASSFIY + "?yid=" + yid;
	}

	public static String getConvenience(long homeid, int types) {
		return GET_CONVENIENCE + "?homeid=" + homeid + "&types=" + types;
	}

	/**
	 * Same query as getConvenience with a keywords pair appended last.
	 */
	public static String getSearchConvenience(long homeid, int types,
			String keywords) {
		return GET_CONVENIENCE + "?homeid=" + homeid + "&types=" + types
				+ "&keywords=" + keywords;
	}

	public static String getCater(long homeid, int types) {
		return GET_CATER + "?homeid=" + homeid + "&types=" + types;
	}

	/**
	 * Differs from getCater only by the trailing keywords pair.
	 */
	public static String getSearchCater(long homeid, int types, String keywords) {
		return GET_CATER + "?homeid=" + homeid + "&types=" + types
				+ "&keywords=" + keywords;
	}

	/**
	 * uid is a boxed Long, so a null uid is written as "uid=null" instead of throwing.
	 */
	public static String addShopCar(Long uid, int yid, String nameid) {
		return ADD_TO_CART + "?uid=" + uid + "&yid=" + yid + "&nameid=" + nameid;
	}

	public static String getShopCar(long uid, int types) {
		return GET_SHOP_CAR + "?uid=" + uid + "&types=" + types;
	}

	/**
	 * The types argument is sent under the name yid, between numid and uid.
	 */
	public static String makeSureBuy(String phone, String addr, String numid,
			int types, long uid, long eid) {
		return MAKESURE_BUY + "?phone=" + phone + "&addr=" + addr + "&numid="
				+ numid + "&yid=" + types + "&uid=" + uid + "&eid=" + eid;
	}

	public static String getMyOrder(long uid, int types) {
		return MY_ORDER + "?uid=" + uid + "&types=" + types;
	}

	public static String sureVerfiy(String orderNum, int flag) {
		return SURE_VERFIY + "?ordernum=" + orderNum + "&flag=" + flag;
	}

	/**
	 * cartIdAndCount is appended straight after the serviceTypeId value with no separator. It must
	 * therefore begin with "&" and carry its own parameter names, or be empty.
	 */
	public static String subChange(long serviceTypeId, String cartIdAndCount) {
		return SUB_CHANGE + "?serviceTypeId=" + serviceTypeId + cartIdAndCount;
	}

	/**
	 * cartIds follows estateId directly, e.g. confirmOrder(1, 5L, 9L, "&cartIds=3") gives
	 * CONFIRM_ORDER + "?serviceTypeId=1&userId=5&estateId=9&cartIds=3".
	 */
	public static String confirmOrder(int serviceTypeId, long userId,
			long estateId, String cartIds) {
		return CONFIRM_ORDER + "?serviceTypeId=" + serviceTypeId + "&userId="
				+ userId + "&estateId=" + estateId + cartIds;
	}

	/**
	 * cartIds and remarks are both appended raw, one after the other, before payType. Each must
	 * carry its own "&name=" prefix or be empty. balance goes out under the name useBalance.
	 */
	public static String addOrder(int serviceTypeId, long userId,
			long estateId, String cartIds, int payType, String remarks,
			int addressId, String balance) {
		return ADD_ORDER + "?serviceTypeId=" + serviceTypeId + "&userId="
				+ userId + "&estateId=" + estateId + cartIds + remarks
				+ "&payType=" + payType + "&addressId=" + addressId
				+ "&useBalance=" + balance;
	}

	/**
	 * mergeOrderNum is a String inserted as written, while serviceTypeId is a long rendered in
	 * decimal.
	 */
	public static String paySuccess(long serviceTypeId, String mergeOrderNum) {
		return PAY_SUCCESS + "?serviceTypeId=" + serviceTypeId
				+ "&mergeOrderNum=" + mergeOrderNum;
	}

	public static String getNewExpress(long uid) {
		return GET_NEW_EXPRESS + "?uid=" + uid;
	}

	public static String getHistoryExpress(long uid, int page, int rows) {
		return GET_HISTORY_EXPRESS + "?uid=" + uid + "&page=" + page + "&rows="
				+ rows;
	}

	/**
	 * Only this builder passes values through Uri.encode. A phone or address containing spaces,
	 * Chinese text or "&" therefore stays one parameter each.
	 */
	public static String sendExpress(String phone, String addr, long uid,
			long homeid) {
		return SEND_EXPRESS + "?phone=" + Uri.encode(phone) + "&addr=" + Uri.encode(addr) + "&uid="
				+ uid + "&homeid=" + homeid;
	}

	public static String loadActivityDetail(long activityId) {
		return ACTIVITY_DETAIL + "?activityId=" + activityId;
	}

	/**
	 * Parameters go out in the order postsType, page, rows, userId. page and rows page through the
	 * user's posts of that type.
	 */
	public static String loadMyPosts(int postsType, int page, int rows,
			long userId) {
		return LOAD_MYPOSTS + "?postsType=" + postsType + "&page=" + page
				+ "&rows=" + rows + "&userId=" + userId;
	}

	/**
	 * Both values are concatenated unencoded, so free text containing spaces, "&" or "#" must be
	 * encoded before this call.
	 */
	public static String feedback(String phone, String opinionContent) {
		return FEEDBACK + "?phone=" + phone + "&opinionContent=" + opinionContent;
	}

	public static String getLoveLife(long homeid, int types) {
		return LOVE_LIFE + "?homeid=" + homeid + "&types=" + types;
	}

	public static String getLoveLifeDetial(int lifeid) {
		return LOVE_LIFE_DETIAL + "?lifeid=" + lifeid;
	}

	/**
	 * The subscribe call sends uid and lifeid, the same pair that getScanCodePay sends to its own
	 * endpoint.
	 */
	public static String loveLifeSubscribe(long uid, int lifeid) {
		return LOVE_LIFE_SUBSCRIBE + "?uid=" + uid + "&lifeid=" + lifeid;
	}

	public static String getScanCodePay(long uid, int lifeid) {
		return SCAN_CODE_PAY + "?uid=" + uid + "&lifeid=" + lifeid;
	}

	/**
	 * moneys is a String and appears in the query exactly as the caller formatted it.
	 */
	public static String isPay(String moneys, long uid) {
		return IS_PAY + "?moneys=" + moneys + "&uid=" + uid;
	}

	/**
	 * The single shopId argument goes out under the plural name shopIds.
	 */
	public static String sysType(long uid, String shopId) {
		return SYSTYPE + "?uid=" + uid + "&shopIds=" + shopId;
	}

	public static String isPayGoods(String ordernum, long uid) {
		return IS_PAY_GOODS + "?ordernum=" + ordernum + "&uid=" + uid;
	}

	/**
	 * moneys is a double converted by Java string conversion, so 10 becomes "10.0" and 12.5 stays
	 * "12.5".
	 */
	public static String discountNum(long uid, double moneys) {
		return DISCOUNT_NUM + "?uid=" + uid + "&moneys=" + moneys;
	}

	public static String getPrizeList(long uid) {
		return GET_PRIZE_LIST + "?uid=" + uid;
	}

	/**
	 * Sends only uid; the other prize builders below also take a single id.
	 */
	public static String startPan(long uid) {
		return START_PAN + "?uid=" + uid;
	}

	public static String getFindPrize(long uid) {
		return GET_FIND_PRIZE + "?uid=" + uid;
	}

	/**
	 * Builds on GET_LOOK_PRIZE_DETIAL, keyed by jid rather than uid.
	 */
	public static String getPrizeDetial(int jid) {
		return GET_LOOK_PRIZE_DETIAL + "?jid=" + jid;
	}

	/**
	 * The only way to use the private WX_PAY_SUCCESS. Both values are Strings appended unencoded.
	 */
	public static String wxPaySuccess(String orderNum, String totalPrice) {
		return WX_PAY_SUCCESS + "?orderNum=" + orderNum + "&totalPrice="
				+ totalPrice;
	}

	/**
	 * Fixed Chinese messages shown to the user, for load failure, no network and loading in
	 * progress.
	 */
	public static final String FAIL = "获取数据失败";
	public static final String NO_NET = "请检查网络";
	public static final String LOADING = "正在玩命加载中，请稍后";

	/**
	 * Messages shown while a submission is pending and when a list has no results.
	 */
	public static final String ADD_SHOP = "正在提交，请稍后";
	public static final String NO_RESULT = "暂无数据";

	/**
	 * 配置加载路径
	 */
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Read once from the JVM property at class load; on Android this is "/".
	 */
	public static final String FILE_SEPARATOR = System
			.getProperty("file.separator");

	/**
	 * A literal path, not built from PATH_SDCARD, so it does not follow
	 * Environment.getExternalStorageDirectory().
	 */
	public static final String PATH_MY_APP = "/sdcard/YLB/photo/";

	/**
	 * Joins the external storage root and the folder name friendDry with the separator. It has no
	 * trailing separator, so callers add one before a file name.
	 */
	public static final String PATH_MY_APP_DRY = PATH_SDCARD + FILE_SEPARATOR
			+ "friendDry";

}
