/*
 * Checks the system notice list that the Me tab opens, driving the app against the test server
 * that ServerRule holds. Each test registers members and makes follows through the app's own API
 * call. Because registering leaves the app logged in as the newest member, the test must log the
 * followed member back in before the notices are loaded. openNotices reaches MyInformActivity the
 * way a member does, and pullDown drags its refresh layout so the same screen reloads in place.
 */
package com.app.jobs;

import static com.app.jobs.HomeSupport.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.User;
import com.app.model.request.FollowRequest;
import com.app.model.response.FollowResponse;
import com.app.testing.Accounts;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MyInformActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System notices (jobs.md 48, second half): Me tab → MyInformActivity → /notice/getNotoceList. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void theMeTabOpensMyNoticesAndAFollowIsListed() {
        // b is the member who is followed; the two numbers are passed to Accounts.register as they
        // stand.
        User b = Accounts.register(1, 26);
        User a = follows(b);
        // follows() left the app logged in as the follower, so without this login the list would
        // hold the follower's notices, not b's.
        Accounts.login(b);

        Activity notices = openNotices();
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.rv_me_inform);
        // The list fills only once the server answers, so this waits for it to be visible and to
        // hold the follower's notice.
        ServerRule.runUntil("the notices", () -> list.getVisibility() == View.VISIBLE
                && Screens.texts(list).contains(a.getNickName() + "关注了你"));
        assertTrue(Screens.texts(notices), Screens.texts(notices).contains("系统通知"));
        assertEquals(View.GONE, notices.findViewById(R.id.lin_me_inform_hint).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheNoticesInPlaceOfTheEmptyHint() {
        // b has no followers yet, so the first load has nothing to show.
        User b = Accounts.register(0, 31);
        Activity notices = openNotices();
        View hint = notices.findViewById(R.id.lin_me_inform_hint);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.rv_me_inform);
        ServerRule.runUntil("the empty hint", () -> hint.getVisibility() == View.VISIBLE);
        // While the hint is shown, the list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("暂无通知", Screens.texts(hint));

        // Each follow logs the app in as a new follower, so b logs in again before the reload.
        User a = follows(b);
        User c = follows(b);
        Accounts.login(b);
        pullDown(notices.findViewById(R.id.srl_me_inform));
        // Waits for two rows, so the reload has fully replaced the empty state before the hint and
        // the order are checked.
        ServerRule.runUntil("the reloaded notices", () -> list.getVisibility() == View.VISIBLE
                && list.getChildCount() == 2);
        assertEquals(View.GONE, hint.getVisibility());
        // The newest follow (c) comes first; Screens.texts joins the rows with " | ".
        assertEquals(c.getNickName() + "关注了你 | " + a.getNickName() + "关注了你", Screens.texts(list));

        ServerRule.runFor(1500);
        follows(b);
        Accounts.login(b);
        pullDown(notices.findViewById(R.id.srl_me_inform));
        // This waits for any count other than 2, not for exactly 3. A list that kept the earlier
        // rows and appended to them would then fail the assertion below with its message.
        ServerRule.runUntil("the list reloaded again", () -> list.getAdapter().getItemCount() != 2);
        assertEquals("the three notices held, not the earlier two again", 3, list.getAdapter().getItemCount());
    }

    /** Home → 我的 → the notice entry (the picture beside my name), as the member taps it. */
    private static Activity openNotices() {
        // Home starts fresh, and openMeTab taps the fifth tab and waits for the Me fragment's
        // view.
        View meTab = openMeTab(Screens.launch(HomeActivity.class));
        meTab.findViewById(R.id.img_me_info).performClick();
        // The tap only asks for MyInformActivity; launching the intent it started runs that screen
        // with the extras the app gave it.
        return Screens.launch(Screens.nextStarted(MyInformActivity.class));
    }

    /** A new member follows the given one through the app's own call; the app is left logged in as the new member. */
    private static User follows(User member) {
        User follower = Accounts.register(0, 28);
        Recorder followed = new Recorder();
        // Sent while the follower is logged in, so the server records the follower following
        // member. Recorder.await returns the parsed answer, where 1 means success.
        ApiManager.getInstance().follow(new FollowRequest(member.getId()), FollowResponse.class, followed);
        assertEquals(1, ((FollowResponse) followed.await()).getIsSucceed());
        return follower;
    }

    /** A finger drags down the list from its top to its bottom and lets go. */
    private static void pullDown(View layout) {
        float x = layout.getWidth() / 2f;
        float top = 10;
        // The drag runs from 10 px below the top to 10 px above the bottom. For a layout 500 px
        // high, the distance is 480, and the moves land at y = 58, 106, … 490.
        float distance = layout.getHeight() - 2 * top;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart, each a tenth further down, so the gesture reads as a steady
            // drag.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, top + distance * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, top + distance, 0));
        // Lets the refresh start once the finger is lifted.
        ServerRule.runFor(100);
    }
}
