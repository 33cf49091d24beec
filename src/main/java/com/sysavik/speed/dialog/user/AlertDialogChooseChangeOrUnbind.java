/*
 * A chooser dialog with two rows, change and unbind. It reports the picked row through
 * ChooseListener as a type code and then dismisses. The base dialog's button bar is hidden, so the
 * rows are the only way to act and onClickConfirmBtn does nothing. release detaches the row
 * listeners, empties both row layouts and drops the callback.
 */
package com.sysavik.speed.dialog.user;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.utils.DensityUtils;

/**
 * 本类描述：解绑或更换选择
 */

public class AlertDialogChooseChangeOrUnbind extends BaseDialog implements
		View.OnClickListener {

	/**
	 * These codes match the literals that onClick passes to onChoose: "4" for change and "3" for
	 * unbind.
	 */
	public static final String CHANGE = "4";
	public static final String UNBIND = "3";

	private LinearLayout changeLayout;
	private LinearLayout unbindLayout;
	private ChooseListener listener;

	public AlertDialogChooseChangeOrUnbind(Context context,
			ChooseListener listener) {
		super(context, "");
		this.listener = listener;
	}

	@Override
	protected int centerViewId() {
		return R.layout.layout_dialog_choose_change_or_unbind;
	}

	@Override
	protected void initCenterView(View centerView) {
		setTitleText("解绑或更换");
		// The button bar is hidden because a choice is made by tapping a row.
		mBtnLayout.setVisibility(View.GONE);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The width is 90% of the screen width, truncated by the int cast. For example, a 1080 px
		// screen gives 972 px.
		layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.9);
		getWindow().setAttributes(layoutParams);

		changeLayout = centerView
				.findViewById(R.id.layout_dialog_choose_account_change);
		unbindLayout = centerView
				.findViewById(R.id.layout_dialog_choose_account_unbind);

		changeLayout.setOnClickListener(this);
		unbindLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dialog_choose_account_change:
			if (listener != null) {
				// The listener is null after release, hence the check. The dialog dismisses
				// whether or not a listener was told.
				listener.onChoose("4");
			}
			dismiss();
			break;
		case R.id.layout_dialog_choose_account_unbind:
			if (listener != null) {
				listener.onChoose("3");
			}
			dismiss();
			break;
		}
	}

	@Override
	protected void onClickConfirmBtn() {

	}

	@Override
	protected void release() {
		if (changeLayout != null) {
			changeLayout.setOnClickListener(null);
			changeLayout.removeAllViews();
			changeLayout = null;
		}

		if (unbindLayout != null) {
			unbindLayout.setOnClickListener(null);
			unbindLayout.removeAllViews();
			unbindLayout = null;
		}

		listener = null;
	}

	public interface ChooseListener {
		/**
		 * 选择绑定类型 3为解绑， 4为更换
		 */
		public void onChoose(String type);
	}
}
