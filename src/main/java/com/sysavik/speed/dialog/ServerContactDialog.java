/*
 * A contact dialog with a close button and two tappable rows. Tapping the first row passes its
 * displayed number to CommonHelper.addQQFriend. Tapping the second row copies its displayed ID to
 * the clipboard and shows a toast. The layout is inflated and the listeners are attached in
 * onCreate, so the lookups in onClick depend on onCreate having run.
 */
package com.sysavik.speed.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ToastHelper;

public class ServerContactDialog extends AlertDialog implements
		View.OnClickListener {

	private ImageView closeButton;

	private View qqLayout;

	private View webchatLayout;

	public ServerContactDialog(Context context) {
		super(context, R.style.screen_dialog);
	}

	@Override
	public void onClick(View v) {
		// Every case dismisses the dialog. The number or ID is read from the text view at click
		// time, so whatever the layout displays is the value that gets used.
		switch (v.getId()) {
		case R.id.server_dialog_layout_close:
			dismiss();
			break;
		case R.id.server_dialog_layout_qq:
			dismiss();
			TextView qqText = findViewById(R.id.server_dialog_layout_qq_num);
			CommonHelper.addQQFriend(getContext(), qqText.getText().toString());
			break;
		case R.id.server_dialog_layout_webchat:
			TextView webchatText = findViewById(R.id.server_dialog_layout_webchat_num);
			CommonHelper.clipboardCopy(webchatText.getText().toString());
			ToastHelper.showShort(getContext(), "微信号复制成功，请打开微信搜索");
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_dialog_layout);

		closeButton = findViewById(R.id.server_dialog_layout_close);
		qqLayout = findViewById(R.id.server_dialog_layout_qq);
		webchatLayout = findViewById(R.id.server_dialog_layout_webchat);

		closeButton.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		webchatLayout.setOnClickListener(this);

		TextView qqText = findViewById(R.id.server_dialog_layout_qq_num);
		// setFlags replaces the paint's whole flag set with the underline flag, rather than adding
		// the flag to the existing ones.
		qqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		TextView webchatText = findViewById(R.id.server_dialog_layout_webchat_num);
		webchatText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
}
