/*
 * Shows a guild's QQ, WeChat and phone contacts on a game detail page and makes each one tappable.
 * setContent hides the whole view unless the game carries contact JSON and tui_game equals 2.
 * Otherwise it parses that JSON into the URL and phone fields and hands each number to
 * setTextMultiColor. setTextMultiColor fills one TextView with a labelled line, colours and
 * underlines the number, and registers this view as its click listener. onClick then uses the
 * fields stored by setContent to open the QQ link, copy and forward the WeChat link, or dial the
 * phone, depending on which TextView was tapped; onFinishInflate must run before setContent so the
 * three TextViews exist.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情页(联系公会)(手机、QQ和微信)
 *
 */
public class LayoutGameDetailGonghuiContact extends LinearLayout implements View.OnClickListener {
    //qq
    TextView mTvQQ;
    //微信
    TextView mTvWX;
    //手机
    TextView mTvPhone;
    //手机号
    String mPhone;
    //qq链接
    String qqUrl;
    //微信链接
    String wxUrl;

    public LayoutGameDetailGonghuiContact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据内容，设置textview显示内容和color
     *
     * @param tvContact 设置的textView
     * @param content  设置的content
     * @param contactPrefix 显示的contact格式
     */
    private void setTextMultiColor(TextView tvContact, String content, String contactPrefix) {
        // An empty number leaves the TextView's existing text untouched and gives it no click
        // listener, so that contact cannot be tapped.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(contactPrefix)) {
            return;
        }
        SpannableStringBuilder builder;
        // Both strings are lower-cased so the match ignores case; for content "Ab1" and prefix
        // "QQ:Ab1," the search finds "ab1" in "qq:ab1," at index 3, and the span covers 3 to 6.
        String qqKey = content != null ? content.toLowerCase() : "";
        String qqTotal = contactPrefix != null ? contactPrefix.toLowerCase() : "";
        int start = qqTotal.indexOf(qqKey);
        if (start >= 0 && !TextUtils.isEmpty(content)) {
            builder = new SpannableStringBuilder(contactPrefix);
            // Colour and underline share one range, so only the number looks like a link, not the
            // label or the trailing comma.
            builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.download_open)),
                    start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContact.setText(builder);
        } else {
            // Shows the plain label when the number is not found inside it.
            tvContact.setText(contactPrefix);
        }
        tvContact.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Errors such as no app being able to handle the QQ link are printed and otherwise
            // ignored.
            case R.id.layout_game_detail_gonghui_contact_qq: {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.layout_game_detail_gonghui_contact_wx: {
                try {
                    // The WeChat link is copied to the clipboard before addWebchatFriend runs, so
                    // it is already there even if that call throws.
                    CommonHelper.clipboardCopy(wxUrl);
                    CommonHelper.addWebchatFriend(getContext(), wxUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.layout_game_detail_gonghui_contact_phone:
                try {
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission; a missing
                    // permission throws and lands in the catch below. Spaces around the stored
                    // number are trimmed first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone.trim()));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvQQ = findViewById(R.id.layout_game_detail_gonghui_contact_qq);
        mTvWX = findViewById(R.id.layout_game_detail_gonghui_contact_wx);
        mTvPhone = findViewById(R.id.layout_game_detail_gonghui_contact_phone);
    }

    public void setContent(NormalGameDetailBean gameDetail) {
        String contact = gameDetail.tui_contact_information;
        //如果不是公会游戏，则不显示
        if (TextUtils.isEmpty(contact) || gameDetail.tui_game != 2) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            try {
                // optString returns an empty string for a missing key, so absent contacts become
                // empty rather than null.
                JSONObject jsonObject = new JSONObject(contact);
                //qq号码
                String qq = jsonObject.optString("qq");
                //qq链接
                qqUrl = jsonObject.optString("qq_url");
                //微信号码
                String wx = jsonObject.optString("wx");
                //微信链接
                wxUrl = jsonObject.optString("wx_url");
                //手机号码
                mPhone = jsonObject.optString("phone");
                // Hides the view again when the JSON holds none of the three numbers, even though
                // the check above passed.
                if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(mPhone)) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    // The QQ and WeChat lines end in a comma; the phone line comes last and has
                    // none.
                    setTextMultiColor(mTvQQ, qq, "QQ:" + qq + "," );
                    setTextMultiColor(mTvWX, wx, "微信:" + wx + ",");
                    setTextMultiColor(mTvPhone, mPhone, "手机:" + mPhone);
                }
            } catch (JSONException e) {
                // On malformed JSON the parse fails before any field is assigned, so the view
                // stays visible with the text and URLs it had before.
                e.printStackTrace();
            }
        }
    }
}
