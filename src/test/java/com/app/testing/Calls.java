package com.app.testing;

import static org.junit.Assert.assertEquals;

import com.app.api.ApiManager;
import com.app.model.User;
import com.app.model.request.MatchSlideRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.response.MatchSlideResponse;
import com.app.model.response.MyInfoResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMsgResponse;

/**
 * What the logged-in member does through the app's own ApiManager calls when a test sets a scene
 * up (another device's part); each waits for the server's answer.
 */
public final class Calls {

    private Calls() {
    }

    /** Greets the member (sayHello type 3), which must succeed. */
    public static void greet(String uid) {
        Recorder done = new Recorder();
        // A failed greeting fails the test at once instead of leaving the scene half set up.
        ApiManager.getInstance().sayHello(new SayHelloRequest(uid, 3, 1), SayHelloResponse.class, done);
        assertEquals(1, ((SayHelloResponse) done.await()).getIsSucceed());
    }

    /** Slides the member's card (1 like, 0 pass). */
    public static void slide(String uid, int type) {
        Recorder done = new Recorder();
        ApiManager.getInstance().matchSlide(new MatchSlideRequest(type, uid), MatchSlideResponse.class, done);
        // The answer is awaited but not checked, so a slide the server refuses still lets the test
        // go on.
        done.await();
    }

    /** Sends the member a text, which must succeed. */
    public static void sendText(String uid, String text) {
        Recorder sent = new Recorder();
        ApiManager.getInstance().sendMsg(new SendMsgRequest(uid, text, "0", 0), SendMsgResponse.class, sent);
        assertEquals(1, ((SendMsgResponse) sent.await()).getIsSucceed());
    }

    /** What the server now holds for the logged-in member (the app's /space/myInfo). */
    public static User myInfo() {
        Recorder info = new Recorder();
        ApiManager.getInstance().getMyInfo(MyInfoResponse.class, info);
        // A failed call leaves the Recorder's result null, so this throws a NullPointerException
        // rather than returning a user.
        return ((MyInfoResponse) info.await()).getUser();
    }
}
