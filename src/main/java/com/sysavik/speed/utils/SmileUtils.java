/*
 * Turns emoticon text codes in a Spannable into inline images. A static table maps each code,
 * compiled as a literal regex, to a mipmap resource. addSmiles scans the text for every pattern
 * and lays an ImageSpan over each match, and getSmiledText first copies plain text into a new
 * Spannable. containsKey only reports whether any code occurs, and every image is sized square to
 * getFaceSize.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.sysavik.speed.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each ee_N constant holds a literal code, and the static block pairs it with R.mipmap.ee_N of the
 * same number. Adding an emoticon therefore needs a constant, a drawable and an addPattern line.
 */
public class SmileUtils {
    public static final String ee_1 = ":)";
    public static final String ee_10 = ":L";
    public static final String ee_11 = ":Q";
    public static final String ee_12 = ":lol";
    public static final String ee_13 = ":loveliness:";
    public static final String ee_14 = ":funk:";
    public static final String ee_15 = ":curse:";
    public static final String ee_16 = ":dizzy:";
    public static final String ee_17 = ":shutup:";
    public static final String ee_18 = ":sleepy:";
    public static final String ee_19 = ":hug:";
    public static final String ee_2 = ":(";
    public static final String ee_20 = ":victory:";
    public static final String ee_21 = ":time:";
    public static final String ee_22 = ":kiss:";
    public static final String ee_23 = ":handshake" ;
    public static final String ee_24 = ":call:" ;
    public static final String ee_25 = "{:2_25:}" ;
    public static final String ee_26 = "{:2_26:}" ;
    public static final String ee_27 = "{:2_27:}" ;
    public static final String ee_28 = "{:2_28:}" ;
    public static final String ee_29 = "{:2_29:}" ;
    public static final String ee_3 = ":D";
    public static final String ee_30 = "{:2_30:}" ;
    public static final String ee_31 = "{:2_31:}" ;
    public static final String ee_32 = "{:2_32:}" ;
    public static final String ee_33 = "{:2_33:}" ;
    public static final String ee_34 = "{:2_34:}" ;
    public static final String ee_35 = "{:2_35:}" ;
    public static final String ee_36 = "{:2_36:}" ;
    public static final String ee_37 = "{:2_37:}" ;
    public static final String ee_38 = "{:2_38:}" ;
    public static final String ee_39 = "{:2_39:}" ;
    public static final String ee_4 = ":'(";
    public static final String ee_40 = "{:2_40:}" ;
    public static final String ee_41 = "{:3_41:}" ;
    public static final String ee_42 = "{:3_42:}" ;
    public static final String ee_43 = "{:3_43:}" ;
    public static final String ee_44 = "{:3_44:}" ;
    public static final String ee_45 = "{:3_45:}" ;
    public static final String ee_46 = "{:3_46:}" ;
    public static final String ee_47 = "{:3_47:}" ;
    public static final String ee_48 = "{:3_48:}" ;
    public static final String ee_49 = "{:3_49:}" ;
    public static final String ee_5 = ":@";
    public static final String ee_50 = "{:3_50:}" ;
    public static final String ee_51 = "{:3_51:}" ;
    public static final String ee_52 = "{:3_52:}" ;
    public static final String ee_53 = "{:3_53:}" ;
    public static final String ee_54 = "{:3_54:}" ;
    public static final String ee_55 = "{:3_55:}" ;
    public static final String ee_56 = "{:3_56:}" ;
    public static final String ee_57 = "{:3_57:}" ;
    public static final String ee_58 = "{:3_58:}" ;
    public static final String ee_59 = "{:3_59:}" ;
    public static final String ee_6 = ":o";
    public static final String ee_60 = "{:3_60:}" ;
    public static final String ee_61 = "{:3_61:}" ;
    public static final String ee_62 = "{:3_62:}" ;
    public static final String ee_63 = "{:3_63:}" ;
    public static final String ee_64 = "{:3_64:}" ;
    public static final String ee_7 = ":P";
    public static final String ee_8 = ":$";
    public static final String ee_9 = ";P";

