/*
 * Reads, updates and deletes push message rows stored through LitePal's DataSupport, looked up by
 * mationId. After each change it notifies PushMessageManager so that listeners can refresh. A
 * message belongs to the current user when its userId equals UserManager's id or the literal
 * "all"; getUserMessages and getUnreadCount apply that filter in memory after the query. markRead
 * calls getReadStatus before writing, so the statistics request is sent only when a message goes
 * from unread to read.
 */
package com.sysavik.speed.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.manager.PushMessageManager;
import com.sysavik.speed.manager.UserManager;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息数据库操作辅助类
 *
 */
public class PushMessageUtils {

    /**
     * 通过mationId获取该message的已读状态
     * @param mationId 消息id
     * @return 该条消息的isRead值(0:未读);-1:没有该条数据
     */
    public static int getReadStatus(String mationId) {
        // The id is bound as a LIKE argument without added wildcards, so it acts as an equality
        // test unless the id itself contains % or _.
        List<JPushMessage> users = DataSupport.where(
                "mationId like ? ", mationId).find(JPushMessage.class);
        // If several rows share the id, only the first row's isRead is reported.
        if (users != null && users.size() > 0) {
            return users.get(0).isRead;
        }
        return -1;
    }

    /**
     * 查询当前用户的推送消息(包括发给所有人的)
     * @return 按时间倒序排列的消息
     */
    public static List<JPushMessage> getUserMessages() {
        // The query sorts newest first, and the filter below appends in that order, so the result
        // stays newest first.
        List<JPushMessage> pushMessages = DataSupport.order("mationTime desc").find(JPushMessage.class);
        List<JPushMessage> tempMessages = new ArrayList<>();
        if(pushMessages != null) {
            for (int i = 0; i < pushMessages.size(); i++) {
                // Rows with an empty userId are dropped; "all" marks a broadcast that every user
                // sees.
                if (!TextUtils.isEmpty(pushMessages.get(i).getUserId()) &&
                        (pushMessages.get(i).getUserId().equals("all") ||
                                UserManager.getInst().getUserId().equals(pushMessages.get(i).getUserId()))) {
                    tempMessages.add(pushMessages.get(i));
                }
            }
        }
        return tempMessages;
    }

    /**
     * 更新一条message的已读状态
     */
    public static void markRead(String mationId, int action) {
        // The status is read before the update, so a report goes out only for a stored unread row
        // (0); a missing row (-1) or an already-read row sends nothing.
        if (getReadStatus(mationId) == 0) {
            StatisticsTracker.submitRequest(SysaVikSpeedApplication.getContext(), mationId);
        }

        ContentValues values = new ContentValues();
        values.put("isRead", action);
        // Every row matching the id gets the new value, including duplicates.
        DataSupport.updateAll(JPushMessage.class, values, "mationId like ? ", mationId);

        // Listeners are told after the write, so any that re-query the database see the new state.
        PushMessageManager.getInstance().dispatchReadStateChange(mationId, action);
    }

    /**
     * 清空所有push消息
     */
    public static int deleteAllMessages() {
        // The returned value is the number of rows LitePal deleted; listeners are notified
        // afterwards, whatever the count.
        int result = DataSupport.deleteAll(JPushMessage.class, "");
        PushMessageManager.getInstance().dispatchMessageDeleteAll();
        return result;
    }

    /**
     * 删除一条消息
     *
     * @param mationId 消息id
     */
    public static void deleteMessages(String mationId) {
        DataSupport.deleteAll(JPushMessage.class, "mationId like ? ", mationId);
        PushMessageManager.getInstance().dispatchMessageDelete(mationId);
    }

    /**
     * 获取未读消息条数
     */
    public static int getUnreadCount() {
        int count = 0;
        // Only unread rows are loaded, then the same user filter as getUserMessages is applied, so
        // the count matches the unread entries in that list.
        List<JPushMessage> allMessages = DataSupport.where("isRead = ? ", String.valueOf(0)).find(JPushMessage.class);
        if (allMessages != null) {
            for (int i = 0; i < allMessages.size(); i++) {
                if (!TextUtils.isEmpty(allMessages.get(i).getUserId()) &&
                        (allMessages.get(i).getUserId().equals(UserManager.getInst().getUserId()) ||
                                "all".equals(allMessages.get(i).getUserId()))) {
                    count++;
                }
            }
        }
        return count;
    }
}
