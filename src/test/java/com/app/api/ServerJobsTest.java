/*
 * Drives server jobs through ApiManager. ServerRule provides the server, Accounts registers and
 * logs in members, and each Recorder blocks in await until its callback. Logging in switches which
 * member later calls act as, so the order of logins and calls matters.
 */
package com.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.LoginRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMsgResponse;
import com.app.model.response.UserReturnResponse;
import com.app.testing.Accounts;
import com.app.testing.Recorder;
import com.app.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's jobs against the stand-in for its server, through the app's own ApiManager calls (as
 * its screens make them), its network layer and the JVM's proxy setting: the app and its manifest
 * are loaded by Robolectric, the server runs in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void twoUsersRegisterGreetAndExchangeAMessage() {
        User a = Accounts.register(0, 28);
        User b = Accounts.register(1, 24);

        // Calls from here on act as a, so the greeting and the message go from a to b.
        Accounts.login(a);
        Recorder hello = new Recorder();
        ApiManager.getInstance().sayHello(new SayHelloRequest(b.getId(), 3, 1), SayHelloResponse.class, hello);
        assertEquals(1, ((SayHelloResponse) hello.await()).getIsSucceed());
        Recorder sent = new Recorder();
        ApiManager.getInstance().sendMsg(new SendMsgRequest(b.getId(), "晚上好", "0", 1), SendMsgResponse.class, sent);
        assertEquals(1, ((SendMsgResponse) sent.await()).getIsSucceed());

        // Switching to b makes the box list b's view, where the conversation with a is the only
        // box.
        Accounts.login(b);
        Recorder boxes = new Recorder();
        ApiManager.getInstance().getMsgBoxList(new GetMsgBoxListRequest(1, 20, 0), GetMsgBoxListResponse.class, boxes);
        GetMsgBoxListResponse boxList = (GetMsgBoxListResponse) boxes.await();
        assertEquals(1, boxList.getListMsgBox().size());
        MsgBox box = boxList.getListMsgBox().get(0);
        assertEquals(a.getId(), box.getUid());
        assertEquals("the greeting and the message are unread", 2, box.getUnReadCount());
        // The box carries the latest text, the message rather than the greeting.
        assertEquals("晚上好", box.getMsg());

        Recorder messages = new Recorder();
        // Page 0 of the conversation with a holds both items, greeting first and the text second.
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
        User a = Accounts.register(0, 30);

        Recorder login = new Recorder();
        // Appending a digit keeps the account valid but makes the password wrong.
        ApiManager.getInstance().login(new LoginRequest(a.getAccount(), a.getPassword() + "0", 0),
                UserReturnResponse.class, login);
        // On failure the Recorder's result stays null, and errorNo and strMsg carry the server's
        // code and message.
        assertNull(login.await());
        assertEquals(-1, login.errorNo);
        assertEquals("账号或密码错误", login.strMsg);
    }
}
