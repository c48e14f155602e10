/*
 * A single shared instance with public id, name and header fields and setters for the withdraw
 * list and master id. Nothing here loads these values, so they hold whatever callers last set, or
 * null.
 */
package com.jalvinor.ui.helper;

import com.jalvinor.presenter.modle.UserJsonModle;

import java.util.List;

// The current user's data, kept for other screens.
public class UserHelper {
    public static final UserHelper instances = new UserHelper();

    public String mUserID;
    public String mUserName;
    public String mUserHeader;
    private List<UserJsonModle.DepositBean> mWithDrawItem;
    private String mMasterid;

    public static UserHelper getInstances() {
        return instances;
    }

    public void setWithDrawItem(List<UserJsonModle.DepositBean> withDrawItem) {
        mWithDrawItem = withDrawItem;
    }

    public void setMasterid(String masterid) {
        mMasterid = masterid;
    }
}
