/*
 * Shows a paged, pull-to-refresh coupon list and, when opened to pick a coupon for an order,
 * returns the chosen one. Arguments read in onCreate fix the query (id, name, key) and the mode
 * (type). The first visible runs requestCoupons, pull-down resets to page 1, and load-more
 * advances pageModel. Each response updates pageModel from the server's page data, replaces the
 * list on page 1 and appends otherwise.
 */
package com.garreria.zjrapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.CouponListAdapter;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.CouponlistModel;
import com.garreria.zjrapp.model.PageModel;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.view.EmptyView;

import java.util.List;

/**
 * 优惠券界面
 */
public class CouponFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private String couponType;
	private int couponId;
	private String couponName;
	private String couponKey;

	PageModel pageModel = new PageModel();

	private boolean hasMore = true;

	private BGARefreshLayout refreshLayout;

	private ListView listView;

	private CouponListAdapter adapter;

	/**
	 * Replaces the base initArguments, so the initEvent, initParams and readArguments hooks do not
	 * run here. A missing bundle leaves couponId at 0 and the strings null.
	 */
	@Override
	protected void initArguments() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			couponId = bundle.getInt(getString(R.string.intent_key_id));
			couponType = bundle.getString(getString(R.string.intent_key_type));
			couponName = bundle.getString(getString(R.string.intent_key_name));
			couponKey = bundle.getString(getString(R.string.intent_key));
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_coupon;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		refreshLayout = rootView.findViewById(R.id.refreshlayout);
		refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
		listView = rootView.findViewById(R.id.listview);
	}

	@Override
	protected void initListeners() {
		refreshLayout.setDelegate(this);

		// 选择优惠券
		if ("from_confirm_order".equals(couponType) && couponId == 0) {

			// Selection mode applies only with type from_confirm_order and couponId 0. Clicking a
			// coupon whose is_can_use is "1" posts a select_coupon event carrying its id and
			// prefer_money, then closes the activity; other coupons and out-of-range positions do
			// nothing.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					List<CouponlistModel.ListBean> lists = adapter.getItems();
					if (lists != null && lists.size() > position) {
						CouponlistModel.ListBean model = lists.get(position);
						if ("1".equals(model.getIs_can_use())) {
							Bundle bundle = EventBusUtils.createEventBundle("select_coupon");
							bundle.putString(getString(R.string.intent_key_id), model.getId());
							bundle.putString(getString(R.string.intent_key_money), model.getPrefer_money());
							EventBusUtils.postEvent(bundle);
							baseActivity.finish();
						}
					}
				}
			});
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		adapter = new CouponListAdapter(baseActivity);
		listView.setAdapter(adapter);
		new EmptyView(baseActivity).setEmptyText(getString(R.string.no_coupon)).setListView(listView);
	}

	@Override
	protected void onLazyLoad() {
		// Replaces the base onLazyLoad and requests the current page directly. This skips both the
		// refresh header animation and the loadData and startRefresh hooks.
		requestCoupons();
	}

	/**
	 * 优惠券列表
	 */
	private void requestCoupons() {
		ApiRequests.getCouponList(baseActivity, couponId, couponName, couponKey, pageModel.getCurrpage(),
				new ResultCallback<CouponlistModel>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						refreshLayout.endRefreshing();
						refreshLayout.endLoadingMore();
					}

					@Override
					public void onSuccess(CouponlistModel model) {
						refreshLayout.endRefreshing();

						pageModel.update(model.getPage());
						List<CouponlistModel.ListBean> lists = model.getList();

						// Checked after update, so the page number the server returned decides:
						// page 1 clears the old items, and any later page adds to them.
						if (pageModel.getCurrpage() == 1) {
							adapter.clear();
						}
						if (lists != null && lists.size() > 0) {
							adapter.addAll(lists);
						}
					}

					@Override
					public void onError(VolleyError error, @Nullable CouponlistModel model) {
						refreshLayout.endRefreshing();
						// A failed later page is asked for again by the next load-more.
						pageModel.decrement();
					}
				});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		pageModel.resetPage();
		requestCoupons();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// When increment returns false, no request is sent. The footer is closed, and the no_more
		// toast shows at most once per fragment because nothing here sets hasMore back; false is
		// then returned. Otherwise the next page is requested and true is returned.
		if (!pageModel.increment()) {
			this.refreshLayout.endLoadingMore();
			if (hasMore) {
				hasMore = false;
				showToast(getString(R.string.no_more));
			}
		} else {
			requestCoupons();
			return true;
		}
		return false;
	}
}
