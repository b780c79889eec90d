package com.dorvaza.mysio.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count bubble drawn over a target view. The target and the badge are put into a FrameLayout
 * that takes the target's place in its parent. The badge stays hidden until show().
 */
public class BadgeView extends TextView {

	/** Positions for setBadgePosition: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center. */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		setGravity(Gravity.CENTER);
		int pad = (int) (5 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[1]));
		parent.addView(frame, index, params);
	}

	/** Moves the badge to a corner or the center of the target (1 to 5, see GRAVITY). */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = GRAVITY[position - 1];
		setLayoutParams(params);
	}

	/** Shows the badge. */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** Hides the badge. */
	public void hide() {
		setVisibility(View.GONE);
	}
}
