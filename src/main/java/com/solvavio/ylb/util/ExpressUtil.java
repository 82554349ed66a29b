/*
 * Maps a courier's display name to a short lowercase code, and supplies a list of display names to
 * choose from. getList builds a fresh list of name strings. A caller passes one of those strings
 * to getExpress, which walks a long if-else chain of exact String.equals tests and returns the
 * code from the matching branch. The two methods share no data; they are linked only by the same
 * literal strings appearing in both. getExpress keeps its input and result in static fields, so
 * each call overwrites what the previous call left there. The methods need no particular call
 * order.
 */
package com.solvavio.ylb.util;

import java.util.ArrayList;

/**
 * Holds only static members and is used without creating an instance; nothing in the class reads
 * instance state.
 */
public class ExpressUtil {
	/**
	 * Result slot shared by every getExpress call. After a call it holds that call's code, or null
	 * if no branch matched. Within the shown code it is written and read only inside getExpress.
	 */
	private static String postId;
	/**
	 * Holds the name from the most recent getExpress call. The chain compares against this field
	 * rather than the parameter, which gives the same answers because the field was assigned just
	 * before the comparisons start.
	 */
	private static String postName;

	/**
	 * Returns the code for an exact display name, for example "顺丰快递" gives "shunfeng". A null name
	 * throws NullPointerException at the first equals call. If no branch matches, including an
	 * empty string, the result is null.
	 */
	public static String getExpress(String name) {

		// The field is assigned before any comparison, so even a call that goes on to throw leaves
		// postName holding the name it was given, null included.
		postName = name;
		// This reset is needed because postId is static and outlives the call. Without it, a name
		// that matches no branch would return the code from the previous call, for example "yunda"
		// after an earlier "韵达快递" lookup.
		postId = null;
		// Comparisons are exact and case-sensitive. "aae快递", or "AAE快递" with a trailing space,
		// matches nothing and gives null. Branches are tried top to bottom and at most one
		// assignment runs. A name near the bottom, such as "中通快递", is therefore compared against
		// nearly every earlier key before it matches.
		if (postName.equals("AAE快递")) {
			postId = "aae";
		} else if (postName.equals("安得物流")) {
			postId = "ande";
		} else if (postName.equals("安捷快递")) {
			postId = "anjie";
		} else if (postName.equals("安能物流")) {
			postId = "anneng";
		} else if (postName.equals("安迅物流")) {
			postId = "anxun";
		} else if (postName.equals("AOL快递")) {
			postId = "aol";
		} else if (postName.equals("奥硕物流")) {
			postId = "aoshuo";
		} else if (postName.equals("Aramex国际快递")) {
			postId = "aramex";
		} else if (postName.equals("百千诚国际物流")) {
			postId = "baiqian";
		} else if (postName.equals("百腾物流")) {
			postId = "baiteng";
		} else if (postName.equals("巴伦支")) {
			postId = "balunzhi";
		} else if (postName.equals("成都奔腾国际快递")) {
			postId = "benteng";
		} else if (postName.equals("宝通达")) {
			postId = "baotongda";
		} else if (postName.equals("长通物流")) {
			postId = "changtong";
		} else if (postName.equals("程光快递")) {
			postId = "chengguang";
		} else if (postName.equals("城际快递")) {
			postId = "chengji";
		} else if (postName.equals("城市100")) {
			postId = "chengshi100";
		} else if (postName.equals("传喜快递")) {
			postId = "chuanxi";
		} else if (postName.equals("传志快递")) {
			postId = "chuanzhi";
		} else if (postName.equals("出口易物流")) {
			postId = "chukouyi";
		} else if (postName.equals("CityLinkExpress")) {
			postId = "citylink";
		} else if (postName.equals("东方快递")) {
			// Codes are literals chosen per branch, not built from the name: "东方快递" gives "coe"
			// and "百福东方物流" gives "ees". Adding a courier means writing both the key and its code
			// in a new branch.
			postId = "coe";
		} else if (postName.equals("中国远洋运输")) {
			postId = "coscon";
		} else if (postName.equals("城市之星")) {
			postId = "cszx";
		} else if (postName.equals("大达物流")) {
			postId = "dada";
		} else if (postName.equals("大金物流")) {
			postId = "dajin";
		} else if (postName.equals("大顺物流")) {
			postId = "dashun";
		} else if (postName.equals("大田物流")) {
			postId = "datian";
		} else if (postName.equals("大洋物流快递")) {
			postId = "dayang";
		} else if (postName.equals("德邦物流")) {
			postId = "debang";
		} else if (postName.equals("DHL快递")) {
			postId = "dhl";
		} else if (postName.equals("德国DHL快递")) {
			postId = "dhlde";
		} else if (postName.equals("店通快递")) {
			postId = "diantong";
		} else if (postName.equals("递四方速递")) {
			postId = "disifang";
		} else if (postName.equals("DPEX快递")) {
			postId = "dpex";
		} else if (postName.equals("D速快递")) {
			postId = "dsu";
		} else if (postName.equals("百福东方物流")) {
			postId = "ees";
		} else if (postName.equals("E邮宝")) {
			postId = "eyoubao";
		} else if (postName.equals("EMS快递")) {
			postId = "ems";
		} else if (postName.equals("方方达物流")) {
			postId = "fangfangda";
		} else if (postName.equals("凡宇快递")) {
			postId = "fanyu";
		} else if (postName.equals("Fardar")) {
			postId = "fardar";
		} else if (postName.equals("国际Fedex")) {
			postId = "fedex";
		} else if (postName.equals("Fedex国内")) {
			postId = "fedexcn";
		} else if (postName.equals("飞豹快递")) {
			postId = "feibao";
		} else if (postName.equals("原飞航物流")) {
			postId = "feihang";
		} else if (postName.equals("飞特物流")) {
			postId = "feite";
		} else if (postName.equals("飞洋快递")) {
			postId = "feiyang";
		} else if (postName.equals("飞远物流")) {
			postId = "feiyuan";
		} else if (postName.equals("丰达快递")) {
			postId = "fengda";
		} else if (postName.equals("港快速递")) {
			postId = "gangkuai";
		} else if (postName.equals("高铁快递")) {
			postId = "gaotie";
		} else if (postName.equals("广东邮政物流")) {
			postId = "gdyz";
		} else if (postName.equals("邮政小包")) {
			postId = "gnxb";
		} else if (postName.equals("共速达物流")) {
			postId = "gongsuda";
		} else if (postName.equals("冠达快递")) {
			postId = "guanda";
		} else if (postName.equals("国通快递")) {
			postId = "guotong";
		} else if (postName.equals("山东海红快递")) {
			postId = "haihong";
		} else if (postName.equals("好来运快递")) {
			postId = "haolaiyun";
		} else if (postName.equals("昊盛物流")) {
			postId = "haosheng";
		} else if (postName.equals("河北建华快递")) {
			postId = "hebeijianhua";
		} else if (postName.equals("恒路物流")) {
			postId = "henglu";
		} else if (postName.equals("香港邮政")) {
			postId = "hkpost";
		} else if (postName.equals("恒宇运通")) {
			postId = "hengyu";
		} else if (postName.equals("华诚物流")) {
			postId = "huacheng";
		} else if (postName.equals("华翰物流")) {
			postId = "huahan";
		} else if (postName.equals("华航快递")) {
			postId = "huahang";
		} else if (postName.equals("黄马甲快递")) {
			postId = "huangmajia";
		} else if (postName.equals("华企快递")) {
			postId = "huaqi";
		} else if (postName.equals("华宇物流")) {
			postId = "huayu";
		} else if (postName.equals("汇通快递")) {
			postId = "huitong";
		} else if (postName.equals("汇文快递")) {
			postId = "huiwen";
		} else if (postName.equals("户通物流")) {
			postId = "hutong";
		} else if (postName.equals("海外环球快递")) {
			postId = "hwhq";
		} else if (postName.equals("国际邮政快递")) {
			postId = "intmail";
		} else if (postName.equals("佳惠尔快递")) {
			postId = "jiahuier";
		} else if (postName.equals("佳吉快运")) {
			postId = "jiaji";
		} else if (postName.equals("佳怡物流")) {
			postId = "jiayi";
		} else if (postName.equals("佳宇物流")) {
			postId = "jiayu";
		} else if (postName.equals("加运美快递")) {
			postId = "jiayunmei";
		} else if (postName.equals("捷特快递")) {
			postId = "jiete";
		} else if (postName.equals("金大物流")) {
			postId = "jinda";
		} else if (postName.equals("京东快递")) {
			postId = "jingdong";
		} else if (postName.equals("京广快递")) {
			postId = "jingguang";
		} else if (postName.equals("京世物流")) {
			postId = "jingshi";
		} else if (postName.equals("晋越快递")) {
			postId = "jiuyi";
		} else if (postName.equals("急先达物流")) {
			postId = "jixianda";
		} else if (postName.equals("嘉里大通物流")) {
			postId = "jldt";
		} else if (postName.equals("日本邮政")) {
			postId = "jppost";
		} else if (postName.equals("顺鑫(KCS)快递")) {
			postId = "kcs";
		} else if (postName.equals("快捷快递")) {
			postId = "kuaijie";
		} else if (postName.equals("快淘速递")) {
			postId = "kuaitao";
		} else if (postName.equals("快优达速递")) {
			postId = "kuaiyouda";
		} else if (postName.equals("宽容物流")) {
			postId = "kuanrong";
		} else if (postName.equals("跨越快递")) {
			postId = "kuayue";
		} else if (postName.equals("蓝弧快递")) {
			postId = "lanhu";
		} else if (postName.equals("乐捷递快递")) {
			postId = "lejiedi";
		} else if (postName.equals("联昊通快递")) {
			postId = "lianhaotong";
		} else if (postName.equals("成都立即送快递")) {
			postId = "lijisong";
		} else if (postName.equals("上海林道货运")) {
			postId = "lindao";
		} else if (postName.equals("龙邦快递")) {
			postId = "longbang";
		} else if (postName.equals("门对门快递")) {
			postId = "menduimen";
		} else if (postName.equals("蒙速快递")) {
			postId = "mengsu";
		} else if (postName.equals("民邦快递")) {
			postId = "minbang";
		} else if (postName.equals("明亮物流")) {
			postId = "mingliang";
		} else if (postName.equals("闽盛快递")) {
			postId = "minsheng";
		} else if (postName.equals("南北快递")) {
			postId = "nanbei";
		} else if (postName.equals("尼尔快递")) {
			postId = "nell";
		} else if (postName.equals("能达快递")) {
			postId = "nengda";
		} else if (postName.equals("新顺丰(NSF)快递")) {
			postId = "nsf";
		} else if (postName.equals("OCS快递")) {
			postId = "ocs";
		} else if (postName.equals("陪行物流")) {
			postId = "peixing";
		} else if (postName.equals("平安达")) {
			postId = "pinganda";
		} else if (postName.equals("中国邮政")) {
			postId = "pingyou";
		} else if (postName.equals("贝邮宝")) {
			postId = "ppbyb";
		} else if (postName.equals("全晨快递")) {
			postId = "quanchen";
		} else if (postName.equals("全峰快递")) {
			postId = "quanfeng";
		} else if (postName.equals("全日通快递")) {
			postId = "quanritong";
		} else if (postName.equals("全一快递")) {
			postId = "quanyi";
		} else if (postName.equals("日日顺物流")) {
			postId = "ririshun";
		} else if (postName.equals("日昱物流")) {
			postId = "riyu";
		} else if (postName.equals("荣庆物流")) {
			postId = "rongqing";
		} else if (postName.equals("RPX保时达")) {
			postId = "rpx";
		} else if (postName.equals("如风达快递")) {
			postId = "rufeng";
		} else if (postName.equals("瑞丰速递")) {
			postId = "ruifeng";
		} else if (postName.equals("赛澳递")) {
			postId = "saiaodi";
		} else if (postName.equals("三态速递")) {
			postId = "santai";
		} else if (postName.equals("伟邦(SCS)快递")) {
			postId = "scs";
		} else if (postName.equals("圣安物流")) {
			postId = "shengan";
		} else if (postName.equals("晟邦物流")) {
			postId = "shengbang";
		} else if (postName.equals("盛丰物流")) {
			postId = "shengfeng";
		} else if (postName.equals("盛辉物流")) {
			postId = "shenghui";
		} else if (postName.equals("申通快递")) {
			postId = "shentong";
		} else if (postName.equals("世运快递")) {
			postId = "shiyun";
		} else if (postName.equals("顺丰快递")) {
			postId = "shunfeng";
		} else if (postName.equals("思迈快递")) {
			postId = "simai";
		} else if (postName.equals("新加坡邮政")) {
			postId = "singpost";
		} else if (postName.equals("速呈宅配")) {
			postId = "suchengzhaipei";
		} else if (postName.equals("穗佳物流")) {
			postId = "suijia";
		} else if (postName.equals("速捷快递")) {
			postId = "sujie";
		} else if (postName.equals("速尔快递")) {
			postId = "sure";
		} else if (postName.equals("速腾快递")) {
			postId = "suteng";
		} else if (postName.equals("速通物流")) {
			postId = "sutong";
		} else if (postName.equals("天天快递")) {
			postId = "tiantian";
		} else if (postName.equals("TNT快递")) {
			postId = "tnt";
		} else if (postName.equals("高考录取通知书")) {
			postId = "tongzhishu";
		} else if (postName.equals("合众速递")) {
			postId = "ucs";
		} else if (postName.equals("UPS快递")) {
			postId = "ups";
		} else if (postName.equals("USPS快递")) {
			postId = "usps";
		} else if (postName.equals("万博快递")) {
			postId = "wanbo";
		} else if (postName.equals("万家物流")) {
			postId = "wanjia";
		} else if (postName.equals("万象物流")) {
			postId = "wanxiang";
		} else if (postName.equals("微特派")) {
			postId = "weitepai";
		} else if (postName.equals("五环速递")) {
			postId = "wuhuan";
		} else if (postName.equals("祥龙运通快递")) {
			postId = "xianglong";
		} else if (postName.equals("新邦物流")) {
			postId = "xinbang";
		} else if (postName.equals("信丰快递")) {
			postId = "xinfeng";
		} else if (postName.equals("星程宅配快递")) {
			postId = "xingchengzhaipei";
		} else if (postName.equals("希优特快递")) {
			postId = "xiyoute";
		} else if (postName.equals("源安达快递")) {
			postId = "yad";
		} else if (postName.equals("亚风快递")) {
			postId = "yafeng";
		} else if (postName.equals("燕文物流")) {
			postId = "yanwen";
		} else if (postName.equals("一邦快递")) {
			postId = "yibang";
		} else if (postName.equals("顺捷丰达快递")) {
			postId = "yinjie";
		} else if (postName.equals("亿顺航快递")) {
			postId = "yishunhang";
		} else if (postName.equals("优速快递")) {
			postId = "yousu";
		} else if (postName.equals("北京一统飞鸿快递")) {
			postId = "ytfh";
		} else if (postName.equals("远成物流")) {
			postId = "yuancheng";
		} else if (postName.equals("圆通快递")) {
			postId = "yuantong";
		} else if (postName.equals("越丰快递")) {
			postId = "yuefeng";
		} else if (postName.equals("宇宏物流")) {
			postId = "yuhong";
		} else if (postName.equals("誉美捷快递")) {
			postId = "yumeijie";
		} else if (postName.equals("韵达快递")) {
			postId = "yunda";
		} else if (postName.equals("运通中港快递")) {
			postId = "yuntong";
		} else if (postName.equals("宇鑫物流")) {
			postId = "yuxin";
		} else if (postName.equals("增益快递")) {
			postId = "zengyi";
		} else if (postName.equals("宅急送快递")) {
			postId = "zhaijisong";
		} else if (postName.equals("郑州建华快递")) {
			postId = "zhengzhoujianhua";
		} else if (postName.equals("芝麻开门快递")) {
			postId = "zhima";
		} else if (postName.equals("济南中天万运")) {
			postId = "zhongtian";
		} else if (postName.equals("中铁快运")) {
			postId = "zhongtie";
		} else if (postName.equals("中通快递")) {
			postId = "zhongtong";
		} else if (postName.equals("忠信达快递")) {
			postId = "zhongxinda";
		} else if (postName.equals("中邮物流")) {
			postId = "zhongyou";
		} else if (postName.equals("纵行物流")) {
			postId = "zongxing";
		} else if (postName.equals("中铁物流")) {
			postId = "ztwl";
		} else if (postName.equals("佐川急便")) {
			// Last branch. A name that reaches past here leaves postId null.
			postId = "zuochuan";
		}

		// Reads the shared field after the chain: null when no branch matched.
		return postId;
	}

