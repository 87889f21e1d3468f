/*
 * Robolectric tests that drive Home and the screens reached from it against a local test server,
 * then check both what the screens show and what the server recorded. Each test registers and logs
 * in an account before opening any screen, because the screens load for the current account. The
 * `rule.server` is shared within a test: it is queried for the calls the app made, such as
 * greetings, slides, follows and reports. Its flags (VIP, monthly, plans) are switched mid-test so
 * that the same tap can be retried under the new rights. The private helpers find grid cells,
 * cards and rows, open screens for a member and dismiss dialogs, and most of them call
 * `HomeSupport.settle` so that replies have landed before the test asserts.
 */
package com.app.jobs;

import static com.app.jobs.HomeSupport.click;
import static com.app.jobs.HomeSupport.home;
import static com.app.jobs.HomeSupport.open;
import static com.app.jobs.HomeSupport.payDialogShown;
import static com.app.jobs.HomeSupport.userOf;
import static com.app.testing.Screens.clickItem;
import static com.app.testing.Screens.row;
import static com.app.testing.Screens.started;
import static com.app.testing.Screens.tappable;
import static com.app.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.LocationInfo;
import com.app.model.MsgBox;
import com.app.model.NearbyUser;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.VideoPrivate;
import com.app.model.request.DynamicCommentRequest;
import com.app.model.request.DynamicDetailRequest;
import com.app.model.response.DynamicCommentResponse;
import com.app.model.response.DynamicDetailResponse;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.LoopbackProxy;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.CharmActivity;
import com.app.ui.activity.DynamicInfoActivity;
import com.app.ui.activity.DynamicTopicListActivity;
import com.app.ui.activity.DynamicUserListActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.activity.MatchMsgBoxActivity;
import com.app.ui.activity.MatchSuccessActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.PairingLittleHelperActivity;
import com.app.ui.activity.SpaceNewActivity;
import com.app.ui.activity.TopicListActivity;
import com.app.ui.activity.UserSpaceInfoActivity;
import com.app.ui.activity.VideoPrivateActivity;
import com.app.ui.activity.WhoLoveMeActivity;
import com.app.ui.adapter.DynamicCommentListAdapter;
import com.app.ui.adapter.DynamicTopicListAdapter;
import com.app.util.gesture.GestureTouchUtils;
import com.base.widget.pullrefresh.TowHeadRefreshListView;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding people from Home: the recommended grid, greetings and their refusals, the charm ranking,
 * nearby people and another member's profile; the full profile (SpaceNewActivity) with its private
 * videos and latest dynamic, and the topics' dynamics.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

    /**
     * A fresh server rule per test; the test reads back from `rule.server` what the app sent, and
     * changes through it what the server grants to the account.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /** The grid cell (its clickable layout) that shows this member. */
    private static View cell(Activity home, String nickName) {
        // Searches the whole window for the clickable view that shows the nickname, so the cell is
        // found wherever the grid has laid it out.
        return tappable(home.getWindow().getDecorView(), nickName);
    }

    /**
     * Grid cells come in two layouts whose same button has different ids. The left id is tried
     * first and the right one only when the left is absent. If neither id exists, this returns
     * null, and a caller's `getVisibility` or `click` then fails with a NullPointerException.
     */
    private static View cellButton(View cell, int left, int right) {
        View button = cell.findViewById(left);
        return button != null ? button : cell.findViewById(right);
    }

    @Test
    public void gridCellOpensTheProfileAndItsButtonGreetsThenChats() {
        User me = Accounts.register(0, 28);
        // This greeting is made before Home opens, so the grid loads with that member already
        // greeted; the cell check below depends on this order.
        Calls.greet("100005");
        HomeActivity home = home();
        // `text` returns null when no view shows the string, so `assertNotNull` checks that the
        // grid is drawn.
        assertNotNull("the grid shows the women the server recommends", text(home, "晴天"));
        View greeted = cell(home, "暖暖");
        assertEquals("btnType 3 (greeted before): a chat button", View.VISIBLE,
                cellButton(greeted, R.id.iv_grid_item_sendmsg_icon_1, R.id.iv_grid_item_sendmsg_icon_2).getVisibility());
        assertEquals(View.GONE,
                cellButton(greeted, R.id.iv_grid_item_sayhello_icon_1, R.id.iv_grid_item_sayhello_icon_2).getVisibility());

        View qingtian = cell(home, "晴天");
        // Greets the member through the cell's hello button, which is in whichever of the two
        // layouts the cell uses.
        click(cellButton(qingtian, R.id.iv_grid_item_sayhello_icon_1, R.id.iv_grid_item_sayhello_icon_2));
        assertTrue(rule.server.greeted(me.getId(), "100003"));
        // The cell is looked up again after the click, because the greeting may rebind the grid
        // and leave the earlier view stale.
        View chat = cellButton(cell(home, "晴天"), R.id.iv_grid_item_sendmsg_icon_1, R.id.iv_grid_item_sendmsg_icon_2);
        assertEquals("a greeted member's cell offers a chat", View.VISIBLE, chat.getVisibility());
        click(chat);
        assertEquals("100003", userOf(started(MessageContentActivity.class)));

        // A tap on the cell body rather than on its buttons opens the member's profile.
        click(cell(home, "小雨"));
        assertEquals("100001", userOf(started(UserSpaceInfoActivity.class)));
    }

    @Test
    public void aGridRetryWhileOfflineClosesItsLoadingDialog() throws Exception {
        Accounts.register(0, 28);
        // Offline: the proxy points at a port that nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            LoopbackProxy.pointAt(closed.getLocalPort());
        }
        HomeActivity home = home();
        View retry = home.findViewById(R.id.search_fragment_net_error_tv);
        assertEquals("the grid could not load", View.VISIBLE, retry.getVisibility());

        // The retry shows the loading dialog at once, before any reply arrives. `runUntil` then
        // advances the loop until the failed request hides the dialog, and it fails the test if
        // that never happens.
        retry.performClick();
        assertTrue(home.getLoadingDialog().isShowing());
        ServerRule.runUntil("the failed retry closes its loading dialog", () -> !home.getLoadingDialog().isShowing());
    }

    @Test
    public void charmRankingIsClosedToAFreeMemberAndOpensOppositeSexProfilesForAVip() {
        User me = Accounts.register(0, 30);
        HomeActivity home = home();
        // Opens the charm ranking from Home's charm entry.
        click(home.findViewById(R.id.img_re_meili));
        CharmActivity charm = (CharmActivity) open(CharmActivity.class);
        assertEquals("the women's list leads with the highest charm", "安然",
                ((TextView) charm.findViewById(R.id.tv_one_name)).getText().toString());
        // The list opened first holds no man's name, so the ranking is split by sex.
        assertNull("the women's list holds no men", text(charm, "子墨"));

        click(charm.findViewById(R.id.img_head_one));
        // A free member's tap on the leader's head brings up the pay dialog and starts no profile.
        assertTrue("a free member gets the pay dialog", payDialogShown(charm));
        assertNull(started(UserSpaceInfoActivity.class));
        assertFalse(rule.server.isVip(me.getId()));

        // The VIP flag is set on the server and the pay dialog is dismissed, so the next tap on
        // the same head runs with the server reporting VIP.
        rule.server.setVip(me.getId(), true);
        Screens.dialog(charm, "dialog").dismiss();
        click(charm.findViewById(R.id.img_head_one));
        assertEquals("100002", userOf(started(UserSpaceInfoActivity.class)));

        // Switches to the other ranking by its tab label.
        click(charm, "男生榜");
        assertEquals("子墨", ((TextView) charm.findViewById(R.id.tv_one_name)).getText().toString());
        click(charm.findViewById(R.id.img_head_one));
        // Even as a VIP, a tap on a head in the same-sex list starts no profile and only shows a
        // toast.
        assertNull("a man may not open men's profiles", started(UserSpaceInfoActivity.class));
        assertEquals("只可查看异性资料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyListsPeopleByDistanceGreetsAndOpensTheProfile() {
        User me = Accounts.register(0, 26);
        HomeActivity home = nearby();
        String texts = Screens.texts(home);
        // This checks order as well as presence. If the second name were absent, its `indexOf`
        // would be -1, and "first index < -1" would fail just as a wrong order does.
        assertTrue(texts, texts.indexOf("小雨") >= 0 && texts.indexOf("小雨") < texts.indexOf("柠檬"));

        ListView list = (ListView) home.findViewById(R.id.lv_nearby_person_list);
        // The row is found by nickname on each use, because the list may rebind its rows after a
        // tap.
        click(row(list, "小雨").findViewById(R.id.tv_hi_icon));
        assertTrue(rule.server.greeted(me.getId(), "100001"));
        TextView hi = (TextView) row(list, "小雨").findViewById(R.id.tv_hi_icon);
        // After the greeting the hi label takes the grey color, and the test compares the resolved
        // color value.
        assertEquals("the button shows the greeting is spent", home.getResources().getColor(R.color.color_999999),
                hi.getCurrentTextColor());

        View row = row(list, "小雨");
        // `performItemClick` goes through the list's item listener with the row's real position,
        // just as a tap on the row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent profile = started(UserSpaceInfoActivity.class);
        assertEquals("100001", userOf(profile));
        // The nearby path starts the profile with `whereType` 1; the card path in
        // `superLikeNeedsVipAndCredits` passes 2.
        assertEquals(1, profile.getIntExtra("whereType", 0));
    }

    @Test
    public void aNearbyRowReboundToAMemberWithoutAHeadThumbnailShowsAndGreetsThatMember() {
        User me = Accounts.register(0, 26);
        HomeActivity home = nearby();
        ListView list = (ListView) home.findViewById(R.id.lv_nearby_person_list);
        int position = list.getPositionForView(row(list, "小雨"));
        ((NearbyUser) list.getItemAtPosition(position)).getUserBase().getImage().setThumbnailUrl("");
        // Binds that position into the other member's row, passed as the convertView, as the list
        // does when it recycles a row.
        View recycled = list.getAdapter().getView(position, row(list, "柠檬"), list);
        assertEquals("小雨", ((TextView) recycled.findViewById(R.id.tv_nearby_person_item_nickname)).getText().toString());
        click(recycled.findViewById(R.id.tv_hi_icon));
        assertTrue(rule.server.greeted(me.getId(), "100001"));
        // The hello button of the recycled row must now act for the newly bound member, not for
        // the one the row showed before.
        assertFalse("not the member the row showed before", rule.server.greeted(me.getId(), "100006"));
    }

    @Test
    public void aGreetingRefusedForWantOfAHeadImageAsksForOne() {
        User me = Accounts.register(0, 27);
        // Five greetings are made before Home opens; the test then expects the server to refuse
        // the next one, as the message below states.
        for (String uid : new String[]{"100001", "100002", "100004", "100005", "100006"}) {
            Calls.greet(uid);
        }
        HomeActivity home = home();
        click(cellButton(cell(home, "晴天"), R.id.iv_grid_item_sayhello_icon_1, R.id.iv_grid_item_sayhello_icon_2));

        // The refused greeting is not recorded on the server.
        assertFalse(rule.server.greeted(me.getId(), "100003"));
        DialogFragment ask = Screens.dialog(home, "dialog");
        assertNotNull("the server's -40 brings up the upload-a-head-image dialog", ask);
        assertTrue(Screens.texts(ask), Screens.texts(ask).contains("上传头像后才能继续打招呼"));
        // Because the greeting failed, the cell keeps its hello button and does not switch to a
        // chat button.
        assertEquals("the hello button stays", View.VISIBLE,
                cellButton(cell(home, "晴天"), R.id.iv_grid_item_sayhello_icon_1, R.id.iv_grid_item_sayhello_icon_2)
                        .getVisibility());
    }

    @Test
    public void profileShowsTheMemberAndGreets() {
        User me = Accounts.register(0, 29);
        HomeActivity home = home();
        click(cell(home, "小雨"));
        Activity space = open(UserSpaceInfoActivity.class);
        String texts = Screens.texts(space);
        assertTrue(texts, texts.contains("小雨") && texts.contains("喜欢看电影，也喜欢安静地听歌。")
                && texts.contains("温柔") && texts.contains("善良"));

        // A greeting from the profile hides the hello button at once.
        click(space.findViewById(R.id.btn_user_space_hi));
        assertTrue(rule.server.greeted(me.getId(), "100001"));
        assertEquals(View.GONE, space.findViewById(R.id.btn_user_space_hi).getVisibility());
        click(space.findViewById(R.id.btn_user_space_send_msg));
        assertEquals("100001", userOf(started(MessageContentActivity.class)));
    }

    @Test
    public void theFullProfileShowsVideosAndTheLatestDynamicAndOpensPhotosAndVideosToAMonthlyMember() {
        User me = Accounts.register(0, 30);
        // Runs the loop until the app's config has its other part loaded, and only then opens the
        // profile.
        ServerRule.runUntil("the config", () -> BCApplication.getInstance().getConfigInfo().getOtherCfg() != null);
        Activity space = fullProfile("100001");
        assertEquals("the video row", View.VISIBLE, space.findViewById(R.id.ll_video).getVisibility());
        // Reads only the texts of the dynamic block, so the count and the latest entry are checked
        // there rather than anywhere on the screen.
        String texts = Screens.texts(space.findViewById(R.id.dynamic_layout));
        assertTrue(texts, texts.contains("动态(1)") && texts.contains("晒晒今天的心情"));
        click(space.findViewById(R.id.dynamic_layout));
        assertEquals("100001", started(DynamicUserListActivity.class).getStringExtra("uid"));
        // Taps the first private photo and the first video while the account is not monthly; both
        // taps must start nothing.
        clickItem((GridView) space.findViewById(R.id.fg_space_private_photo), 0);
        clickItem((GridView) space.findViewById(R.id.grid_space_video), 0);
        assertNull("no preview unless monthly", started(ImagePreviewActivity.class));
        assertNull("no videos unless monthly", started(VideoPrivateActivity.class));

        // Sets the monthly flag on the server and refreshes the app's own info, then reopens the
        // profile, so the same taps run with the new state.
        rule.server.setMonthly(me.getId(), true);
        Calls.myInfo();
        space = fullProfile("100001");
        clickItem((GridView) space.findViewById(R.id.fg_space_private_photo), 0);
        assertNotNull("the full-size preview", started(ImagePreviewActivity.class));
        clickItem((GridView) space.findViewById(R.id.grid_space_video), 0);
        ListView videos = (ListView) open(VideoPrivateActivity.class).findViewById(R.id.video_listview);
        // The number of videos is the list count minus its header and footer views; here that is
        // two.
        assertEquals(2, videos.getCount() - videos.getHeaderViewsCount() - videos.getFooterViewsCount());
        assertNotNull(Screens.texts(videos), text(videos, "午后的咖啡馆"));
    }

    @Test
    public void aPrivateVideoWithoutACoverOfAMemberWithoutAHeadThumbnailIsListed() {
        Accounts.register(0, 30);
        ListView videos = (ListView) startedFor(VideoPrivateActivity.class, "100001").findViewById(R.id.video_listview);
        // Headers come before the data, so the first video's position equals the header count.
        int first = videos.getHeaderViewsCount();
        VideoPrivate video = (VideoPrivate) videos.getItemAtPosition(first);
        // Nulls the member's thumbnail and the video's cover on the loaded model before the cell
        // is bound, so the bind meets both missing.
        video.getUserBase().getImage().setThumbnailUrl(null);
        video.getUserVideo().setVideoImgUrl(null);
        String shown = Screens.texts(Screens.cell(videos, first));
        assertTrue(shown, shown.contains(video.getVideoTitle()));
    }

    /** The full profile of the member as SpaceNewActivity is started for them, once loaded. */
    private static Activity fullProfile(String uid) {
        return startedFor(SpaceNewActivity.class, uid);
    }

    /** The screen as it is started for the member, once loaded. */
    private static Activity startedFor(Class<? extends Activity> type, String uid) {
        // Only the id is set on the member passed to the screen; the screen loads the rest by
        // itself.
        UserBase her = new UserBase();
        her.setId(uid);
        Activity screen = Screens.launch(new Intent(BCApplication.getApplication(), type).putExtra("userBase", her));
        // Lets the screen's requests finish before it is returned.
        HomeSupport.settle();
        return screen;
    }

    @Test
    public void eachTopicListsItsDynamicsALikeIsTakenBackAndCommentsShowTheirText() {
        Accounts.register(0, 30);
        Activity topics = Screens.launch(TopicListActivity.class);
        HomeSupport.settle();
        // Kept outside the loop so that, after the loop, it holds the list of the last topic
        // opened.
        ListView list = null;
        // Each pair is a topic title and the author of that topic's newest dynamic.
        String[][] newest = {{"晒晒今天的心情", "小雨"}, {"周末去哪儿", "阿杰"}, {"理想的另一半", "言午"}};
        for (String[] topic : newest) {
            Screens.tap(topics.getWindow().getDecorView(), topic[0]);
            list = (ListView) open(DynamicTopicListActivity.class).findViewById(R.id.dynamic_topic_listview);
            // Each topic lists exactly two dynamics, not counting header or footer views.
            assertEquals(topic[0], 2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            assertNotNull("the newest first: " + Screens.texts(list), text(list, topic[1]));
        }

        // Liking sets the count to 1, and a second tap on the same button takes the like back to
        // 0.
        click(row(list, "言午").findViewById(R.id.iv_dynamic_topic_item_zan));
        assertEquals("1", likes(list, "言午"));
        click(row(list, "言午").findViewById(R.id.iv_dynamic_topic_item_zan));
        assertEquals("the like taken back", "0", likes(list, "言午"));

        Screens.tap(list, "言午");
        Intent detail = started(DynamicInfoActivity.class);
        // The comment is posted straight through `ApiManager` with a `Recorder` as callback;
        // `await` blocks until the reply arrives, and an `isSucceed` of 1 marks success.
        Recorder commented = new Recorder();
        ApiManager.getInstance().commentDynamic(new DynamicCommentRequest(detail.getStringExtra("dynamicId"),
                "说得真好"), DynamicCommentResponse.class, commented);
        assertEquals(1, ((DynamicCommentResponse) commented.await()).getIsSucceed());
        // The detail screen is launched after the comment is stored, so it loads with the comment
        // in its list.
        Activity info = Screens.launch(detail);
        HomeSupport.settle();
        // Finds the comment list by its adapter type.
        ListView comments = Chats.list(info.getWindow().getDecorView(), DynamicCommentListAdapter.class);
        // Takes the first data row, which sits right after the header views.
        String shown = Screens.texts(Screens.cell(comments, comments.getHeaderViewsCount()));
        assertTrue("the comment's row shows its text: " + shown, shown.contains("说得真好"));
    }

    @Test
    public void aDynamicWhosePublisherHasNoHeadThumbnailGetsItsHeader() {
        Accounts.register(0, 30);
        Activity topics = Screens.launch(TopicListActivity.class);
        HomeSupport.settle();
        Screens.tap(topics.getWindow().getDecorView(), "晒晒今天的心情");
        ListView feed = (ListView) open(DynamicTopicListActivity.class).findViewById(R.id.dynamic_topic_listview);
        // The dynamic's id is read from the `ViewHolder` that the adapter stored as the row's tag.
        String dynamicId = ((DynamicTopicListAdapter.ViewHolder) row(feed, "小雨").getTag()).dynamicTopic.getDynamicId();
        Recorder fetched = new Recorder();
        ApiManager.getInstance().getDynamicDetail(new DynamicDetailRequest(dynamicId), DynamicDetailResponse.class, fetched);
        DynamicDetailResponse reply = (DynamicDetailResponse) fetched.await();
        // The detail is fetched directly and its publisher's thumbnail is nulled, so the altered
        // reply can be fed to the screen by hand.
        reply.getDynamicDetail().getPublishUser().getImage().setThumbnailUrl(null);
        DynamicInfoActivity info = (DynamicInfoActivity) Screens.launch(new Intent(BCApplication.getApplication(),
                DynamicInfoActivity.class).putExtra("dynamicId", dynamicId));
        HomeSupport.settle();
        ListView list = (ListView) info.findViewById(R.id.lv_dynamic_comment_list);
        // The header count is recorded after the screen's own load. Feeding the reply again must
        // then add exactly one header.
        int headers = list.getHeaderViewsCount();
        info.onSuccess("/dynamic/getDynamicDetail", reply);
        assertEquals("the reply's header is added", headers + 1, list.getHeaderViewsCount());
    }

    @Test
    public void aTopicPulledTwiceWithinASecondIsRefreshedByTheNextPull() throws Exception {
        Accounts.register(0, 30);
        Activity topics = Screens.launch(TopicListActivity.class);
        HomeSupport.settle();
        Screens.tap(topics.getWindow().getDecorView(), "晒晒今天的心情");
        TowHeadRefreshListView list = (TowHeadRefreshListView) open(DynamicTopicListActivity.class)
                .findViewById(R.id.dynamic_topic_listview);
        String dynamicId = ((DynamicTopicListAdapter.ViewHolder) row(list, "小雨").getTag()).dynamicTopic.getDynamicId();
        // The first comment is posted before the first pull, which must then show a count of 1.
        comment(dynamicId);
        list.autoRefresh();
        ServerRule.runUntil("the pulled list", () -> "1".equals(comments(list, "小雨")));
        // This pull comes right after the first one, within a second, and before the second
        // comment exists.
        list.autoRefresh();
        comment(dynamicId);
        // Waiting a little over a second puts the next pull more than a second after the earlier
        // ones. That pull must then show the second comment.
        Thread.sleep(1100);
        list.autoRefresh();
        ServerRule.runUntil("the list pulled a second later", () -> "2".equals(comments(list, "小雨")));
    }

    /**
     * Posts one comment and blocks until the reply arrives; the reply's result is not checked.
     */
    private static void comment(String dynamicId) {
        Recorder commented = new Recorder();
        ApiManager.getInstance().commentDynamic(new DynamicCommentRequest(dynamicId, "说得真好"),
                DynamicCommentResponse.class, commented);
        commented.await();
    }

    /** The comment count the feed shows in the row of this author's dynamic. */
    private static String comments(ListView feed, String author) {
        return ((TextView) row(feed, author).findViewById(R.id.tv_dynamic_topic_item_count)).getText().toString();
    }

    /** The like count the feed shows in the row of this author's dynamic. */
    private static String likes(ListView feed, String author) {
        return ((TextView) row(feed, author).findViewById(R.id.tv_dynamic_topic_item_zan_count)).getText().toString();
    }

    /** Opens the profile's "more" menu and picks the item with this title. */
    private static void menu(Activity space, String title) {
        // Opens the profile's more menu; the popup it shows is fetched below through Robolectric's
        // shadow.
        click(space.findViewById(R.id.iv_user_space_other));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        // The titles are matched exactly. The item's listener is called through the shadow, as a
        // tap on the item would call it, and the loop is then settled.
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.getItem(i).getTitle().toString())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
                HomeSupport.settle();
                return;
            }
        }
        // Reached only when no item has the title, which makes a renamed or hidden item fail the
        // test.
        throw new AssertionError("no menu item " + title);
    }

    private static void confirm(FragmentActivity activity) {
        // Confirms the common dialog tagged "dialog" with its OK button; blocking and unblocking
        // both ask for this confirmation.
        click(Screens.dialog(activity, "dialog").getView().findViewById(R.id.tv_common_dialog_ok));
    }

    @Test
    public void profileMenuFollowsBlocksAndReports() {
        User me = Accounts.register(0, 31);
        HomeActivity home = home();
        click(cell(home, "暖暖"));
        FragmentActivity space = (FragmentActivity) open(UserSpaceInfoActivity.class);

        // The follow item turns into its undo item after use, so the second call picks the other
        // title.
        menu(space, "关注");
        assertTrue(rule.server.follows(me.getId(), "100005"));
        menu(space, "取消关注");
        assertFalse(rule.server.follows(me.getId(), "100005"));

        menu(space, "拉黑");
        confirm(space);
        assertTrue(rule.server.blacklisted(me.getId(), "100005"));
        menu(space, "取消拉黑");
        confirm(space);
        assertFalse(rule.server.blacklisted(me.getId(), "100005"));

        menu(space, "举报");
        // Picks the second reason in the report chooser. The server must then hold that reason as
        // the only report against the member.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        HomeSupport.settle();
        assertEquals(java.util.Collections.singletonList("广告骚扰"), rule.server.reports(me.getId(), "100005"));
        // After the report, a dialog tagged "dialog" is shown again as the acknowledgement.
        assertNotNull("the report is acknowledged", Screens.dialog(space, "dialog"));
    }

    // ---- video match cards ----

    /** Opens the cards tab (labelled 搜索) of a freshly opened Home. */
    private static HomeActivity cards() {
        // Home is opened first and the cards tab is chosen by its label.
        HomeActivity home = home();
        click(home, "搜索");
        return home;
    }

    /** Home's nearby tab. There is no location service on the JVM: the app's last fix is near 小雨 in Beijing. */
    private static HomeActivity nearby() {
        // The fix is set before Home opens and before the nearby tab is chosen.
        BCApplication.getApplication().setLocationInfo(new LocationInfo("北京市海淀区", "北京", "北京", "131",
                "海淀区", "", "", 39.96, 116.30, 30f, 0, 161, "wf"));
        HomeActivity home = home();
        click(home, "附近");
        return home;
    }

    /** The card on top of the stack (the adapter's last item). */
    private static View topCard(HomeActivity home) {
        // The top card is the adapter's last item. `findViewHolderForAdapterPosition` returns null
        // if that item is not laid out, and `itemView` would then throw.
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.recycler_view_rv);
        return cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1).itemView;
    }

    private static String topName(HomeActivity home) {
        return ((TextView) topCard(home).findViewById(R.id.tv_video_card_name)).getText().toString();
    }

    private static void tapCard(HomeActivity home, int button) {
        // A like or pass drags the card away first; its slide call goes when the card is gone.
        click(topCard(home).findViewById(button));
        // The settle lets the drag-away animation finish and lets the slide call that follows it
        // complete before the test asserts.
        HomeSupport.settle();
    }

    /** Drops the pay dialog the app showed, after checking it is there. */
    private static void closePayDialog(FragmentActivity activity) {
        // Fails unless the pay dialog is shown. Then it dismisses the dialog and runs the loop for
        // 500 ms so that the dismissal settles.
        assertTrue("the pay dialog is shown", payDialogShown(activity));
        Screens.dialog(activity, "dialog").dismiss();
        ServerRule.runFor(500);
    }

    @Test
    public void cardsSwipeRightAndLeftAndAMutualLikeOpensTheMatch() {
        User me = Accounts.register(0, 28);
        // The slide below is made after this second registration and before logging back in as the
        // first account. It therefore comes from the second member toward the first, and the later
        // like becomes mutual.
        User her = Accounts.register(1, 25);
        Calls.slide(me.getId(), 1);
        Accounts.login(me);
        HomeActivity home = cards();

        // Cards come in a fixed order. After a like on the first card and passes on the next two,
        // the second member's card is on top.
        assertEquals("小雨", topName(home));
        tapCard(home, R.id.btn_video_card_love);
        assertEquals("like", rule.server.slide(me.getId(), "100001"));
        assertEquals("晴天", topName(home));
        tapCard(home, R.id.btn_video_card_next);
        assertEquals("pass", rule.server.slide(me.getId(), "100003"));
        tapCard(home, R.id.btn_video_card_next);
        assertEquals(her.getNickName(), topName(home));
        // No match comes from likes that are not returned.
        assertNull("no match yet", started(MatchSuccessActivity.class));

        tapCard(home, R.id.btn_video_card_love);
        assertTrue(rule.server.matched(me.getId(), her.getId()));
        Activity match = open(MatchSuccessActivity.class);
        assertTrue(Screens.texts(match).contains("你们互相喜欢了对方"));
        click(match.findViewById(R.id.tv_match_success_chat));
        assertEquals(her.getId(), userOf(started(MessageContentActivity.class)));
        // Choosing to chat from the match screen also finishes that screen.
        assertTrue(match.isFinishing());
    }

    @Test
    public void swipingStopsWhenTheFreeSlidesAreUsedUpAndGoesOnForAVip() {
        User me = Accounts.register(0, 33);
        // Twenty slides are made before Home opens; after them, the test expects the free slides
        // to be used up.
        for (int i = 0; i < 20; i++) {
            Calls.slide("100006", 0);
        }
        HomeActivity home = cards();
        tapCard(home, R.id.btn_video_card_love);
        // Both ways of liking, the button and the drag, are stopped by the pay dialog. Nothing
        // reaches the server, and the same card stays on top.
        closePayDialog(home);
        dragTopCardRight(home);
        closePayDialog(home);
        assertNull("nothing is sent", rule.server.slide(me.getId(), "100001"));
        assertEquals("小雨", topName(home));

        // Once the account is VIP, the same button and the same drag both go through, and the like
        // is recorded.
        rule.server.setVip(me.getId(), true);
        tapCard(home, R.id.btn_video_card_love);
        assertFalse("a VIP gets no pay dialog", payDialogShown(home));
        dragTopCardRight(home);
        assertEquals("like", rule.server.slide(me.getId(), "100001"));
    }

    /** A finger's drag of the top card to the right edge. */
    private static void dragTopCardRight(HomeActivity home) {
        // The drag starts a third of the way across at mid height and ends at the right edge, at
        // the same height; the two last arguments are passed as given.
        int width = home.getWindow().getDecorView().getWidth();
        int height = home.getWindow().getDecorView().getHeight();
        GestureTouchUtils.simulateActivityTouch(home, width / 3, height / 2, width, height / 2, 30, 10);
        // Gives the fling a second of loop time before settling, so the card can leave and its
        // call can go out.
        ServerRule.runFor(1000);
        HomeSupport.settle();
    }

    @Test
    public void superLikeNeedsVipAndCredits() {
        User me = Accounts.register(0, 35);
        HomeActivity home = cards();
        // Tried first as a free member and then as a VIP without credits: both times the pay
        // dialog is shown and nothing is recorded.
        tapCard(home, R.id.btn_video_card_super_love);
        closePayDialog(home);
        rule.server.setVip(me.getId(), true);
        tapCard(home, R.id.btn_video_card_super_love);
        closePayDialog(home);
        assertNull(rule.server.slide(me.getId(), "100001"));

        // After the plan is granted, one super like brings the server's count to 4.
        rule.server.grantPlan(me.getId(), "slike5");
        tapCard(home, R.id.btn_video_card_super_love);
        assertFalse(payDialogShown(home));
        assertEquals("super", rule.server.slide(me.getId(), "100001"));
        assertEquals(4, rule.server.superLikes(me.getId()));

        // The head on the card opens the profile with `whereType` 2. The super-like button on that
        // profile then spends another credit, down to 3, and records a super slide for that
        // member.
        click(topCard(home).findViewById(R.id.rv_video_card_head));
        Intent profile = started(UserSpaceInfoActivity.class);
        assertEquals(2, profile.getIntExtra("whereType", 0));
        click(Screens.launch(profile).findViewById(R.id.btn_user_space_super_like));
        HomeSupport.settle();
        assertEquals("the profile's super-like reaches the server", 3, rule.server.superLikes(me.getId()));
        assertEquals("super", rule.server.slide(me.getId(), userOf(profile)));
    }

    @Test
    public void superExposureSpendsACredit() {
        // The running exposure plays an endless heart animation; frames must wait for the clock,
        // or Robolectric's frames would carry it through the whole 30 minutes at once.
        ShadowChoreographer.setPaused(true);
        User me = Accounts.register(0, 24);
        HomeActivity home = cards();
        tapCard(home, R.id.btn_video_card_super_light);
        closePayDialog(home);
        assertFalse(rule.server.exposed(me.getId()));

        // After the plan is granted, one exposure brings the server's count to 2, marks the
        // account exposed and shows the toast.
        rule.server.grantPlan(me.getId(), "light3");
        tapCard(home, R.id.btn_video_card_super_light);
        assertFalse(payDialogShown(home));
        assertTrue(rule.server.exposed(me.getId()));
        assertEquals(2, rule.server.superLights(me.getId()));
        assertEquals("超级曝光已开启，30分钟内你会排在最前", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recallBringsThePassedCardBackForAVipOnly() {
        User me = Accounts.register(0, 32);
        HomeActivity home = cards();
        // Passing the top card brings the next one to the top.
        tapCard(home, R.id.btn_video_card_next);
        assertEquals("晴天", topName(home));
        tapCard(home, R.id.btn_video_card_recall);
        // A free member's recall only shows the pay dialog, and the passed card stays gone.
        closePayDialog(home);
        assertEquals("晴天", topName(home));

        rule.server.setVip(me.getId(), true);
        tapCard(home, R.id.btn_video_card_recall);
        // The recall animation is given two seconds before the top card is read; the passed card
        // is then back on top.
        ServerRule.runFor(2000);
        assertEquals("小雨", topName(home));
    }

    @Test
    public void matchBoxListsMatchesAndThePairingHelperTellsOfThem() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 26);
        // The second member slides on the first while she is current, then the first logs back in
        // and slides on her, so the two are matched before the cards open.
        Calls.slide(me.getId(), 1);
        Accounts.login(me);
        Calls.slide(her.getId(), 1);
        HomeActivity home = cards();

        click(home.findViewById(R.id.rv_video_card_match_msgbox));
        Activity box = open(MatchMsgBoxActivity.class);
        assertNotNull("the match is listed", text(box, her.getNickName()));
        click(box.findViewById(R.id.rv_match_msg_helper));
        Activity helper = open(PairingLittleHelperActivity.class);
        assertTrue(Screens.texts(helper), Screens.texts(helper).contains("你和" + her.getNickName() + "互相喜欢"));

        // Tapping the match's row opens a chat with that member.
        click(tappable(box.getWindow().getDecorView(), her.getNickName()));
        assertEquals(her.getId(), userOf(started(MessageContentActivity.class)));
    }

    @Test
    public void aMatchRowReboundToAMemberWithoutAHeadImageShowsNoneOfTheLastOne() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 26);
        // Each of the two other members slides on the first account right after registering. After
        // login, the first account slides on both, which leaves two matches in the box.
        Calls.slide(me.getId(), 1);
        User other = Accounts.register(1, 27);
        Calls.slide(me.getId(), 1);
        Accounts.login(me);
        Calls.slide(her.getId(), 1);
        Calls.slide(other.getId(), 1);
        Activity box = Screens.launch(MatchMsgBoxActivity.class);
        ListView list = (ListView) box.findViewById(R.id.lv_match_msgbox_list_view);
        // Waits until both rows are listed and the first row's head has a drawable. The row that
        // is recycled below then carries an image that could be left over.
        ServerRule.runUntil("both listed", () -> text(box, her.getNickName()) != null && text(box, other.getNickName()) != null);
        ServerRule.runUntil("her head drawn",
                () -> ((ImageView) row(list, her.getNickName()).findViewById(R.id.iv_match_msgbox_item_head)).getDrawable() != null);

        int position = list.getPositionForView(row(list, other.getNickName()));
        ((MsgBox) list.getItemAtPosition(position)).getUserBase().setImage(null);
        View recycled = list.getAdapter().getView(position, row(list, her.getNickName()), list);
        // The rebound row must show no head image, not the drawable of the member it showed
        // before.
        assertNull(((ImageView) recycled.findViewById(R.id.iv_match_msgbox_item_head)).getDrawable());
    }

    @Test
    public void whoLikesMeIsClosedToAFreeMemberAndMatchesAtOnceWhenOpen() {
        User me = Accounts.register(0, 34);
        User her = Accounts.register(1, 27);
        Calls.slide(me.getId(), 1);
        Accounts.login(me);
        HomeActivity home = home();
        // Switches to the mine tab by its label, where the who-likes-me entry is listed.
        click(home, "我的");
        click(home, "谁喜欢我");
        // Without the plan, the entry only shows the pay dialog and starts no screen.
        closePayDialog(home);
        assertNull(started(WhoLoveMeActivity.class));

        // With the plan granted, the same entry opens the list of members who liked this account.
        rule.server.grantPlan(me.getId(), "likeme");
        click(home, "谁喜欢我");
        Activity likes = open(WhoLoveMeActivity.class);
        View row = row((ViewGroup) likes.findViewById(R.id.rv_who_love_me), her.getNickName());
        // Pairing from the list matches the two members at once, and the matched member leaves the
        // list.
        click(row.findViewById(R.id.tv_who_love_rv_pair));
        assertTrue(rule.server.matched(me.getId(), her.getId()));
        assertNull("the matched member leaves the list", text(likes, her.getNickName()));
    }
}
