/*
 * Shows a list of orders, with each row holding its order number, a state label, a nested list of
 * its goods built by OrderGoodsAdapter, the goods count and the total price after a "￥" sign. The
 * state code picks the label and sets up the two buttons. Their MyClickListen acts only for the
 * red button while the order's state is 0, and then it sends a confirm request through
 * AsyncHttpClient. The shared responseHandler closes the progress dialog, then either broadcasts
 * "order_action" or shows the server's message.
 */
package com.solvavio.ylb.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.MyOrderBean;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	private String TAG = "OrderAdapter";
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;

	private List<MyOrderBean> orderBeans;
	private AsyncHttpClient client;

	private int serviceTypeId;

	public OrderAdapter(Context context, List<MyOrderBean> orderBeans) {
		this.context = context;
		this.orderBeans = orderBeans;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = context.getResources();
	}

	public void setServiceTypeId(int serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	@Override
	public int getCount() {
		return orderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MyOrderBean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			viewHolder.txtOrderCode = (TextView) convertView
					.findViewById(R.id.txt_item_order_code);
			viewHolder.txtOrderState = (TextView) convertView
					.findViewById(R.id.txt_item_order_state);
			viewHolder.lstOrderGoods = (MyListView) convertView
					.findViewById(R.id.lst_item_order_goods);
			viewHolder.txtOrderNum = (TextView) convertView
					.findViewById(R.id.txt_item_order_number);
			viewHolder.txtOrderTotalPrice = (TextView) convertView
					.findViewById(R.id.txt_item_order_total);
			viewHolder.btnGray = (Button) convertView
					.findViewById(R.id.btn_item_order_dele_or_confirm);
			viewHolder.btnRed = (Button) convertView
					.findViewById(R.id.btn_item_order_comment_or_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtOrderCode.setText(resources.getString(
				R.string.item_order_code, orderBeans.get(position)
						.getOrdernum()));
		// Only states 0, 1, 2, 4 and 5 are handled. Any other value leaves the label, the button
		// texts and their visibility as the reused row last had them.
		switch (orderBeans.get(position).getState()) {
		case 0:// 待确认
			viewHolder.txtOrderState.setText(resources
					.getString(R.string.wait_confirm));
			viewHolder.btnGray.setVisibility(View.GONE);
			viewHolder.btnRed.setText(resources.getString(R.string.ok));
			viewHolder.btnRed.setVisibility(View.GONE);
			break;
		case 1:// 已结束
			viewHolder.txtOrderState.setText(resources
					.getString(R.string.over));
			viewHolder.btnGray.setText(resources
					.getString(R.string.delete_order));
			viewHolder.btnGray.setVisibility(View.GONE);
			// INVISIBLE keeps the red button's space in the layout, while GONE in the other states
			// removes it.
			viewHolder.btnRed.setVisibility(View.INVISIBLE);
			break;
		case 2:// 待发货
			viewHolder.txtOrderState.setText(resources
					.getString(R.string.wait_send));
			viewHolder.btnGray.setVisibility(View.GONE);
			viewHolder.btnRed.setVisibility(View.GONE);
			break;
		case 4:// 待评论

			viewHolder.txtOrderState.setText(resources
					.getString(R.string.wait_comment));
			viewHolder.btnGray.setText(resources
					.getString(R.string.delete_order));
			viewHolder.btnGray.setVisibility(View.GONE);
			viewHolder.btnRed.setVisibility(View.INVISIBLE);
			break;

		case 5:// 待付款
			viewHolder.txtOrderState.setText(resources
					.getString(R.string.wait_pay));
			viewHolder.btnGray.setVisibility(View.GONE);
			viewHolder.btnRed.setVisibility(View.GONE);

			viewHolder.btnRed.setText(resources.getString(R.string.pay));
			viewHolder.btnGray.setText(resources
					.getString(R.string.cancel_order));
			break;
		}
		// The listeners are created again on each bind so that their captured position follows row
		// reuse.
		viewHolder.btnRed.setOnClickListener(new MyClickListen(position));
		viewHolder.btnGray.setOnClickListener(new MyClickListen(position));

		// A new OrderGoodsAdapter is built on each bind from this order's own goods list.
		OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(context,
				orderBeans.get(position).getList());
		viewHolder.lstOrderGoods.setEnabled(false);
		viewHolder.lstOrderGoods.setAdapter(goodsAdapter);
		viewHolder.txtOrderNum.setText(resources.getString(
				R.string.total_goods_num, orderBeans.get(position).getNum()));
		viewHolder.txtOrderTotalPrice.setText("￥"
				+ orderBeans.get(position).getAllpic());
		return convertView;
	}

	private class ViewHolder {
		private TextView txtOrderCode;
		private TextView txtOrderState;
		private MyListView lstOrderGoods;
		private TextView txtOrderNum;
		private TextView txtOrderTotalPrice;
		private Button btnGray;
		private Button btnRed;

	}

	private class MyClickListen implements View.OnClickListener {
		private int position;

		public MyClickListen(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only the red button's id is handled, and only when the order at this position is in
			// state 0. Taps on the gray button do nothing.
			switch (v.getId()) {
			case R.id.btn_item_order_comment_or_pay:
				switch (orderBeans.get(position).getState()) {
				case 0:
					// 确认
					confirm(position);
					break;
				}
				break;
			}
		}

		private void confirm(int position) {
			// A new client is made for each request, but the response handler is one instance for
			// the whole adapter, so every confirm reports to the same callbacks.
			client = new AsyncHttpClient();
			// With no network a toast is shown and no progress dialog opens, so no callback is
			// needed to dismiss one.
			if (ToolUtil.isNetworkConnected(context)) {
				// The progress dialog stays up until onFailure or onSuccess dismisses it.
				DialogUtil.showProgressDialog(context, false, "正在提交，请稍后");
				client.get(context, Const.sureVerfiy(orderBeans.get(position)
						.getOrdernum(), 1), responseHandler);
				Log.i(TAG, Const.sureVerfiy(orderBeans.get(position)
						.getOrdernum(), 1));
			} else {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			DialogUtil.dismissDialog(context);
			ToolUtil.showToast(context, "请求失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			Log.i(TAG + "result", new String(responseBody));
			DialogUtil.dismissDialog(context);
			JSONObject result;
			try {
				// The body must be a JSON object with an integer "mark". A value of 1 sends the
				// "order_action" broadcast, and any other value shows the "results" string as a
				// toast.
				result = new JSONObject(new String(responseBody));
				if (result.getInt("mark") == 1) {
					Intent intent = new Intent("order_action");
					context.sendBroadcast(intent);
				} else {
					ToolUtil.showToast(context, result.getString("results"));// 操作失败提示
				}
			} catch (JSONException e) {
				// A malformed body is only printed. The dialog was already dismissed above, so the
				// screen is not left blocked.
				e.printStackTrace();
			}
		}

	};
}
