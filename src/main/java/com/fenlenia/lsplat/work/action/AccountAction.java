/*
 * Each network-specific method forwards to login with its type name, and only twitter passes a
 * real secret. login sends one third_login request and stores the returned user_id in StringCache
 * on success. It then posts the full Result over EventBus whether or not the request succeeded.
 */
package com.fenlenia.lsplat.work.action;

import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Signs in at the cloud with a third party's token; the outcome is posted as Result(code, cmd). */
public class AccountAction {
    private final HttpRequest httpRequest = new HttpRequest();

    public void googleLogin(int cmd, String idToken, String lang) {
        login(cmd, "google", idToken, "", lang);
    }

    public void facebookLogin(int cmd, String token, String lang) {
        login(cmd, "facebook", token, "", lang);
    }

    public void twitterLogin(int cmd, String token, String secret, String lang) {
        login(cmd, "twitter", token, secret, lang);
    }

    public void lineLogin(int cmd, String token, String lang) {
        login(cmd, "line", token, "", lang);
    }

    public void wechatLogin(int cmd, String refreshToken, String lang) {
        login(cmd, "wechat", refreshToken, "", lang);
    }

    private void login(int cmd, String type, String token, String secret, String lang) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // A null token is sent as an empty string; secret and lang are sent as given.
        params.put("token", token == null ? "" : token);
        params.put("secret", secret);
        params.put("lang", lang);
        Result result = httpRequest.commonRequest(params, null, HttpAPI.actionThirdLogin, cmd, 2, true);
        if (result.getExecResult() == 0) {
            JSONObject data = ((JSONObject) result.getObj()).optJSONObject("data");
            // A success without a data object stores an empty user id.
            StringCache.getInstance().addCache("login_user_id", data == null ? "" : data.optString("user_id"));
        }
        EventBus.getDefault().post(result);
    }
}