	// 获得快递列表
	public static ArrayList<String> getList() {
		// A new list is built on every call, so a caller may add, remove or reorder entries
		// without affecting later calls or getExpress.
		ArrayList<String> list = new ArrayList<String>();

		// Callers see the insertion order. The block from here through "黄马甲快递" comes first, so
		// index 0 is "申通快递" and index 3 is "顺丰快递". The remaining names then follow the order of
		// the getExpress chain, skipping those already added in this block.
		list.add("申通快递");
		list.add("圆通快递");
		list.add("中通快递");
		list.add("顺丰快递");
		list.add("汇通快递");
		list.add("韵达快递");
		// This entry is looked up by its name. getExpress turns "中国邮政" into "pingyou", and the
		// list never holds codes.
		list.add("中国邮政");
		list.add("全峰快递");
		list.add("天天快递");
		// Listed alongside couriers; getExpress resolves it to "tongzhishu" in the same way.
		list.add("高考录取通知书");
		list.add("UPS快递");
		list.add("优速快递");
		list.add("宅急送快递");
		list.add("EMS快递");
		// Each string added here must equal a branch key in getExpress character for character. A
		// name added here without a matching branch makes getExpress return null.
		list.add("国际Fedex");
		list.add("Fedex国内");
		// "德邦物流" and "DHL快递" appear in this leading block and are skipped further down, so each
		// appears once among the names shown here.
		list.add("德邦物流");
		list.add("DHL快递");
		list.add("黄马甲快递");
		// From this entry on, the names track the getExpress chain in order, from "AAE快递" through
		// to "佐川急便".
		list.add("AAE快递");
		list.add("安得物流");
		list.add("安捷快递");
		list.add("安能物流");
		list.add("安迅物流");
		list.add("AOL快递");
		list.add("奥硕物流");
		list.add("Aramex国际快递");
		list.add("百千诚国际物流");
		list.add("百腾物流");
		list.add("巴伦支");
		list.add("成都奔腾国际快递");
		list.add("宝通达");
		list.add("长通物流");
		list.add("程光快递");
		list.add("城际快递");
		list.add("城市100");
		list.add("传喜快递");
		list.add("传志快递");
		list.add("出口易物流");
		list.add("CityLinkExpress");
		list.add("东方快递");
		list.add("中国远洋运输");
		list.add("城市之星");
		list.add("大达物流");
		list.add("大金物流");
		list.add("大顺物流");
		list.add("大田物流");
		list.add("大洋物流快递");
		list.add("德国DHL快递");
		list.add("店通快递");
		list.add("递四方速递");
		list.add("DPEX快递");
		list.add("D速快递");
		list.add("百福东方物流");
		list.add("E邮宝");
		list.add("方方达物流");
		list.add("凡宇快递");
		list.add("Fardar");
		list.add("飞豹快递");
		list.add("原飞航物流");
		list.add("飞特物流");
		list.add("飞洋快递");
		list.add("飞远物流");
		list.add("丰达快递");
		list.add("港快速递");
		list.add("高铁快递");
		list.add("广东邮政物流");
		list.add("邮政小包");
		list.add("共速达物流");
		list.add("冠达快递");
		list.add("国通快递");
		list.add("山东海红快递");
		list.add("好来运快递");
		list.add("昊盛物流");
		list.add("河北建华快递");
		list.add("恒路物流");
		list.add("香港邮政");
		list.add("恒宇运通");
		list.add("华诚物流");
		list.add("华翰物流");
		list.add("华航快递");
		list.add("华企快递");
		list.add("华宇物流");
		list.add("汇文快递");
		list.add("户通物流");
		list.add("海外环球快递");
		list.add("国际邮政快递");
		list.add("佳惠尔快递");
		list.add("佳吉快运");
		list.add("佳怡物流");
		list.add("佳宇物流");
		list.add("加运美快递");
		list.add("捷特快递");
		list.add("金大物流");
		list.add("京东快递");
		list.add("京广快递");
		list.add("京世物流");
		list.add("晋越快递");
		list.add("急先达物流");
		list.add("嘉里大通物流");
		list.add("日本邮政");
		// Must keep the ASCII parentheses of the matching branch key. If the two were typed
		// differently, selecting this entry would make getExpress return null.
		list.add("顺鑫(KCS)快递");
		list.add("快捷快递");
		list.add("快淘速递");
		list.add("快优达速递");
		list.add("宽容物流");
		list.add("跨越快递");
		list.add("蓝弧快递");
		list.add("乐捷递快递");
		list.add("联昊通快递");
		list.add("成都立即送快递");
		list.add("上海林道货运");
		list.add("龙邦快递");
		list.add("门对门快递");
		list.add("蒙速快递");
		list.add("民邦快递");
		list.add("明亮物流");
		list.add("闽盛快递");
		list.add("南北快递");
		list.add("尼尔快递");
		list.add("能达快递");
		// Listed separately from "顺丰快递" near the top; the two entries resolve to different codes.
		list.add("新顺丰(NSF)快递");
		list.add("OCS快递");
		list.add("陪行物流");
		list.add("平安达");
		list.add("贝邮宝");
		list.add("全晨快递");
		list.add("全日通快递");
		list.add("全一快递");
		list.add("日日顺物流");
		list.add("日昱物流");
		list.add("荣庆物流");
		list.add("RPX保时达");
		list.add("如风达快递");
		list.add("瑞丰速递");
		list.add("赛澳递");
		list.add("三态速递");
		list.add("伟邦(SCS)快递");
		list.add("圣安物流");
		list.add("晟邦物流");
		list.add("盛丰物流");
		list.add("盛辉物流");
		list.add("世运快递");
		list.add("思迈快递");
		list.add("新加坡邮政");
		list.add("速呈宅配");
		list.add("穗佳物流");
		list.add("速捷快递");
		list.add("速尔快递");
		list.add("速腾快递");
		list.add("速通物流");
		// "TNT快递" resolves to "tnt". Latin letters in a list name must match the branch key's case
		// exactly, because equals is case-sensitive.
		list.add("TNT快递");
		list.add("合众速递");
		list.add("USPS快递");
		list.add("万博快递");
		list.add("万家物流");
		list.add("万象物流");
		list.add("微特派");
		list.add("五环速递");
		list.add("祥龙运通快递");
		list.add("新邦物流");
		list.add("信丰快递");
		list.add("星程宅配快递");
		list.add("希优特快递");
		list.add("源安达快递");
		list.add("亚风快递");
		list.add("燕文物流");
		list.add("一邦快递");
		list.add("顺捷丰达快递");
		list.add("亿顺航快递");
		list.add("北京一统飞鸿快递");
		list.add("远成物流");
		list.add("越丰快递");
		list.add("宇宏物流");
		list.add("誉美捷快递");
		list.add("运通中港快递");
		list.add("宇鑫物流");
		list.add("增益快递");
		list.add("郑州建华快递");
		list.add("芝麻开门快递");
		list.add("济南中天万运");
		list.add("中铁快运");
		list.add("忠信达快递");
		list.add("中邮物流");
		list.add("纵行物流");
		list.add("中铁物流");
		// Last entry. It pairs with the final branch of getExpress, which returns "zuochuan".
		list.add("佐川急便");

		// Returns the freshly built list. Its size equals the number of add calls above, and its
		// order is the insertion order.
		return list;
	}

}
