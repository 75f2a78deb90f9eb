/*
 * Wraps the PayPal SDK for cloud-service purchases. A static block builds one production
 * PayPalConfiguration with card payments enabled, choosing the client ID by
 * WorkContext.CONTEXT_APP. The same configuration goes both to PayPalService and to each payment
 * intent. A caller starts the service, calls doPayPalPay from an Activity, and then forwards that
 * Activity's onActivityResult to confirmPayResult. confirmPayResult turns the result into one
 * DoResult callback, or none.
 */
package com.fenlenia.lsplat.third.payandlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenlenia.lsplat.third.R;
import com.fenlenia.lsplat.work.WorkContext;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONObject;

public class PayPalAction {

    private static final String TAG = "PayPalAction";
    // 配置PayPal
    private static String CONFIG_CLIENT_ID;
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;

    public static final int REQUEST_CODE_PAYMENT = 409;

    private static PayPalConfiguration config;

    static {

        // The client ID is chosen once, at class load, so later changes to CONTEXT_APP do not
        // affect config.
        if (2 == WorkContext.CONTEXT_APP) {
            CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID_APP_2";
        } else {
            CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID_DEFAULT";
        }

        config = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT).clientId(CONFIG_CLIENT_ID).acceptCreditCards(true);
    }


    private static PayPalAction payPalAction;

    private PayPalAction() {

    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static PayPalAction getInstance() {
        if (payPalAction == null) {
            synchronized (PayPalAction.class) {
                payPalAction = new PayPalAction();
            }
        }

        return payPalAction;
    }



    // paypal支付相关
    public void startPayPalService(Context activity) {
        Intent intent = new Intent(activity, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        activity.startService(intent);
    }

    public void stopPayPalService(Context activity) {
        activity.stopService(new Intent(activity, PayPalService.class));
    }

    /**
     * activity must be an Activity, because it is cast to launch PaymentActivity. The item
     * description comes from R.string.cloud_service.
     */
    public void doPayPalPay(Context activity, BigDecimal amount, String moneyType, String userId, String deviceId, int channelId) {
        PayPalPayment thingToBuy = new PayPalPayment(amount, moneyType, activity.getString(R.string.cloud_service), PayPalPayment.PAYMENT_INTENT_SALE);

        // 自定义数据
        StringBuilder customJson = new StringBuilder();
        // Hand-built JSON: device_id is written without quotes, so it must be numeric; userId is
        // quoted and escaped.
        customJson.append("{\"user_id\":").append(JSONObject.quote(userId)).append(",")
                .append("\"device_id\":").append(deviceId).append(",")
                .append("\"channel\":").append(channelId).append(",")
                .append("\"message\":\"").append(activity.getString(R.string.cloud_service)).append("\"}");
        // The custom field carries the user, device and channel along with the PayPal payment.
        thingToBuy.custom(customJson.toString());

        // REQUEST_CODE_PAYMENT (409) is what confirmPayResult and PayActivity.onActivityResult
        // match on.
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        ((Activity) activity).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * Expects the arguments of the caller's onActivityResult unchanged. Request codes other than
     * 409 are ignored.
     */
    public void confirmPayResult(Context activity, int requestCode, int resultCode, Intent data, DoResult doResult) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data must be non-null. A null confirmation triggers no callback.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    JSONObject object = confirm.toJSONObject();
                    if (object != null) {
                        // The PayPal transaction id is read from response.id. If the response
                        // object is absent, no callback runs.
                        JSONObject response = object.optJSONObject("response");
                        if (response != null) {
                            doResult.confirmSuccess(response.optString("id"));
                        }
                    } else {
                        // A confirmation that yields no JSON is reported as a network error.
                        doResult.confirmNetWorkError();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                doResult.customerCanceled();

            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                // Any other result code falls through without a callback.
                doResult.invalidPaymentConfiguration();
            }
        }
    }

    /**
     * Exactly one of these methods runs per handled result, on the caller's thread.
     */
    public interface DoResult {

        void confirmSuccess(String txn_id);

        void confirmNetWorkError();

        void customerCanceled();

        void invalidPaymentConfiguration();
    }
}
