/*
 * Wallet screen with two tabs, recharge and trading, each backed by a fragment placed into
 * R.id.monery_main. initFragments creates both fragments once, and every tab switch swaps in the
 * same instance rather than a new one. Each click begins a new FragmentTransaction from the shared
 * manager, because a committed transaction cannot be committed again. The selected tab is marked
 * by the pressed text color and the monery_view underline color; the other tab gets the plain
 * colors.
 */
package com.solvavio.ylb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.fragment.RechargeFragmne;
import com.solvavio.ylb.fragment.TradingFragment;

/**
 * 我的钱包
 */
public class MoneryActivity extends FragmentActivity implements View.OnClickListener
{

	/**
	 * The activity passes itself to both fragments in initFragments, and setContext can replace it.
	 */
	private Context context = this;
	/**
	 * 充值
	 */
	private TextView recharge;
	/**
	 * 充值 下面指点的图片
	 */
	private View recharge_view;
	/**
	 * 交易
	 */
	private TextView trading;
	/**
	 * 交易 下面指点的图片
	 */
	private View trading_view;

	/**
	 * 充值界面
	 */
	private RechargeFragmne frag_recharge;
	/**
	 * 交易界面
	 */
	private TradingFragment frag_trading;

	/**
	 * Set in initView and used by onClick, so no click can arrive before onCreate has run.
	 */
	private FragmentManager manager;
	/**
	 * Overwritten with a fresh transaction at the start of every click.
	 */
	private FragmentTransaction transaction;
	
	/*
	 * 返回按钮
	 */
	private ImageButton back;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monery);
		// Fragments must exist before initView shows the recharge one, or replace would get null.
		initFragments();
		initView();

	}

	private void initView()
	{
		recharge = (TextView) findViewById(R.id.monery_recharge);
		trading = (TextView) findViewById(R.id.monery_trading);
		recharge.setOnClickListener(this);
		trading.setOnClickListener(this);
		recharge_view = findViewById(R.id.monery_recharge_view);
		trading_view = findViewById(R.id.monery_trading_view);
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		// Starts with recharge selected: its underline and text color are set here, while the
		// trading tab keeps the colors from the layout.
		recharge_view.setBackgroundColor(getResources().getColor(
				R.color.monery_view));
		transaction.replace(R.id.monery_main, frag_recharge);
		transaction.commit();
		recharge.setTextColor(getResources().getColor(R.color.rb_bottom_press));
		back=(ImageButton) findViewById(R.id.monery_back);
		back.setOnClickListener(this);

	}

	private void initFragments()
	{
		frag_recharge = new RechargeFragmne();
		frag_trading = new TradingFragment();
		frag_trading.setContext(context);
		frag_recharge.setContext(context);

	}

	@Override
	public void onClick(View v)
	{
		// Begun before the switch, so the back case also opens a transaction, which it never
		// commits.
		transaction = manager.beginTransaction();
		switch (v.getId())
		{
		case R.id.monery_back:
			this.finish();
			break;

		case R.id.monery_recharge:
			// Each tab case sets all four colors, so the visual state never depends on which tab
			// was shown before.
			recharge
					.setTextColor(getResources().getColor(R.color.rb_bottom_press));
			trading.setTextColor(getResources().getColor(R.color.rb_bottom));
			recharge_view.setBackgroundColor(getResources().getColor(
					R.color.monery_view));
			trading_view.setBackgroundColor(getResources().getColor(
					R.color.monery_view_false));
			transaction.replace(R.id.monery_main, frag_recharge);
			transaction.commit();
			break;

		case R.id.monery_trading:
			recharge.setTextColor(getResources().getColor(R.color.rb_bottom));
			trading.setTextColor(getResources().getColor(R.color.rb_bottom_press));
			recharge_view.setBackgroundColor(getResources().getColor(
					R.color.monery_view_false));
			trading_view.setBackgroundColor(getResources().getColor(
					R.color.monery_view));
			transaction.replace(R.id.monery_main, frag_trading);
			transaction.commit();
			break;

		}

	}

	// ######################getset

	public void setContext(Context context)
	{
		// Only affects the fragments if it is called before onCreate, because initFragments hands
		// the context over just once.
		this.context = context;
	}

}
