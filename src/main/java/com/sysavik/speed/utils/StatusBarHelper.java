/*
 * Makes the status bar transparent and switches its text and icons between dark and light. It
 * tries three methods in order: a vendor window flag reached by reflection, then an Activity
 * method or vendor layout flag through StatusBarStyleHelper, then the platform
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on 6.0 and later. setDarkStatusBar is the entry point: its first
 * call probes with applyDarkStatusBarStyle and stores the mode that worked (1, 2 or 3) in the
 * static statusBarMode. Later calls reuse that mode through setStatusBarMode or
 * clearStatusBarMode. A result of 0 means nothing worked, so the probe runs again on each call.
 */
package com.sysavik.speed.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 状态栏辅助类, 主要修改状态栏透明以及控制状态栏字体颜色(适配厂商深色字体状态栏)
 */
public class StatusBarHelper {

    /** 记录调用的深色状态栏方法(具体见里面的方法) */
    private static int statusBarMode = 0;

    /**
     * 设置状态栏为透明
     * @param activity
     */
    public static void setTransparentStatusBar(Activity activity) {
        // On 5.0 and later, the translucent flag is dropped, content is laid out under the status
        // bar and the bar is painted transparent. LAYOUT_STABLE keeps the insets from changing
        // when system bars show or hide.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0及以上
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // 4.4 offers only the translucent flag, which gives a see-through bar rather than a
            // fully transparent one. Versions below 4.4 are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //Android 4.4及以上
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 设置深色状态栏
     * @param activity
     * @param statusBarMode 规定深色状态栏调用方法, 具体见applyDarkStatusBarStyle
     */
    public static void setStatusBarMode(Activity activity, int statusBarMode) {
        // The parameter shadows the static field. Its values match the returns of
        // applyDarkStatusBarStyle, and 0 or any other value does nothing.
        if(statusBarMode == 1) {
            setMiuiDarkStatusBar(activity, true);
        } else if(statusBarMode == 2) {
            setStatusBarDarkIconAuto(activity, true);
        } else if(statusBarMode == 3) {
            setMarshmallowDarkStatusBar(activity, true);
        }
    }

    /**
     * 设置状态栏darkFont
     * @param activity
     * @param darkFont true:文字,图标是黑色的 false:文字,图标是白色的
     */
    public static void setDarkStatusBar(Activity activity, boolean darkFont) {
        // The probe applies darkFont as it runs. For example, a first call with false on a device
        // where mode 1 works stores 1 and clears the dark flag, and later calls then switch
        // through mode 1 only.
        if(statusBarMode == 0)
            statusBarMode = applyDarkStatusBarStyle(activity, darkFont);
        else {
            if(darkFont)
                setStatusBarMode(activity, statusBarMode);
            else
                clearStatusBarMode(activity, statusBarMode);
        }
    }

    /**
     * 应用深色状态栏
     * @param activity
     * @param darkFont
     * @return 返回具体调用哪个深色状态栏方法(1: miui系统, 2: 调用设置深色图标方法, 3: 安卓官方改深色状态方法)
     */
    public static int applyDarkStatusBarStyle(Activity activity, boolean darkFont) {

        int statusBarModeSet = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Methods are tried in a fixed order and the first success wins. Mode 1 also sets the
            // platform flag on 6.0 and later, and mode 3 is chosen only on 6.0 and later. Below
            // 4.4 the result is always 0.
            if(setMiuiDarkStatusBar(activity, darkFont))
                statusBarModeSet = 1;
            else if(setStatusBarDarkIconAuto(activity, darkFont))
                statusBarModeSet = 2;
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setMarshmallowDarkStatusBar(activity, darkFont);
                statusBarModeSet = 3;
            }
        }

