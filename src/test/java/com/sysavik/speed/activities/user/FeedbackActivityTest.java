/*
 * Drives the feedback screen end to end under Robolectric. It opens the screen from the user
 * center and attaches screenshots in one of two ways: through the album and picture screens, or by
 * handing a picker result straight back to the screen. It then checks the send button's validation
 * toasts and the successful send. openFeedback and addTile start every test. pick and file build
 * the picker result without going through the album screens.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.ImgsActivity;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.widget.UploadImageManagerLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends UserScreenTest {

    private FeedbackActivity openFeedback() throws Exception {
        click(open(UserCenterActivity.class), R.id.activity_user_center_tv_feedback);
        return follow(FeedbackActivity.class);
    }

    /**
     * The click goes to the parent of the add-image button view, which is where the test expects
     * the tile's click listener to be.
     */
    private void addTile(FeedbackActivity feedback) {
        ((View) feedback.findViewById(R.id.layout_add_image_button).getParent()).performClick();
    }

    @Test
    public void aScreenshotPickedFromTheAlbumIsUploadedAndSentWithTheFeedback() throws Exception {
        // Two camera images are inserted so the album list reports a count of two. Each file must
        // exist on disk at the path its MediaStore row reports, so the DATA column is read back
        // before the bytes are written there.
        for (String name : new String[] {"a.png", "b.png"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (Cursor row = app.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                File file = new File(row.getString(0));
                file.getParentFile().mkdirs();
                // The bytes begin with the PNG signature (0x89 then "PNG"); the trailing bytes are
                // filler, not a complete image.
                Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            }
        }
        FeedbackActivity feedback = openFeedback();

        addTile(feedback);
        ImgFileListActivity albums = follow(ImgFileListActivity.class);
        assertTrue(shows(albums, "2张"));
        ListView folders = albums.findViewById(R.id.listView1);
        // Clicking row 0 opens the picture grid for the first folder listed, which the selected
        // counter shows starts at zero.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        ImgsActivity pictures = follow(ImgsActivity.class);
        assertTrue(shows(pictures, "已选择(0)张"));
        ((GridView) pictures.findViewById(R.id.activity_imgs_gridView)).getChildAt(1).performClick();
        assertEquals("已选择(1)张", text(pictures, R.id.activity_imgs_selected_button));
        find(pictures, "确定").performClick();
        // Backing out of each picker returns its selection down the chain, so the chosen picture
        // reaches the feedback screen's upload layout.
        back(pictures, albums);
        back(albums, feedback);

        UploadImageManagerLayout images = feedback.findViewById(R.id.layout_upload_image_manager_content);
        // The last test shows that sending with unfinished uploads is refused, so this test waits
        // until the layout reports every image uploaded.
        waitFor(images::isAllUploaded);
        type(feedback, R.id.activity_feedback_et_content, "游戏打不开");
        type(feedback, R.id.activity_feedback_et_contact, "13800138000");
        click(feedback, R.id.feedback_send);
        waitForToast("提交成功，感谢您的支持!!");
        // isFinishing being true shows the screen closed itself after the successful send.
        assertTrue(feedback.isFinishing());
    }

    /**
     * Answers the most recently started activity, the picker the add tile launched, with RESULT_OK
     * and a one-element "publish_files" list. It consumes the next started intent, so exactly one
     * picker launch must come before each call.
     */
    private void pick(FeedbackActivity feedback, String path) {
        shadowOf(feedback).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("publish_files", new ArrayList<>(Arrays.asList(path))));
    }

    /**
     * Writes a small PNG-headed file into the cache directory and returns its path; calling it
     * again with the same name overwrites the file.
     */
    private String file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 9});
        return file.getPath();
    }

    @Test
    public void aReplacedThenDeletedScreenshotNoLongerHoldsTheFeedbackBack() throws Exception {
        FeedbackActivity feedback = openFeedback();
        addTile(feedback);
        pick(feedback, file("first.png"));
        waitFor(() -> shows(feedback, "更换"));
        // Clicking upload on a tile that already holds an image starts the picker again to replace
        // it, which is why a second pick follows.
        click(feedback, R.id.layout_upload_image_layout_upload_btn);
        pick(feedback, file("second.png"));
        waitFor(() -> shows(feedback, "更换"));
        // After the replaced image is deleted, no tile remains, and the send below must still
        // succeed instead of waiting on the deleted upload.
        click(feedback, R.id.layout_upload_image_layout_delete);

        type(feedback, R.id.activity_feedback_et_content, "游戏打不开");
        type(feedback, R.id.activity_feedback_et_contact, "12345");
        click(feedback, R.id.feedback_send);
        waitForToast("提交成功，感谢您的支持!!");
    }

    @Test
    public void feedbackWaitsForAValidContactAContentAndUploadedImages() throws Exception {
        FeedbackActivity feedback = openFeedback();
        click(feedback, R.id.feedback_send);
        waitForToast("联系方式不能为空");
        // The contact checks run before the content check, in this order: an address with "@" but
        // no dotted domain gets the email-format toast, "1234" gets the generic contact toast, and
        // only the full address moves on to the empty-content toast.
        type(feedback, R.id.activity_feedback_et_contact, "me@example");
        click(feedback, R.id.feedback_send);
        waitForToast("邮箱格式不正确");
        type(feedback, R.id.activity_feedback_et_contact, "1234");
        click(feedback, R.id.feedback_send);
        waitForToast("请输入正确的联系方式！");
        type(feedback, R.id.activity_feedback_et_contact, "me@example.com");
        click(feedback, R.id.feedback_send);
        waitForToast("反馈内容不能为空");

        addTile(feedback);
        // The path names a file that is never written, so the upload fails and the tile offers
        // retry; a failed tile blocks sending even with valid text.
        pick(feedback, app.getCacheDir() + "/gone.png");
        waitFor(() -> shows(feedback, "重试"));
        type(feedback, R.id.activity_feedback_et_content, "游戏打不开");
        click(feedback, R.id.feedback_send);
        waitForToast("请选择图片或图片未全部上传");
        assertFalse(feedback.isFinishing());
    }
}
