/*
 * Inflates the shop page layout and returns it unattached, adding no other behavior.
 */
package com.solvavio.ylb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvavio.ylb.R;

/**
 * 商城页：MainActivity 建好备用，目前只显示商城页面本身。
 */
public class ShopFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager; passing true would give
		// the view a parent too early and make adding it throw.
		return inflater.inflate(R.layout.fragmen_shop, container, false);
	}
}
