/*
 * Tests the app's payment paths against the server that ServerRule holds: the paywall on a
 * profile, the VIP and diamond shops reached from the Me tab, the WeChat Pay result screen, the
 * renewal reminder, the phone-credit offer and the security-centre page. A typical test registers
 * and logs in a member, opens a screen and taps buy. It then waits until the server lists an order
 * for the member and asserts the order is unpaid. Only rule.server.markOrderPaid, setVip or
 * setVipUntil change what the member may do, after which the test checks that the unlocked screen
 * appears. The fields me and space are set only by paywall(), for the first two tests.
 */
package com.app.jobs;

import static com.app.testing.Screens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.model.User;
import com.app.talkchat.VoiceChatActivity;
import com.app.testing.Accounts;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.BuyServiceActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MyDiamondActivity;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.TelFeeActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.widget.dialog.PaySelectDialog;
import com.base.BaseConfig;
import com.telteza.zxdl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Payments: the VIP paywall, buying VIP and diamonds, the WeChat Pay result, the renewal reminder,
 * the phone-credit offer and H5 pages. Every order the app makes stays unpaid: the Alipay stand-in
 * answers "not paid" and WeChat is not on the device; only the test's own call on the server
 * makes a member paid, and only then does the paid job open.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /** A free member with 50 diamonds (me), on her profile (space). */
    private User me;
    /**
     * The first two tests read these fields after paywall(); the other tests declare a local me
     * instead.
     */
    private FragmentActivity space;

    @Test
    public void thePaywallsAlipayOrderStaysUnpaidAndOnlyTheServersPaymentOpensTheCall() {
        PaySelectDialog pay = paywall();
        // The paywall lists the plans with their prices, 30 and 78.
        assertTrue(Screens.texts(pay.getView()), Screens.texts(pay.getView()).contains("无限畅聊 | 30 | 无限畅聊 | 78"));
        // Buys with the payment method the dialog has preselected.
        pay.getView().findViewById(R.id.tv_pay_select_buy).performClick();
        List<String> orders = orders(me);
        // The dialog closes once the order has gone to the payment step.
        ServerRule.runUntil("the dialog closes", () -> !pay.isAdded());
        ServerRule.runFor(500);

        // The server shows which plan the order is for, so this checks the plan the dialog
        // preselected.
        assertEquals("the plan preselected", "vip90", rule.server.orderServiceId(orders.get(0)));
        assertFalse(rule.server.isOrderPaid(orders.get(0)));
        assertFalse(rule.server.isVip(me.getId()));
        HomeSupport.confirmCall(space);
        // While the order is unpaid, asking for the call again brings back the paywall dialog and
        // no call screen.
        Screens.awaitDialog(space, "dialog");
        assertTrue(Screens.nothingStarted(VoiceChatActivity.class));

        // Only once the server marks the order paid does the same tap start VoiceChatActivity.
        rule.server.markOrderPaid(orders.get(0));
        HomeSupport.confirmCall(space);
        awaitStarted(VoiceChatActivity.class);
    }

    @Test
    public void thePaywallsWeChatOrderStaysUnpaidWithoutWeChat() {
        PaySelectDialog pay = paywall();
        pay.getView().findViewById(R.id.ll_pay_select_wx).performClick();
        // Gives the WeChat row's selection time to take effect before buy is tapped.
        ServerRule.runFor(600);
        pay.getView().findViewById(R.id.tv_pay_select_buy).performClick();
        List<String> orders = orders(me);
        // The app looks for WeChat, finds it missing and shows the not-installed toast, so the
        // order made for WeChat stays unpaid.
        ServerRule.runUntil("WeChat is looked for", () -> ShadowToast.showedToast("未安装微信"));

        assertFalse(rule.server.isOrderPaid(orders.get(0)));
        assertFalse(rule.server.isVip(me.getId()));
    }

    @Test
    public void buyingVipFromMeMakesAnUnpaidOrderAndAPaidOneTurnsTheItemIntoRenewal() {
        User me = Accounts.register(0, 30);
        Activity home = meTab();

        Activity buy = buyScreen(home);
        // The default of -1 makes a missing extra fail here; a free member is sent with 0, meaning
        // a first purchase.
        assertEquals(0, buy.getIntent().getIntExtra("renewFlag", -1));
        assertEquals("确认购买", text(buy, R.id.tv_service_pay_select_buy));
        buy.findViewById(R.id.tv_service_pay_select_buy).performClick();
        List<String> orders = orders(me);
        // The buy screen finishes as it hands the order to the payment step.
        ServerRule.runUntil("the screen closes for Alipay", buy::isFinishing);
        ServerRule.runFor(500);
        assertFalse(rule.server.isOrderPaid(orders.get(0)));
        assertFalse(rule.server.isVip(me.getId()));

        rule.server.markOrderPaid(orders.get(0));
        home.findViewById(R.id.body_item_member).performClick();
        Activity renew = Screens.launch(awaitStarted(BuyServiceActivity.class));
        // After the payment, the same Me item opens the shop with the renewal label on its button.
        assertEquals("立即续费", text(renew, R.id.tv_service_pay_select_buy));
    }

    @Test
    public void buyingDiamondsMakesAnUnpaidOrderAndTheBalanceMovesOnlyWithTheServersPayment() {
        User me = Accounts.register(0, 30);
        Activity home = meTab();

        home.findViewById(R.id.body_item_my_diamonds).performClick();
        // A controller is used so the test can pause and resume the screen, which makes it show
        // the balance again.
        ActivityController<MyDiamondActivity> shop =
                Screens.controller(MyDiamondActivity.class, awaitStarted(MyDiamondActivity.class));
        Activity diamonds = shop.get();
        ServerRule.runUntil("the balance is shown", () -> "0".equals(text(diamonds, R.id.tv_my_diamond_count)));
        diamonds.findViewById(R.id.btn_my_diamond_buy).performClick();
        List<String> orders = orders(me);
        ServerRule.runFor(500);
        // The order is for the 300-diamond item, the one preselected.
        assertEquals("dia300", rule.server.orderServiceId(orders.get(0)));
        assertFalse(rule.server.isOrderPaid(orders.get(0)));
        // Showing the screen again while the order is unpaid must leave the balance at 0.
        shop.pause().resume();
        ServerRule.runFor(500);
        assertEquals("0", text(diamonds, R.id.tv_my_diamond_count));

        rule.server.markOrderPaid(orders.get(0));
        shop.pause().resume();
        // After the server's payment, showing the screen again brings the balance to 300.
        ServerRule.runUntil("the new balance is shown", () -> "300".equals(text(diamonds, R.id.tv_my_diamond_count)));
    }

    @Test
    public void theWeChatPayResultIsReportedButPaysNothing() {
        User me = Accounts.register(0, 30);
        Activity buy = buyScreen(meTab());
        buy.findViewById(R.id.ll_service_pay_select_wx).performClick();
        ServerRule.runFor(600);
        buy.findViewById(R.id.tv_service_pay_select_buy).performClick();
        String order = orders(me).get(0);
        ServerRule.runUntil("WeChat is looked for", () -> ShadowToast.showedToast("未安装微信"));

        // What WeChat hands back after a payment: a PayResp for the order, success
        PayResp resp = new PayResp();
        // An errCode of 0 reports success, and extData carries the order id, which is how the
        // app's result screen knows which order it is.
        resp.errCode = 0;
        resp.extData = order;
        Activity result = Screens.launch(fromWeChat(resp));
        // The result screen finishes at once and shows its success toast.
        assertTrue(result.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        ServerRule.runUntil("the result reaches the server", () -> !rule.server.wxpayNotices(order).isEmpty());
        // The server got one report for the order, with code 0, and that report alone paid
        // nothing.
        assertEquals(Arrays.asList(0), rule.server.wxpayNotices(order));
        assertFalse(rule.server.isOrderPaid(order));
        assertFalse(rule.server.isVip(me.getId()));
    }

    @Test
    public void aVipWhoseMembershipEndsSoonIsRemindedToRenew() {
        User me = Accounts.register(0, 30);
        // Membership ends two days from now: 2 × 24 × 3600 × 1000 = 172,800,000 ms ahead.
        rule.server.setVipUntil(me.getId(), System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        Accounts.login(me);
        // Home is launched only after the login's config carries renew flag 1, so that Home shows
        // the reminder dialog.
        ServerRule.runUntil("the config after login", () -> BCApplication.getApplication().getConfigInfo()
                .getOtherCfg().getVipRenewFlag() == 1);

        HomeActivity home = Screens.launch(HomeActivity.class);
        Screens.awaitDialog(home, "renewHintDialog").getView().findViewById(R.id.tv_vip_renew_dialog_renew).performClick();
        Activity renew = Screens.launch(awaitStarted(BuyServiceActivity.class));
        assertEquals("立即续费", text(renew, R.id.tv_service_pay_select_buy));
    }

    @Test
    public void thePhoneCreditOfferSendsAFreeMemberToBuyVipAndTellsAVipItIsOver() {
        User me = Accounts.register(0, 30);
        Activity home = meTab();

        home.findViewById(R.id.body_item_tel_fee).performClick();
        Activity offer = Screens.launch(awaitStarted(TelFeeActivity.class));
        offer.findViewById(R.id.btn_tel_fee_handle).performClick();
        // A free member is sent to buy VIP with renewFlag 0, and the offer screen closes.
        assertEquals(0, awaitStarted(BuyServiceActivity.class).getIntExtra("renewFlag", -1));
        assertTrue(offer.isFinishing());

        rule.server.setVip(me.getId(), true);
        home.findViewById(R.id.body_item_tel_fee).performClick();
        Activity again = Screens.launch(awaitStarted(TelFeeActivity.class));
        again.findViewById(R.id.btn_tel_fee_handle).performClick();
        // Once the member is VIP, the same button shows the offer-over toast, starts no shop and
        // leaves the screen open.
        ServerRule.runUntil("the VIP is told", () -> ShadowToast.showedToast("本期返话费活动已经结束，请密切关注下期活动信息"));
        assertTrue(Screens.nothingStarted(BuyServiceActivity.class));
        assertFalse(again.isFinishing());
    }

    @Test
    public void theSecurityCentreOpensAsAnH5PageOfTheServerWithTheSession() {
        Accounts.register(0, 30);
        Activity home = meTab();
        home.findViewById(R.id.body_item_6).performClick();
        Activity settings = Screens.launch(awaitStarted(SettingActivity.class));
        settings.findViewById(R.id.rv_setting_safety).performClick();

        Activity page = Screens.launch(awaitStarted(WebViewActivity.class));
        assertTrue(Screens.texts(page).contains("安全中心"));
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page loads from the server's h5 path, and the request carries the current session id
        // in a sessionId header.
        assertTrue(url, url.startsWith("http://adtest.example/h5/securityCenter.do?"));
        assertEquals(BaseConfig.getInstance().getSessionId(),
                shadowOf(web).getLastAdditionalHttpHeaders().get("sessionId"));
    }

    // ---- steps ----

    /** The home screen on its "Me" tab, as the app shows it after login. */
    private static Activity meTab() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Home starts first; the next intent then arrives as a new intent to the running Home, not
        // as a second launch.
        ActivityController<HomeActivity> home = Screens.controller(HomeActivity.class, start);
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The "from" extra set to "mySpace" is what the test relies on to reach the Me tab; the
        // wait below checks that the VIP item is there and shown.
        mine.putExtra("from", "mySpace");
        home.newIntent(mine);
        ServerRule.runUntil("the Me tab", () -> home.get().findViewById(R.id.body_item_member) != null
                && home.get().findViewById(R.id.body_item_member).isShown());
        return home.get();
    }

    /** A free member with 50 diamonds taps voice chat on her profile: the paywall. */
    private PaySelectDialog paywall() {
        User her = Accounts.register(1, 24);
        // Registers her first and then me, and logs in as me explicitly, so the profile is viewed
        // as me.
        me = Accounts.register(0, 30);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        space = HomeSupport.profile(her);
        HomeSupport.confirmCall(space);
        // With 50 diamonds, me still meets the paywall, which the screen shows as the dialog
        // tagged "dialog".
        return (PaySelectDialog) Screens.awaitDialog(space, "dialog");
    }

    /** Taps the Me tab's VIP item: the plans to buy, once shown. */
    private static Activity buyScreen(Activity home) {
        home.findViewById(R.id.body_item_member).performClick();
        Activity buy = Screens.launch(awaitStarted(BuyServiceActivity.class));
        // The plans come from the server, so the price 78 appearing means they have loaded.
        ServerRule.runUntil("the plans are shown", () -> Screens.texts(buy).contains("78"));
        return buy;
    }

    /** The member's orders, once the first is made. */
    private List<String> orders(User me) {
        // The order id exists only once the server has recorded the order, so this polls until the
        // list is no longer empty.
        ServerRule.runUntil("an order is made", () -> !rule.server.orderIds(me.getId()).isEmpty());
        return rule.server.orderIds(me.getId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent WeChat sends the app's pay result activity with a response. */
    private static Intent fromWeChat(PayResp resp) {
        String appPackage = "com.tencent.mm";
        String content = "weixin://sendresp?appid=app";
        // The same value goes into the extras and into the checksum, so the two agree.
        int sdkVersion = 0x27000D00;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_wxapi_command_type", resp.getType());
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", appPackage);
        // The checksum is computed by the SDK's own routine over the content, version and package,
        // so the result screen accepts the intent as coming from WeChat.
        intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, appPackage));
        return intent;
    }
}
