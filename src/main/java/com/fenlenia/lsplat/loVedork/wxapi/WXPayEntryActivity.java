/*
 * Receives WeChat's callback and forwards only payment responses to the JPay singleton.
 */
package com.fenlenia.lsplat.loVedork.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlenia.lsplat.third.wechatpay.JPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat opens this screen with its payment answer; it hands the answer to JPay and closes. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is the one JPay stored from the last order in toPay, and it is null if no
        // payment was started in this process.
        api = WXAPIFactory.createWXAPI(this, JPay.getIntance(this).getAppId());
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JPay.getIntance(this).onResp(resp.errCode, resp.errStr);
        }
    }
}
