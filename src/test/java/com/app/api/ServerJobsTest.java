package com.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.LoginRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMsgResponse;
import com.app.model.response.UserReturnResponse;
import com.base.util.listener.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppServer;

/**
 * The app's jobs against the stand-in for its server, through the app's own ApiManager calls (as
 * its screens make them), its network layer and the JVM's proxy setting: the app and its manifest
 * are loaded by Robolectric, the server runs in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private AppServer server;
    private String savedProxyHost;
    private String savedProxyPort;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        savedProxyHost = System.getProperty("http.proxyHost");
        savedProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        restore("http.proxyHost", savedProxyHost);
        restore("http.proxyPort", savedProxyPort);
        server.stop();
    }

    @Test
    public void twoUsersRegisterGreetAndExchangeAMessage() {
        User a = register(0, 28);
        User b = register(1, 24);

        login(a);
        Recorder hello = new Recorder();
        ApiManager.getInstance().sayHello(new SayHelloRequest(b.getId(), 3, 1), SayHelloResponse.class, hello);
        assertEquals(1, ((SayHelloResponse) hello.await()).getIsSucceed());
        Recorder sent = new Recorder();
        ApiManager.getInstance().sendMsg(new SendMsgRequest(b.getId(), "晚上好", "0", 1), SendMsgResponse.class, sent);
        assertEquals(1, ((SendMsgResponse) sent.await()).getIsSucceed());

        login(b);
        Recorder boxes = new Recorder();
        ApiManager.getInstance().getMsgBoxList(new GetMsgBoxListRequest(1, 20, 0), GetMsgBoxListResponse.class, boxes);
        GetMsgBoxListResponse boxList = (GetMsgBoxListResponse) boxes.await();
        assertEquals(1, boxList.getListMsgBox().size());
        MsgBox box = boxList.getListMsgBox().get(0);
        assertEquals(a.getId(), box.getUid());
        assertEquals("the greeting and the message are unread", 2, box.getUnReadCount());
        assertEquals("晚上好", box.getMsg());

        Recorder messages = new Recorder();
        ApiManager.getInstance().getMsgList(new GetMsgListRequest(0, a.getId(), ""), GetMsgListResponse.class, messages);
        GetMsgListResponse msgList = (GetMsgListResponse) messages.await();
        assertEquals(2, msgList.getListMsg().size());
        Message last = msgList.getListMsg().get(1);
        assertEquals("晚上好", last.getContent());
        assertEquals("a received text", 1, last.getMsgType());
        assertEquals(a.getId(), last.getUid());
    }

    @Test
    public void aWrongPasswordReachesOnFailureWithTheServersCode() {
        User a = register(0, 30);

        Recorder login = new Recorder();
        ApiManager.getInstance().login(new LoginRequest(a.getAccount(), a.getPassword() + "0", 0),
                UserReturnResponse.class, login);
        assertNull(login.await());
        assertEquals(-1, login.errorNo);
        assertEquals("账号或密码错误", login.strMsg);
    }

    private static User register(int gender, int age) {
        Recorder callback = new Recorder();
        ApiManager.getInstance().register(new RegisterRequest(age, gender, null), UserReturnResponse.class, callback);
        UserReturnResponse response = (UserReturnResponse) callback.await();
        assertEquals(1, response.getIsSucceed());
        User user = response.getUser();
        assertNotNull(user.getAccount());
        assertNotNull(user.getPassword());
        return user;
    }

    private static void login(User user) {
        Recorder callback = new Recorder();
        ApiManager.getInstance().login(new LoginRequest(user.getAccount(), user.getPassword(), 0),
                UserReturnResponse.class, callback);
        assertEquals(user.getId(), ((UserReturnResponse) callback.await()).getUser().getId());
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static class Recorder implements ApiCallback {
        volatile boolean done;
        Object result;
        int errorNo;
        String strMsg;

        /** Lets the main looper run what the network threads post to it, for at most 10 s. */
        Object await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            assertTrue("no onSuccess/onFailure within 10 s", done);
            return result;
        }

        @Override
        public void onResponeStart(String apiName) {
        }

        @Override
        public void onLoading(String apiName, long count, long current) {
        }

        @Override
        public void onSuccess(String apiName, Object obj) {
            result = obj;
            done = true;
        }

        @Override
        public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
            this.errorNo = errorNo;
            this.strMsg = strMsg;
            done = true;
        }
    }
}
