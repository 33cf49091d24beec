/*
 * Drives the settings screen from the user center and checks that its download count and two
 * switches are stored in PreferenceHelper under the keys the downloads read, and that they survive
 * reopening the screen.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends UserScreenTest {

    @Test
    public void downloadCountAndSwitchesAreStoredWhereTheDownloadsReadThem() throws Exception {
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.activity_user_center_tv_setting);
        SettingsActivity settings = follow(SettingsActivity.class);
        assertEquals("3", text(settings, R.id.my_setting_numbers));

        // The count starts at 3. One add and three subtracts trace 3, 4, 3, 2, 1, so 1 is what
        // must be stored.
        click(settings, R.id.activity_my_setting_add);
        click(settings, R.id.activity_my_setting_subtract);
        click(settings, R.id.activity_my_setting_subtract);
        click(settings, R.id.activity_my_setting_subtract);
        click(settings, R.id.my_wifi_only);
        click(settings, R.id.my_down_install_reminder);

        PreferenceHelper prefs = new PreferenceHelper();
        // Each read passes a default that differs from the expected value, so a key that was never
        // written fails the check instead of passing.
        assertEquals(1, prefs.getInt("allowDownloadNum", 3));
        assertFalse(prefs.getBoolean("download_method", true));
        assertFalse(prefs.getBoolean("is_alert_install", true));
        // Tapping the entry again on the same user center builds a fresh SettingsActivity, which
        // must read the stored values back.
        click(center, R.id.activity_user_center_tv_setting);
        SettingsActivity again = follow(SettingsActivity.class);
        assertEquals("1", text(again, R.id.my_setting_numbers));
        assertFalse(((CompoundButton) again.findViewById(R.id.my_wifi_only)).isChecked());
        assertTrue(text(again, R.id.download_dir).endsWith("/download"));
    }
}
