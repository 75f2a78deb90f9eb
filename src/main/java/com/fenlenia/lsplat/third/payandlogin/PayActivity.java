/*
 * Runs one payment chosen by the "cmd" extra: 3011 goes through JPay and 3010 through
 * PayPalAction. Each outcome is reported as a PayResultEvent on EventBus, after which the activity
 * finishes. onCreate parses the "jsondata" and "oId" extras into fields, and the later pay
 * callbacks and onActivityResult read those fields to build the server check. A reported payment
 * success is not posted directly: WebLoginOrPayWork re-checks it with the server on a new thread,
 * and that thread posts the event. Cancel posts 30004, invalid PayPal configuration posts 30005,
 * and other errors post 30006.
 */
package com.fenlenia.lsplat.third.payandlogin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlenia.lsplat.third.WebLoginOrPayWork;
import com.fenlenia.lsplat.third.wechatpay.JPay;
import com.fenlenia.lsplat.work.WorkContext;
import com.fenlenia.lsplat.work.mode.CouldTypeBean;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    /**
     * Raw JSON from the "jsondata" extra. The other fields are filled from it.
     */
    private String mJsonData;
    private JSONObject jsonObject;
    private int mCmd;
    private PayResultEvent payResultEvent;
    private CouldTypeBean mCouldTypeBean;
    private String mPrice;
    private String moneyType;
    private String mUserId;
    private String mDeviceId;
    private int channelID;
    private String mOid;
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mJsonData = intent.getStringExtra("jsondata");
        // Defaults to -1. A value other than 3010 or 3011 passes through the switch without
        // starting anything.
        mCmd = intent.getIntExtra("cmd", -1);
        // JSON order data: parsed here for order_id and also handed whole to JPay.toPay.
        mOid = intent.getStringExtra("oId");

        // Without jsondata no payment starts and onCreate returns at once.
        if (mJsonData == null)
            return;

        switch (mCmd) {
            case 3011:// 微信支付
                try {
                    jsonObject = new JSONObject(mJsonData);
                    mDeviceId = jsonObject.optString("device_id");// 设备id
                    // A missing or non-numeric "channel" reads as 0.
                    channelID = jsonObject.optInt("channel");// 序号
                    // A JSONException from either parse leaves the later fields at their defaults,
                    // but payment still starts because toPay is outside the try.
                    JSONObject json = new JSONObject(mOid);
                    mOrderId = json.optString("order_id");// 获取订单号
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JPay.getIntance(PayActivity.this).toPay(mOid, new JPay.JPayListener() {
                    @Override
                    public void onPaySuccess() {
                        // 到服务器查询微信支付订单结果
                        WebLoginOrPayWork webLoginOrPayWork = new WebLoginOrPayWork();
                        // The map carries only the key names with empty values. The real values
                        // travel in jsonObject, and both are passed to checkWechatPayOrder.
                        final Map checkOrder = new HashMap<>();
                        checkOrder.put("order_id", "");
                        checkOrder.put("device_id", "");
                        checkOrder.put("channel", "");

                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("order_id", mOrderId);
                            jsonObject.put("device_id", mDeviceId);
                            jsonObject.put("channel", channelID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The server check blocks, so it runs on its own thread; the event is
                        // posted and finish() called from that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                payResultEvent = webLoginOrPayWork.checkWechatPayOrder(mCmd, checkOrder, jsonObject.toString());
                                EventBus.getDefault().post(payResultEvent);
                                finish();
                            }
                        }).start();
                    }

                    @Override
                    public void onPayError(int error_code, String message) {
                        // The SDK's message is forwarded but error_code is not; every pay error
                        // maps to 30006.
                        payResultEvent = new PayResultEvent();
                        payResultEvent.setCmd(mCmd);
                        payResultEvent.setErrMsg(message);
                        payResultEvent.setResultCode(30006);
                        EventBus.getDefault().post(payResultEvent);
                        finish();
                    }

                    @Override
                    public void onPayCancel() {
                        payResultEvent = new PayResultEvent();
                        payResultEvent.setCmd(mCmd);
                        payResultEvent.setResultCode(30004);
                        EventBus.getDefault().post(payResultEvent);
                        finish();
                    }
                });
                break;
            case 3010:// paypal
                try {
                    jsonObject = new JSONObject(mJsonData);
                    // A null parse result or a JSONException ends the activity at once.
                    mCouldTypeBean = CouldTypeBean.parse(String.valueOf(jsonObject.get("could_type_bean")));// 获取could_type_bean参数
                    if (mCouldTypeBean == null) {// 解析错误直接退出
                        finish();
                        return;
                    }
                    mPrice = mCouldTypeBean.getPrice();// 价格
                    moneyType = mCouldTypeBean.getCurrency();// 货币类型

                    mUserId = jsonObject.optString("user_id");// 用户名
                    mDeviceId = jsonObject.optString("device_id");// 设备id
                    // Reads the key "channelID", not the "channel" used on the WeChat path. It is
                    // 0 when absent.
                    channelID = jsonObject.optInt("channelID");// 设备channelID
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }

                // The service must be running before the payment screen opens; onDestroy stops it.
                PayPalAction.getInstance().startPayPalService(this);
                // mPrice must be a decimal string, since new BigDecimal throws
                // NumberFormatException otherwise. The payment result returns to onActivityResult
                // under REQUEST_CODE_PAYMENT.
                PayPalAction.getInstance().doPayPalPay(this, new BigDecimal(mPrice), moneyType, mUserId, mDeviceId, channelID);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here.
        if (requestCode == PayPalAction.REQUEST_CODE_PAYMENT) {
            PayPalAction.getInstance().confirmPayResult(PayActivity.this, requestCode, resultCode, data, new PayPalAction.DoResult() {
                @Override
                public void confirmSuccess(String txn_id) {
                    // 重新到服务器查询订单支付结果
                    WebLoginOrPayWork webLoginOrPayWork = new WebLoginOrPayWork();
                    // As on the WeChat path, keys only; the values go in jsonObject below.
                    final Map paypalOrder = new HashMap();
                    paypalOrder.put("txn_id", "");// paypal唯一订单号
                    paypalOrder.put("pfe_id", "");
                    paypalOrder.put("device_id", "");// 设备ID
                    paypalOrder.put("channel", "");// 设备channelID
                    paypalOrder.put("key", "");

                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("txn_id", txn_id);
                        // mCouldTypeBean is non-null here, because the 3010 path in onCreate
                        // finishes early when parsing yields null.
                        jsonObject.put("pfe_id", mCouldTypeBean.getPfeId());
                        jsonObject.put("device_id", mDeviceId);
                        jsonObject.put("channel", channelID);
                        // WorkContext.CONTEXT_APP equal to 2 sends "bitvision"; any other value
                        // sends "freeip".
                        jsonObject.put("key", WorkContext.CONTEXT_APP == 2 ? "bitvision" : "freeip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The verification result from the server becomes the event, whatever
                            // its result code.
                            payResultEvent = webLoginOrPayWork.requestPaypalOrder(mCmd, paypalOrder, jsonObject.toString());
                            EventBus.getDefault().post(payResultEvent);
                            finish();
                        }
                    }).start();
                }

                // 网络错误
                @Override
                public void confirmNetWorkError() {
                    payResultEvent = new PayResultEvent();
                    payResultEvent.setCmd(mCmd);
                    // 30006 matches the WeChat error code, so callers see one network-failure code
                    // for both providers.
                    payResultEvent.setResultCode(30006);
                    EventBus.getDefault().post(payResultEvent);
                    finish();
                }

                // 用户取消
                @Override
                public void customerCanceled() {
                    payResultEvent = new PayResultEvent();
                    payResultEvent.setCmd(mCmd);
                    payResultEvent.setResultCode(30004);
                    EventBus.getDefault().post(payResultEvent);
                    finish();
                }

                // 系统错误
                @Override
                public void invalidPaymentConfiguration() {
                    payResultEvent = new PayResultEvent();
                    payResultEvent.setCmd(mCmd);
                    // 30005 is used only on this path, for a PayPal result of
                    // RESULT_EXTRAS_INVALID.
                    payResultEvent.setResultCode(30005);
                    EventBus.getDefault().post(payResultEvent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Runs for every command, including 3011, where onCreate never started the service.
        PayPalAction.getInstance().stopPayPalService(this);
        super.onDestroy();
    }
}
