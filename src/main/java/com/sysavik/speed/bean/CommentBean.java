/*
 * Parses a comment list response. The constructor walks the list array into Comments objects, and
 * each Comments parses its own fields and its reply_list into SubComments. A null object or a
 * missing array gives an empty list, never null. After parsing, the praise count and praise flag
 * can change through setters, and the public reply fields can be written directly.
 */
package com.sysavik.speed.bean;

import com.sysavik.speed.utils.CommonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 评论列表(Comment/getComment 的 data)
 * data: {"list":[评论, ...]}
 */
public class CommentBean {

    private ArrayList<Comments> commentList = new ArrayList<Comments>();

    public CommentBean(JSONObject obj) {
        if (obj != null) {
            JSONArray array = obj.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry still adds a Comments, with every field left at its
                    // default.
                    commentList.add(new Comments(array.optJSONObject(i)));
                }
            }
        }
    }

    public ArrayList<Comments> getCommentList() {
        return commentList;
    }

    /**
     * 一条评论
     * {id, username, logo, content, create_time(秒), praise_num, is_praise(2=已赞), reply_num, reply_list[]}
     */
    public static class Comments {
        private String commentId;// 评论ID
        private String commentUserName;// 评论人
        private String commentUserPicUrl;// 评论人头像
        private String commentContent;// 评论内容
        private String commentTime;// 评论时间
        private int commentPraise;// 点赞数
        private boolean isPraise;// 是否已点赞

        public int applyNum;// 回复总数
        public ArrayList<SubComments> applyList = new ArrayList<SubComments>();// 回复列表

        public Comments(JSONObject obj) {
            if (obj != null) {
                commentId = obj.optString("id");
                commentUserName = obj.optString("username");
                commentUserPicUrl = obj.optString("logo");
                commentContent = obj.optString("content");
                // create_time is read as seconds and formatted once, here, by
                // CommonHelper.formatTimeMoment, so commentTime holds display text rather than a
                // number. A missing key is read as 0.
                commentTime = CommonHelper.formatTimeMoment(obj.optLong("create_time"));
                commentPraise = obj.optInt("praise_num");
                // Only 2 means praised; 0, 1 or a missing key all read as not praised.
                isPraise = obj.optInt("is_praise") == 2;
                // applyNum comes from reply_num and is not derived from applyList, so the two can
                // differ.
                applyNum = obj.optInt("reply_num");
                JSONArray array = obj.optJSONArray("reply_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        applyList.add(new SubComments(array.optJSONObject(i)));
                    }
                }
            }
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentUserPicUrl() {
            return commentUserPicUrl;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public int getCommentPraise() {
            return commentPraise;
        }

        /**
         * This setter is not linked to isPraise, so a caller that toggles a like must update both
         * values.
         */
        public void setCommentPraise(int commentPraise) {
            this.commentPraise = commentPraise;
        }

        public boolean getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }

        /**
         * 一条回复: {username 回复人, reply_username 被回复人(回复评论本身时为空), content}
         */
        public static class SubComments {
            public String subFirstName;
            public String subSecondName;
            public String subContent;

            public SubComments(JSONObject obj) {
                if (obj != null) {
                    subFirstName = obj.optString("username");
                    subSecondName = obj.optString("reply_username");
                    subContent = obj.optString("content");
                }
            }
        }
    }
}
