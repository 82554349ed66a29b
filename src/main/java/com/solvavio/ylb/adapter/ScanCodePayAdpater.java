package com.solvavio.ylb.adapter;

import android.content.Context;

import com.solvavio.ylb.bean.MyDiscountBean;

import java.util.List;

/**
 * 扫码付款页的抵扣券（ScanCodePayActivity）：与 DeductionVolumeActionAdapter 同一行
 * （金额、商家、单号、说明、是否已使用）。
 */
public class ScanCodePayAdpater extends DeductionVolumeActionAdapter {

	/**
	 * Passes both arguments through unchanged; every row comes from DeductionVolumeActionAdapter.
	 */
	public ScanCodePayAdpater(Context context, List<MyDiscountBean> discountBeans) {
		super(context, discountBeans);
	}
}