        return statusBarModeSet;
    }

    /**
     * 清除深色状态栏
     * @param activity
     * @param statusBarModeUsed 规定深色状态栏调用方法, 具体见applyDarkStatusBarStyle
     */
    public static void clearStatusBarMode(Activity activity, int statusBarModeUsed) {

        // Mirrors setStatusBarMode but passes false, turning the dark style off through the same
        // method that turned it on.
        if (statusBarModeUsed == 1) {
            setMiuiDarkStatusBar(activity, false);
        } else if (statusBarModeUsed == 2) {
            setStatusBarDarkIconAuto(activity, false);
        } else if (statusBarModeUsed == 3) {
            setMarshmallowDarkStatusBar(activity, false);
        }
    }

    /**
     * 设置状态栏字体图标颜色(黑色)
     *
     * return 是否通过StatusBarStyleHelper.setDarkIcon设置成功
     */
    public static boolean setStatusBarDarkIconAuto(Activity activity, boolean darkFont) {
        // colorFull is true, so the helper falls back to setDarkIcon when the Activity has no
        // setStatusBarDarkIcon. When that method exists it is invoked but false comes back, so
        // applyDarkStatusBarStyle then goes on to try mode 3.
        StatusBarStyleHelper helper = new StatusBarStyleHelper();
        return helper.trySetDarkIconApi(activity, darkFont, true);
    }

    /**
     * 设置MIUIV6以上状态栏为深色字体
     * @param activity
     * @param on
     * @return
     */
    public static boolean setMiuiDarkStatusBar(Activity activity, boolean on) {
        // Stays true unless the window is null or reflection fails. A missing class, field or
        // method returns false, so the caller moves on to the next method.
        boolean result = true;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // Both the class and the constant are found by name. Because the field is static,
                // the object passed to getInt is ignored.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                        .getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (on) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }
            // On 6.0 and later the platform flag is changed as well. Any exception from that step
            // is swallowed and does not change the result.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setMarshmallowDarkStatusBar(activity, on);
                }
            }catch (Exception e){
            }

        } else {
            result = false;
        }

        return result;
    }

    /**
     * 设置为官方6.0以上深色状态栏
     * @param activity
     * @param bFontColorDark 是否将状态栏字体颜色设为深色
     */
    public static void setMarshmallowDarkStatusBar(Activity activity, boolean bFontColorDark) {

        // Below 6.0 this does nothing, because the light-status-bar flag does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Read-modify-write keeps the other visibility flags. For example,
                // LAYOUT_FULLSCREEN|LAYOUT_STABLE set by setTransparentStatusBar stays, and only
                // LIGHT_STATUS_BAR is added or removed.
                int flag = decorView.getSystemUiVisibility();
                if (bFontColorDark) {
                    flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flag);
            }
        }
    }

    /**
     * Reflection helper behind mode 2. setStatusBarDarkIconAuto makes a new instance on every
     * call, so the cached field and method are looked up again each time.
     */
    static class StatusBarStyleHelper {

        // 反射获取的WindowManager.LayoutParams.statusBarColor字段
        private Field statusBarColorField;

        // 反射获取的Activity.setStatusBarDarkIcon方法
        private Method darkIconMethod;

        // 存在setStatusBarDarkIcon时直接调用它(返回false), 否则在colorFull为true时改用setDarkIcon
        private boolean trySetDarkIconApi(Activity activity, boolean darkIcon,
                                          boolean colorFull) {
            // getMethod finds only public methods. When none is found, darkIconMethod stays null
            // and the fallback path is taken.
            try {
                darkIconMethod =
                        Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
            } catch (NoSuchMethodException e) {
                // ignore
            }

            // Reflection errors from the invocation are ignored, and false is returned whether or
            // not the call worked.
            if (darkIconMethod != null) {
                try {
                    darkIconMethod.invoke(activity, darkIcon);
                } catch (IllegalAccessException e) {
                    // ignore
                } catch (InvocationTargetException e) {
                    // ignore
                }
            } else if (colorFull) {
                return setDarkIcon(activity.getWindow(), darkIcon);
            }
            return false;
        }

        private boolean setDarkIconFlag(View decorView, boolean darkIcon) {

            // Returns true only when the flag actually changes. For example, two calls with true
            // return true and then false, and the second false makes setDarkIcon fail.
            int oldVis = decorView.getSystemUiVisibility();

            int newVis;
            if (darkIcon) {
                newVis = oldVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                newVis = oldVis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (newVis != oldVis) {
                decorView.setSystemUiVisibility(newVis);
                return true;
            }
            return false;
        }

        private boolean setStatusBarColorViaField(Window window, int color) {

            try {
                statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            WindowManager.LayoutParams winParams = window.getAttributes();
            if (statusBarColorField != null) {
                try {
                    // The color is written only when it differs. If it is already transparent the
                    // method returns false, which also makes setDarkIcon fail.
                    int originColor = statusBarColorField.getInt(winParams);
                    if (originColor != color) {
                        statusBarColorField.set(winParams, color);
                        window.setAttributes(winParams);
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private boolean setMeizuFlag(WindowManager.LayoutParams winParams, String flagName, boolean on) {

            try {
                // The flag constant and the meizuFlags field are looked up by name on the runtime
                // class. Any failure, including Throwable, ends in false.
                Field darkFlag = winParams.getClass().getDeclaredField(flagName);
                darkFlag.setAccessible(true);
                int value = darkFlag.getInt(winParams);
                Field meizuFlags = winParams.getClass().getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                int origin = meizuFlags.getInt(winParams);
                int update;
                if (on) {
                    // Sets or clears the flag bits. For example, origin 0b0100 with value 0b0001
                    // becomes 0b0101 when on, and stays 0b0100 when off. A write counts as success
                    // only if something changed.
                    update = origin | value;
                } else {
                    update = origin & (~value);
                }
                if (origin != update) {
                    meizuFlags.setInt(winParams, update);
                    return true;
                }
            } catch (NoSuchFieldException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (Throwable t) {
                // ignore
            }
            return false;
        }

        public boolean setDarkIcon(Window window, boolean darkIcon) {

            // Below 6.0 the vendor layout flag is used. On 6.0 and later, both the icon flag and
            // the color must change. Because of short-circuiting, the color is not touched when
            // the flag was already in the requested state.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return setMeizuFlag(window.getAttributes(), "MEIZU_FLAG_DARK_STATUS_BAR_ICON", darkIcon);
            } else {
                View decorView = window.getDecorView();
                if (decorView == null) return false;
                if (!setDarkIconFlag(decorView, darkIcon)) return false;
                if (!setStatusBarColorViaField(window, Color.TRANSPARENT)) return false;
                return true;
            }
        }
    }
}
