/*
 * Runs sign-in and payment commands through BitdogInterface.exec against a CloudServer that is
 * started before each test and stopped after it. Each result is read from a TestSupport.Events
 * collector, which is created before the step whose result it should catch. Activities that the
 * code under test starts are taken from the shadow application and built with Robolectric, so
 * their results can be sent back by hand with receiveResult.
 */
package com.fenlenia.lsplat.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cloud.CloudServer;

import com.fenlenia.lsplat.TestSupport;
import com.fenlenia.lsplat.third.payandlogin.PayActivity;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * An order for command 3010 that nests the plan id, price and currency under could_type_bean,
     * beside the user, device and channel.
     */
    private static final String PLAN = "{\"could_type_bean\":{\"pfe_id\":\"P30\",\"price\":\"9.99\",\"currency\":\"USD\"},"
            + "\"user_id\":\"u1\",\"device_id\":\"1001\",\"channelID\":1}";
    private CloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startCloud() throws Exception {
        cloud = TestSupport.startCloud(null);
    }

    @After
    public void stopCloud() {
        // weChatPaymentWithoutWeChat stops the server itself, so for that test this is a second
        // stop.
        cloud.stop();
    }

    /**
     * Creates the collector before exec so a result posted during the call is not missed, and
     * returns the code of the first Result that arrives.
     */
    private static int login(String json) throws InterruptedException {
        TestSupport.Events<Result> results = new TestSupport.Events<>(Result.class);
        BitdogInterface.getInstance().exec(2004, json, 1);
        return results.await().getExecResult();
    }

    /** Runs the intent that a worker started as an activity. */
    private Activity startedActivity() throws Exception {
        // Waits because the activity is started from a worker rather than on the test thread, so
        // it may not be queued yet.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Builds the named class with the same intent so the activity sees its extras; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void thirdPartySignIn() throws Exception {
        // CloudServer builds user_id as type + "_" + the first 12 hex digits of the token's
        // SHA-256, so only the prefix is stable enough to check.
        assertEquals(0, login("{\"who\":4,\"local_ip\":\"en\"}"));
        assertTrue(StringCache.getInstance().queryCache("login_user_id", "").startsWith("twitter_"));
        TestSupport.Events<Result> again = new TestSupport.Events<>(Result.class);
        // With 3 as the third argument, exec is expected both to return code 0 and to post exactly
        // one Result.
        assertEquals(0, BitdogInterface.getInstance().exec(2004, "{\"who\":4}", 3).getExecResult());
        assertEquals(1, again.got.size());
        assertEquals(0, again.await().getExecResult());
        // Without the WeChat package installed, who 1 is expected to fail with 30001.
        assertEquals(30001, login("{\"who\":1}"));
        // The default "x" proves the cached id was overwritten with an empty string, not removed.
        assertEquals("", StringCache.getInstance().queryCache("login_user_id", "x"));
        assertEquals(10004, login(""));
        assertEquals(20002, BitdogInterface.getInstance().exec(2004, "{\"who\":4}", 2).getExecResult());

        // Installing this package name is what lets who 1 go on to a "wechat_" sign-in.
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.tencent.mm"; }});
        assertEquals(0, login("{\"who\":1}"));
        assertTrue(StringCache.getInstance().queryCache("login_user_id", "").startsWith("wechat_"));

        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.google.android.gms"; }});
        BitdogInterface.getInstance().exec(2004, "{\"who\":3}", 1);
        Activity google = startedActivity();
        assertEquals(GoogleSignInActivity.class, google.getClass());
        TestSupport.Events<Result> results = new TestSupport.Events<>(Result.class);
        // Cancelling the sign-in activity's own for-result child is expected to end the sign-in
        // with 30002.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(30002, results.await().getExecResult());
    }

    @Test
    public void payPalPayment() throws Exception {
        BitdogInterface.getInstance().exec(3010, PLAN, 1);
        Activity pay = startedActivity();
        // The pay activity is expected to start PayPal's PaymentActivity for a result.
        Intent paypal = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());

        TestSupport.Events<PayResultEvent> results = new TestSupport.Events<>(PayResultEvent.class);
        shadowOf(pay).receiveResult(paypal, Activity.RESULT_CANCELED, null);
        // A cancelled PayPal result is expected to give 30004.
        assertEquals(30004, results.await().getResultCode());

        // These constructors are not public, so setAccessible is needed before newInstance.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        PaymentConfirmation confirmed = confirmation.newInstance("mock",
                new PayPalPayment(new BigDecimal("9.99"), "USD", "plan", PayPalPayment.PAYMENT_INTENT_SALE),
                proof.newInstance("PAY-1", "PAY-1", "PAY-1", "PAY-1", "PAY-1"));
        results = new TestSupport.Events<>(PayResultEvent.class);
        // A new PayActivity is built from the first one's intent to take the successful result.
        pay = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup().get();
        shadowOf(pay).receiveResult(paypal, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmed));
        PayResultEvent unpaid = results.await();
        assertEquals(0, unpaid.getResultCode());
        // No order was marked paid, so the cloud reports check_result "0": the code is 0 but the
        // use-cloud flag stays "0".
        assertEquals("0", unpaid.getmUseCloud());

        // Clears the queue so startedActivity() returns the activity of the next command and not
        // an older one.
        shadowOf(app).clearNextStartedActivities();
        BitdogInterface.getInstance().exec(3010, "{\"user_id\":\"u1\"}", 1);
        // An order with no plan in it is expected to make the pay activity finish at once.
        assertTrue(startedActivity().isFinishing());
    }

    @Test
    public void weChatPaymentWithoutWeChat() throws Exception {
        BitdogInterface.getInstance().exec(3011, "{\"pfe_id\":\"P30\",\"device_id\":\"1001\",\"channel\":\"1\"}", 1);
        TestSupport.Events<PayResultEvent> results = new TestSupport.Events<>(PayResultEvent.class);
        Activity pay = startedActivity();
        // CloudServer numbers WeChat orders from 1 for each new server, so the first order of this
        // test is WX1.
        assertTrue(pay.getIntent().getStringExtra("oId").contains("\"order_id\":\"WX1\""));
        // WeChat is not installed, so 30006 is expected and the pay activity is finishing.
        assertEquals(30006, results.await().getResultCode());
        assertTrue(pay.isFinishing());

        results = new TestSupport.Events<>(PayResultEvent.class);
        // The same order without a channel is expected to end the same way.
        BitdogInterface.getInstance().exec(3011, "{\"pfe_id\":\"P30\",\"device_id\":\"1001\"}", 1);
        assertTrue(startedActivity().isFinishing());
        assertEquals(30006, results.await().getResultCode());

        cloud.stop();
        results = new TestSupport.Events<>(PayResultEvent.class);
        BitdogInterface.getInstance().exec(3011, "{\"pfe_id\":\"P30\"}", 1);
        // With the server stopped no reply comes, which is expected to give HttpRequest.NO_ANSWER.
        assertEquals(HttpRequest.NO_ANSWER, results.await().getResultCode());
    }

    @Test
    public void giftPlan() throws Exception {
        String gift = "{\"device_id\":\"1001\",\"pfe_id\":\"GIFT\",\"channel\":1}";
        // With 2 as the third argument, the PayResultEvent is expected back at once in getObj().
        PayResultEvent unpaid = (PayResultEvent) BitdogInterface.getInstance().exec(3007, gift, 2).getObj();
        assertEquals("0", unpaid.getmUseCloud());

        // The gift check is keyed by device_id, so marking "1001" paid makes check_result "1".
        cloud.markPaid("1001");
        TestSupport.Events<PayResultEvent> results = new TestSupport.Events<>(PayResultEvent.class);
        // With 1 as the third argument, exec is expected to return null and to post the event
        // instead.
        assertNull(BitdogInterface.getInstance().exec(3007, gift, 1));
        PayResultEvent paid = results.await();
        assertEquals(0, paid.getResultCode());
        assertEquals("1", paid.getmUseCloud());
        // The paid answer carries an end_time 30 days after now, as yyyy-MM-dd HH:mm:ss in UTC, so
        // the time info must not be empty.
        assertTrue(paid.getmTimeInfo().length() > 0);
    }
}
