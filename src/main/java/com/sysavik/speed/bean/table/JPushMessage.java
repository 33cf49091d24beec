package com.sysavik.speed.bean.table;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * One push message (LitePal table JPushMessage). userId is "all" for a message sent to everyone,
 * mationTime is the send time in seconds, isRead is 0 while unread.
 */
public class JPushMessage extends DataSupport {

    public String mationId;
    public String mationTitle;
    public String mationDes;
    public long mationTime;
    public String userId;
    public int isRead;

    public JPushMessage() {
    }

    /**
     * Reads the push payload; its keys are the field names. A new message is unread.
     */
    public JPushMessage(JSONObject obj) {
        if (obj != null) {
            mationId = obj.optString("mationId");
            mationTitle = obj.optString("mationTitle");
            mationDes = obj.optString("mationDes");
            mationTime = obj.optLong("mationTime");
            userId = obj.optString("userId");
        }
    }

    public String getMationId() {
        return mationId;
    }

    public String getMationTitle() {
        return mationTitle;
    }

    public String getMationDes() {
        return mationDes;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
