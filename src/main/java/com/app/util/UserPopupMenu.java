/*
 * Builds a PopupMenu for a user profile whose labels follow the user's current follow and block
 * flags. A click routes through static helpers, and each helper casts the activity to one of the
 * two profile activity types. The report item first opens a dialog of reasons. For any other
 * activity type the helpers do nothing.
 */
package com.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.app.model.User;
import com.app.ui.activity.SpaceNewActivity;
import com.app.ui.activity.UserSpaceInfoActivity;

/**
 * The "more" menu of a user's profile page: follow (or unfollow, when followed), block (or
 * unblock, when the user is blocked) and report. They go through the profile activity's own
 * setAttentionRequest, getDragBlackList (which asks for confirmation) and getReport, so its
 * onSuccess handles the answers.
 */
public class UserPopupMenu {

    /**
     * These ids tell the clicks apart. The order argument in add() fixes the display order:
     * follow, block, report.
     */
    private static final int ITEM_BLACK_LIST = 1;
    private static final int ITEM_REPORT = 2;
    private static final int ITEM_FOLLOW = 3;

    /** Report reasons; the report type sent is the position plus one. */
    private static final String[] REPORT_REASONS = {"色情低俗", "广告骚扰", "诈骗欺诈", "虚假资料", "其他"};

    public static void showUserPopup(final Activity activity, View anchor, User user) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        // With a null user both flags are false, so the menu offers follow and block.
        boolean followed = user != null && user.getIsFollow() == 1;
        boolean blocked = user != null && user.getIsBlackList() == 1;
        // Only the label changes. Both labels send the same action, and the profile activity's
        // setAttentionRequest decides which way to toggle.
        popup.getMenu().add(0, ITEM_FOLLOW, 0, followed ? "取消关注" : "关注");
        popup.getMenu().add(0, ITEM_BLACK_LIST, 1, blocked ? "取消拉黑" : "拉黑");
        popup.getMenu().add(0, ITEM_REPORT, 2, "举报");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ITEM_FOLLOW) {
                    follow(activity);
                } else if (item.getItemId() == ITEM_BLACK_LIST) {
                    dragBlackList(activity);
                } else {
                    showReportReasons(activity);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        popup.show();
    }

    private static void showReportReasons(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("举报")
                .setItems(REPORT_REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is zero-based while report types start at 1, so the third reason,
                        // at index 2, is sent as type 3 with its text.
                        report(activity, which + 1, REPORT_REASONS[which]);
                    }
                })
                .show();
    }

    private static void follow(Activity activity) {
        // Checked type by type, because the two profile activities share no common type here that
        // declares these methods.
        if (activity instanceof SpaceNewActivity) {
            ((SpaceNewActivity) activity).setAttentionRequest();
        } else if (activity instanceof UserSpaceInfoActivity) {
            ((UserSpaceInfoActivity) activity).setAttentionRequest();
        }
    }

    /**
     * Blocking is confirmed inside the activity's getDragBlackList, not here.
     */
    private static void dragBlackList(Activity activity) {
        if (activity instanceof SpaceNewActivity) {
            ((SpaceNewActivity) activity).getDragBlackList();
        } else if (activity instanceof UserSpaceInfoActivity) {
            ((UserSpaceInfoActivity) activity).getDragBlackList();
        }
    }

    /**
     * type and reason are passed through unchanged from showReportReasons.
     */
    private static void report(Activity activity, int type, String reason) {
        if (activity instanceof SpaceNewActivity) {
            ((SpaceNewActivity) activity).getReport(type, reason);
        } else if (activity instanceof UserSpaceInfoActivity) {
            ((UserSpaceInfoActivity) activity).getReport(type, reason);
        }
    }
}