    /**
     * Shared factory instance; its newSpannable copies the given text into a fresh Spannable.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Pattern does not override equals, so each key is distinct by identity. HashMap iteration
     * order is unspecified, so where two codes overlap in the text, as in ":sleepy:D" where ":D"
     * reuses the last colon, whichever pattern is visited first keeps its image.
     */
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    static {
        addPattern(emoticons, ee_1, R.mipmap.ee_1);
        addPattern(emoticons, ee_2, R.mipmap.ee_2);
        addPattern(emoticons, ee_3, R.mipmap.ee_3);
        addPattern(emoticons, ee_4, R.mipmap.ee_4);
        addPattern(emoticons, ee_5, R.mipmap.ee_5);
        addPattern(emoticons, ee_6, R.mipmap.ee_6);
        addPattern(emoticons, ee_7, R.mipmap.ee_7);
        addPattern(emoticons, ee_8, R.mipmap.ee_8);
        addPattern(emoticons, ee_9, R.mipmap.ee_9);
        addPattern(emoticons, ee_10, R.mipmap.ee_10);
        addPattern(emoticons, ee_11, R.mipmap.ee_11);
        addPattern(emoticons, ee_12, R.mipmap.ee_12);
        addPattern(emoticons, ee_13, R.mipmap.ee_13);
        addPattern(emoticons, ee_14, R.mipmap.ee_14);
        addPattern(emoticons, ee_15, R.mipmap.ee_15);
        addPattern(emoticons, ee_16, R.mipmap.ee_16);
        addPattern(emoticons, ee_17, R.mipmap.ee_17);
        addPattern(emoticons, ee_18, R.mipmap.ee_18);
        addPattern(emoticons, ee_19, R.mipmap.ee_19);
        addPattern(emoticons, ee_20, R.mipmap.ee_20);
        addPattern(emoticons, ee_21, R.mipmap.ee_21);
        addPattern(emoticons, ee_22, R.mipmap.ee_22);
        addPattern(emoticons, ee_23, R.mipmap.ee_23);
        addPattern(emoticons, ee_24, R.mipmap.ee_24);
        addPattern(emoticons, ee_25, R.mipmap.ee_25);
        addPattern(emoticons, ee_26, R.mipmap.ee_26);
        addPattern(emoticons, ee_27, R.mipmap.ee_27);
        addPattern(emoticons, ee_28, R.mipmap.ee_28);
        addPattern(emoticons, ee_29, R.mipmap.ee_29);
        addPattern(emoticons, ee_30, R.mipmap.ee_30);
        addPattern(emoticons, ee_31, R.mipmap.ee_31);
        addPattern(emoticons, ee_32, R.mipmap.ee_32);
        addPattern(emoticons, ee_33, R.mipmap.ee_33);
        addPattern(emoticons, ee_34, R.mipmap.ee_34);
        addPattern(emoticons, ee_35, R.mipmap.ee_35);
        addPattern(emoticons, ee_36, R.mipmap.ee_36);
        addPattern(emoticons, ee_37, R.mipmap.ee_37);
        addPattern(emoticons, ee_38, R.mipmap.ee_38);
        addPattern(emoticons, ee_39, R.mipmap.ee_39);
        addPattern(emoticons, ee_40, R.mipmap.ee_40);
        addPattern(emoticons, ee_41, R.mipmap.ee_41);
        addPattern(emoticons, ee_42, R.mipmap.ee_42);
        addPattern(emoticons, ee_43, R.mipmap.ee_43);
        addPattern(emoticons, ee_44, R.mipmap.ee_44);
        addPattern(emoticons, ee_45, R.mipmap.ee_45);
        addPattern(emoticons, ee_46, R.mipmap.ee_46);
        addPattern(emoticons, ee_47, R.mipmap.ee_47);
        addPattern(emoticons, ee_48, R.mipmap.ee_48);
        addPattern(emoticons, ee_49, R.mipmap.ee_49);
        addPattern(emoticons, ee_50, R.mipmap.ee_50);
        addPattern(emoticons, ee_51, R.mipmap.ee_51);
        addPattern(emoticons, ee_52, R.mipmap.ee_52);
        addPattern(emoticons, ee_53, R.mipmap.ee_53);
        addPattern(emoticons, ee_54, R.mipmap.ee_54);
        addPattern(emoticons, ee_55, R.mipmap.ee_55);
        addPattern(emoticons, ee_56, R.mipmap.ee_56);
        addPattern(emoticons, ee_57, R.mipmap.ee_57);
        addPattern(emoticons, ee_58, R.mipmap.ee_58);
        addPattern(emoticons, ee_59, R.mipmap.ee_59);
        addPattern(emoticons, ee_60, R.mipmap.ee_60);
        addPattern(emoticons, ee_61, R.mipmap.ee_61);
        addPattern(emoticons, ee_62, R.mipmap.ee_62);
        addPattern(emoticons, ee_63, R.mipmap.ee_63);
        addPattern(emoticons, ee_64, R.mipmap.ee_64);
    }

    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        // Pattern.quote makes every code match literally, so characters like "(", ")", "$" and "{"
        // in the codes are not treated as regex syntax.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * replace existing spannable with smiles
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Becomes true once any ImageSpan is placed, including one that replaces an older span on
        // the same text.
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Existing ImageSpans lying wholly inside the match are removed so the new span
                // replaces them. A span reaching outside the match vetoes this match, which keeps
                // two images from covering the same characters. For example, running addSmiles
                // twice on ":)" swaps the old span for a new one and still returns true.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // Each match gets its own drawable from getBitmapmipmap.
                    // SPAN_EXCLUSIVE_EXCLUSIVE means text typed at either edge of the code is not
                    // pulled under the image.
                    spannable.setSpan(new ImageSpan(getBitmapmipmap(context, entry.getValue(), 0),ImageSpan.ALIGN_BOTTOM),matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Reports whether at least one span was set; false means the text held no code or every
        // match was blocked by an overlapping span.
        return hasChanges;
    }

