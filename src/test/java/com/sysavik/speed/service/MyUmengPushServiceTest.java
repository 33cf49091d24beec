/*
 * Runs a Umeng push end to end through the job-scheduler path. The SDK's enqueueWork schedules a
 * job. The test then plays the system: it binds the push service and starts that job with a
 * callback that hands out the queued work. The service stores, caches, notifies and lists the
 * message. A custom scheduler shadow keeps each enqueued work item so the callback can return it.
 * The message list activity is opened first so the new entry can be seen appearing.
 */
package com.sysavik.speed.service;

import static com.sysavik.speed.BackendTest.waitFor;
import static com.sysavik.speed.activities.search.SearchActivityTest.texts;
import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.user.MyMessageListActivity;
import com.sysavik.speed.utils.FileCacheUtils;
import com.sysavik.speed.utils.PushMessageUtils;
import com.umeng.message.service.UMJobIntentService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyUmengPushServiceTest.JobSchedulerWithWork.class)
public class MyUmengPushServiceTest {

    /** Robolectric's JobScheduler keeps an enqueued job but drops its work; this one keeps the work too. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobSchedulerWithWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Shared with the callback proxy below, which polls items from it in enqueue order.
         */
        static final Queue<JobWorkItem> work = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            // Still calls the stock implementation so the job itself shows up among the pending
            // jobs.
            return super.enqueue(job, item);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aUmengPushIsStoredCachedNotifiedAndListed() throws Exception {
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // What the SDK's UmengIntentService does with a message that arrives: enqueue it for the push intent service.
        UMJobIntentService.enqueueWork(app, MyUmengPushService.class.getName(),
                new Intent().putExtra("body", "{\"body\":{\"custom\":" + message("7", "all", 1000) + "}}"));

        // The system's part: start the job on the service that it names, handing out the enqueued work.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(MyUmengPushService.class.getName(), job.getService().getClassName());
        // The system runs a job service only if it is guarded by BIND_JOB_SERVICE, so this checks
        // the manifest entry.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(job.getService(), 0).permission);
        Binder callback = new Binder();
        // The proxy answers dequeueWork with the next saved item, or null once the queue is empty.
        // It returns true from every boolean method and null from anything else.
        callback.attachInterface((IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> method.getName().equals("dequeueWork")
                        ? JobSchedulerWithWork.work.poll() : method.getReturnType() == boolean.class ? true : null),
                IJobCallback.class.getName());
        // Binds the service directly and calls startJob on its binder, as the system would. The
        // parameters carry the callback binder, job id and extras.
        IJobService.Stub.asInterface(Robolectric.buildService(MyUmengPushService.class).create().get().onBind(new Intent()))
                .startJob(new JobParameters(callback, null, job.getId(), job.getExtras(), null, null, 0,
                        false, false, false, null, null, null));

        // The list entry is polled because it refreshes asynchronously.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("消息7", PushMessageUtils.getUserMessages().get(0).getMationTitle());
        assertTrue(new File(FileCacheUtils.getJsonCachePath(app, "7")).exists());
        waitFor(() -> texts(list.findViewById(R.id.activity_my_information_recyclerview)).contains("消息7"));
    }
}
