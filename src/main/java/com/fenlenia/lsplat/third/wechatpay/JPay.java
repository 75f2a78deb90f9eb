/*
 * Keeps one process-wide JPay that sends a WeChat pay request built from an order JSON and
 * remembers the caller's listener. WXPayEntryActivity routes WeChat's answer into onResp, which
 * maps the error code to one callback and drops the listener. appId is taken from the order and
 * read back by the entry activity to build its API object.
 */
package com.fenlenia.lsplat.third.wechatpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** WeChat payment of an order from the cloud; WeChat's answer comes back through WXPayEntryActivity. */
public class JPay {
    /**
     * Error codes passed to onPayError: WeChat missing, an order that cannot be parsed, and a
     * failure reported by WeChat.
     */
    public static final int WECHAT_NOT_INSTALLED = 1;
    public static final int WECHAT_BAD_ORDER = 2;
    public static final int WECHAT_PAY_FAILED = 3;

    private static JPay instance;
    private final Context context;
    private JPayListener listener;
    private String appId;

    private JPay(Context context) {
        // Keeping the application context means the singleton never holds on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized JPay getIntance(Context context) {
        if (instance == null) {
            instance = new JPay(context);
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    /** order: the cloud's order JSON with WeChat's pay fields (appid, partnerid, prepayid, ...). */
    public void toPay(String order, JPayListener listener) {
        this.listener = listener;
        // The API is created without an app id and registered with the order's appid only after
        // parsing.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (!api.isWXAppInstalled()) {
            listener.onPayError(WECHAT_NOT_INSTALLED, "WeChat is not installed");
            return;
        }
        try {
            JSONObject json = new JSONObject(order);
            PayReq req = new PayReq();
            // Each getString throws JSONException for a missing key, reported as WECHAT_BAD_ORDER.
            // If only a later key is missing, appId has already been updated.
            req.appId = appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            api.registerApp(appId);
            api.sendReq(req);
        } catch (JSONException e) {
            listener.onPayError(WECHAT_BAD_ORDER, e.getMessage());
        }
    }

    /** WeChat's answer: 0 paid, -2 canceled, anything else an error. */
    public void onResp(int errCode, String errStr) {
        // Without a pending listener, whether because no toPay ran or its answer was already
        // delivered, nothing is reported.
        if (listener == null) return;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onPaySuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onPayCancel();
        } else {
            listener.onPayError(WECHAT_PAY_FAILED, errStr);
        }
        // Clearing the listener makes a repeated answer unable to fire the callbacks a second
        // time.
        listener = null;
    }

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }
}
