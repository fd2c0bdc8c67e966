/*
 * Lays out child views left to right and wraps them onto new rows when the next child would pass
 * the available width. onMeasure and onLayout repeat the same wrapping arithmetic, so the row
 * count used for the measured height matches where children are placed. onLayout also attaches a
 * click listener to every child that reports the child's index to the registered
 * OnItemClickListener.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Des：自动换行layout
 */
public class ChangeLineView extends ViewGroup {

	/**
	 * Horizontal gap in pixels added after each child's width; there is no vertical gap between
	 * rows.
	 */
	private static final int ITEM_SPACING = 10; // 每个item间隔

	private static final int PADDING_TOP = 0;
	private static final int PADDING_BOTTOM = 0;
	private static final int PADDING_LEFT = 0;
	private static final int PADDING_RIGHT = 0;

	public ChangeLineView(Context context) {
		super(context);
	}

	public ChangeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Example with width 300 and children 100 wide: child 0 goes at 0..100 (after the
		// first-item shift), child 1 at 120..220, child 2 wraps to row 2 at 0..100, and child 3 at
		// 110..210.
		int maxWidth = r - l; // 最大宽度
		int lineNum = 1;      // 行数
		int widthCount = 0;

		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);

			// 设置click事件监听
			final int index = i;
			// Replaces any click listener a child already had; this runs again on every layout
			// pass.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) itemClickListener.onItemClick(v, index);
				}
			});

			int childWidth = v.getMeasuredWidth();
			int childHeight = v.getMeasuredHeight();

			int left;
			int right;

			widthCount += childWidth + ITEM_SPACING;

			if (widthCount > maxWidth) {
				lineNum += 1;
				left = PADDING_LEFT;
				right = left + childWidth;
				// After a wrap the running width holds only the child's width, without spacing, so
				// the next child on the row starts 10px after it.
				widthCount = childWidth + PADDING_LEFT;

			} else {
				left = widthCount - childWidth;
				right = widthCount;
			}

			// 解决第一个填充不上问题
			if (i == 0) {
				// The first child would otherwise start at ITEM_SPACING; shifting it left by the
				// same amount puts it at the left edge.
				left = left - ITEM_SPACING;
				right = right - ITEM_SPACING;
			}

			// Row offset assumes every child has this child's height.
			int top = PADDING_TOP + childHeight * (lineNum - 1);
			top = top + (lineNum - 1) * PADDING_TOP;
			int bottom = top + childHeight;

			v.layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) + PADDING_LEFT; // 最大宽度

		int height = PADDING_TOP;

		int lineNum = 1;
		int widthCount = 0;

		// 获取子组件
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);

			// 设置子View padding
			v.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, PADDING_BOTTOM);

			// 测算子View
			int size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Children are measured with no size limit, so a child wider than the view still gets
			// its full width on a row of its own.
			v.measure(size, size);

			int childWidth = v.getMeasuredWidth();
			int childHeight = v.getMeasuredHeight();
			widthCount += childWidth + ITEM_SPACING;

			if (widthCount > maxWidth) {
				widthCount = childWidth + PADDING_LEFT;
				lineNum += 1;
			}

			// Height is recomputed from each child in turn, so the final value is the last child's
			// height times the row count. With no children it stays at PADDING_TOP, which is 0.
			height = childHeight + PADDING_TOP;
			height = height * lineNum;
		}
		// The measured width is always the full size from the parent's spec, whatever the children
		// need.
		setMeasuredDimension(maxWidth, height);
	}

	///////////////////////////////////////////////////////////////////////////
	// 自定义点击事件
	///////////////////////////////////////////////////////////////////////////
	OnItemClickListener itemClickListener;

	/**
	 * Must be set for taps to be reported; until then, child clicks are swallowed by the listeners
	 * set in onLayout.
	 */
	public void setOnChangeLineItemClickListen(OnItemClickListener listen) {
		this.itemClickListener = listen;
	}

	/**
	 * 定义点击事件接口
	 */
	public interface OnItemClickListener {

		public void onItemClick(View v, int position);
	}
}