    /** 判断是否有表情 */
    public static boolean containsKey(String str) {
        // Checks the plain text only, returns on the first pattern that finds a match, and throws
        // NullPointerException for a null str because Pattern.matcher rejects null input.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(str);
            if (matcher.find())
                return true;
        }
        return false;
    }

    /**
     * 描述：获取表情大小，使bitmap符合图片大小
     */
    private static Drawable getBitmapmipmap(Context context, int resId,
                                              int index) {
        Drawable drawable = null;
        try {
            // Any failure while loading, such as a missing resource, lands in the catch and the
            // method returns null.
            drawable = context.getResources().getDrawable(resId);
            if (drawable != null) {
                drawable.getIntrinsicWidth();
                drawable.getIntrinsicHeight();
                // Bounds run from (0, index) to (size, size), with size taken from getFaceSize.
                // With index 0, the only value callers here pass, and a size of 50 pixels, the
                // bounds are (0, 0, 50, 50), a square image.
                drawable.setBounds(0, index, getFaceSize(context),
                        getFaceSize(context));
            }
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }

    public static int getFaceSize(Context context) {
        // The size is fixed at 25 dp and converted to pixels for the current screen, so images
        // match each other and scale with density.
        return DensityUtils.dipToPx(context, 25.0F);
    }

    public static int getEmoticonsSize() {
        // Counts registered patterns; with ee_1 through ee_64 each added once as separate Pattern
        // objects, this is 64.
        return emoticons.size();
    }

    /** 返回添加表情的SpannableString对象 */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The factory makes a new Spannable from text, so the caller's CharSequence is left
        // untouched and the copy is returned even when no emoticon was found.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

}
