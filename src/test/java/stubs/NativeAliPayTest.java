package stubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.android.msp.NativeAliPay;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Alipay stand-in answers unpaid, later, through the listener set after pay(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAliPayTest {

    @After
    public void tearDown() {
        NativeAliPay.answerPaidForTest(false);
    }

    private List<String> payAndCollectStatuses() {
        final List<String> statuses = new ArrayList<String>();
        NativeAliPay aliPay = NativeAliPay.getInstance(RuntimeEnvironment.getApplication());
        // As AliPayHelper.pay2 does: pay first, then set the listener.
        aliPay.pay("order", "scheme");
        aliPay.setListener(new NativeAliPay.AliPayListener() {
            @Override
            public void alipayResult(String result, String resultStatus) {
                statuses.add(resultStatus);
            }
        });
        assertEquals("nothing is answered before the main looper runs", 0, statuses.size());
        shadowOf(Looper.getMainLooper()).idle();
        return statuses;
    }

    @Test
    public void answersUnpaidByDefault() {
        List<String> statuses = payAndCollectStatuses();
        assertEquals(1, statuses.size());
        assertEquals("6001", statuses.get(0));
    }

    @Test
    public void answersPaidOnlyAfterTheTestsSwitch() {
        NativeAliPay.answerPaidForTest(true);
        List<String> statuses = payAndCollectStatuses();
        assertEquals(1, statuses.size());
        assertEquals("9000", statuses.get(0));
    }
}
