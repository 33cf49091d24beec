/*
 * Shows or hides the soft keyboard through InputMethodManager; hideSoftInput looks up the focused
 * view of an activity and passes it to hideKeyboard, which needs that view's window token.
 */
package com.sysavik.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtils {

    /** 让输入框获得焦点并弹出键盘 */
    public static void showKeyboard(Context context, EditText editText) {
        // Focus comes first, because showSoftInput acts only on the view that currently has input
        // focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 隐藏 view 所在窗口的键盘 */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was opened, including one shown with
        // SHOW_IMPLICIT.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 隐藏当前界面的键盘; nothing happens when no view has focus */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus);
        }
    }
}
