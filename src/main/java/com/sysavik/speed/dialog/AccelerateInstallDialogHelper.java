/*
 * Builds a notice dialog warning that installing the accelerated build uninstalls the current one,
 * with the uninstall wording and the closing install phrase shown in red. The constructor does all
 * the work, so showDialog and getDialog only expose the NoticeDialog it built.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.sysavik.speed.R;

/**
 * 加速版版本安装提示弹框帮助类
 */
public class AccelerateInstallDialogHelper {

	private NoticeDialog dialog;

	public AccelerateInstallDialogHelper(Context context) {
		SpannableString sString = new SpannableString(
				"您将进行加速版安装以实现加速功能,此过程将卸载当前使用的版本并安装加速版本");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.red));
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(context
				.getResources().getColor(R.color.red));

		// indexOf gives where "卸载" starts, and adding 2, its length, makes the span cover exactly
		// those two characters.
		sString.setSpan(redSpan,
				"您将进行加速版安装以实现加速功能,此过程将卸载当前使用的版本并安装加速版本"
						.indexOf("卸载"),
				"您将进行加速版安装以实现加速功能,此过程将卸载当前使用的版本并安装加速版本"
						.indexOf("卸载") + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// This span runs from the install phrase to the end of the message, which works because
		// the message ends with that phrase.
		sString.setSpan(redSpan2,
				"您将进行加速版安装以实现加速功能,此过程将卸载当前使用的版本并安装加速版本"
						.indexOf("安装加速版本"),
				"您将进行加速版安装以实现加速功能,此过程将卸载当前使用的版本并安装加速版本"
						.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		dialog = new NoticeDialog(context, "加速版安装", sString);
	}

	public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public NoticeDialog getDialog() {
		return dialog;
	}
}
