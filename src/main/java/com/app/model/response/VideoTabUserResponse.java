/*
 * Holds the result of a user list request: a message, an int success flag and a list of User
 * objects. The fields are read and written through getters and setters that pass values straight
 * through, with no null checks or copying.
 */
package com.app.model.response;

import com.app.model.User;

import java.util.List;

/**
 * 视频Tab页的用户列表的实体
 */
public class VideoTabUserResponse {
    private String msg;
    private int isSucceed;
    private int pageNum;
    private int pageSize;
    private int totalCount;
    private List<User> userViewList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsSucceed() {
        return isSucceed;
    }

    public void setIsSucceed(int isSucceed) {
        this.isSucceed = isSucceed;
    }

    public List<User> getUserViewList() {
        return userViewList;
    }

    public void setUserViewList(List<User> userViewList) {
        this.userViewList = userViewList;
    }
}
