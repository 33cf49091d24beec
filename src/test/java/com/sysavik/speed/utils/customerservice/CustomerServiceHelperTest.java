/*
 * Opens the user center, taps the contact-service entry, and checks that the activity it starts
 * carries the mqqwpa chat URI with the service's uin.
 */
package com.sysavik.speed.utils.customerservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.activities.user.UserScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceHelperTest extends UserScreenTest {

    @Test
    public void customerServiceOpensTheServiceChat() throws Exception {
        UserCenterActivity center = open(UserCenterActivity.class);
        click(center, R.id.activity_user_center_tv_contact_service);
        // The activity starts asynchronously, so the test polls before reading it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
