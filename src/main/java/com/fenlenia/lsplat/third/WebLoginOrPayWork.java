/*
 * Routes numbered commands from the core worker framework to social-login and payment flows.
 * worked() sends 2004 to a login that maps the request's "who" number to a ShareSDK platform,
 * obtains an authorization and hands the token to AccountAction, with outcomes posted on EventBus
 * rather than returned. Commands 3010 and 3011 open PayActivity; 3011 first requests a WeChat
 * order from the server. Command 3007 requests a gift order and either returns or posts the
 * PayResultEvent, depending on callType. The order helpers share one HttpRequest and copy the exec
 * result, error text, end_time or check_result into a PayResultEvent.
 */
package com.fenlenia.lsplat.third;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.line.Line;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlenia.lsplat.third.payandlogin.PayActivity;
import com.fenlenia.lsplat.work.action.AccountAction;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.log.KLog;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginOrPayWork implements LSCoreInterface.Worker {
    /**
     * Runs the server-side login for each platform once a token is in hand; the same instance is
     * reached from the ShareSDK and Google callbacks.
     */
    private AccountAction accountAction;
    /**
     * Shared by all four order helpers; each passes its own HttpAPI action with the same fixed
     * arguments 2 and true.
     */
    private HttpRequest httpRequest;

    public WebLoginOrPayWork() {
        accountAction = new AccountAction();
        httpRequest = new HttpRequest();
    }

    /**
     * Nothing to set up here, because both collaborators are built in the constructor.
     */
    @Override
    public void init() {
    }

    /**
     * 本模块处理的cmd
     */
    @Override
    public boolean isMyCmd(int cmd) {
        // Claims exactly five commands, 2004, 3012, 3010, 3011 and 3007; any other value returns
        // false.
        if (cmd == 2004) {
            //第三方登录
            return true;
        }
        if (cmd == 3012) {
            return true;
        }
        if (cmd == 3010) {
            return true;
        }
        if (cmd == 3011) {
            //微信支付
            return true;
        }
        if (cmd == 3007) {
            return true;
        }
        return false;
    }

    @Override
    public Result worked(int cmd, String json, int callType) {
        // Returns null for every command except 2004, which returns whatever thirdLoginAuthorize
        // gives, and 3007 when callType is not 1. Other outcomes reach callers only through
        // EventBus posts or PayActivity.
        switch (cmd) {
            case 2004:
                Result result = thirdLoginAuthorize(cmd, json, callType);
                // A null from thirdLoginAuthorize falls through to the final return null, so the
                // caller sees the same value either way.
                if (result != null) return result;
                break;
            case 3012:

                // Accepted by isMyCmd but does no work, so the caller gets null.
                break;
            case 3010:
                // Opens PayActivity with the caller's JSON and an empty order id, without
                // contacting the server first.
                startPayActivity(json, cmd, "");
                break;

            case 3011:
                // The order parameters take their values from json; a missing one is sent empty.
                Map<String, Object> params = new HashMap<>();
                params.put("pfe_id", "");
                params.put("device_id", "");
                params.put("channel", "");
                // The returned event is ignored: on success requestWechatPayOrder opens
                // PayActivity itself, and on a String error it posts the event itself.
                requestWechatPayOrder(cmd, params, json);
                break;
            case 3007:
                Map<String, Object> checkPayOrderMaps = new HashMap<>();
                checkPayOrderMaps.put("device_id", "");
                checkPayOrderMaps.put("pfe_id", "");
                checkPayOrderMaps.put("channel", "");
                // commonRequest hands back a Result, so the outcome is already known when delivery
                // is chosen below.
                PayResultEvent payResultEvent = requestGiftToUserOrder(cmd, checkPayOrderMaps, json);
                // callType 1 gets the event on EventBus and null as the return value; any other
                // callType gets it wrapped in a code-0 Result.
                if (callType != 1) {
                    return Result.getFastResult(0, cmd).setObj(payResultEvent);
                } else {
                    EventBus.getDefault().post(payResultEvent);
                }
                break;
        }
        return null;
    }

    /**
     * Starts PayActivity from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed. The jsondata, cmd and oId
     * extras are the activity's only inputs.
     */
    private void startPayActivity(String json, int cmd, String oId) {
        Intent intent = new Intent(BitdogInterface.getInstance().getApplicationContext(), PayActivity.class);
        intent.putExtra("jsondata", json);
        intent.putExtra("cmd", cmd);
        intent.putExtra("oId", oId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BitdogInterface.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Builds exactly the same intent as startPayActivity, also targeting PayActivity.
     */
    private void startGoogleActivity(String json, int cmd, String oId) {
        Intent intent = new Intent(BitdogInterface.getInstance().getApplicationContext(), PayActivity.class);
        intent.putExtra("jsondata", json);
        intent.putExtra("cmd", cmd);
        intent.putExtra("oId", oId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BitdogInterface.getInstance().getApplicationContext().startActivity(intent);
    }


    /**
     * Clears the cached login_user_id before any check, then picks a result code. callType 2
     * returns 20002 with no post. Empty json both posts and returns 10004. An unknown who or
     * unparsable json posts 10004 and returns null. A known platform returns 0 at once while the
     * real outcome arrives later on EventBus.
     */
    private Result thirdLoginAuthorize(int cmd, String json, int callType) {
        StringCache.getInstance().addCache("login_user_id", "");
        /*this is a json string*/
        if (callType == 2) {
            return Result.getFastResult(20002, cmd);
        }
        if (TextUtils.isEmpty(json)) {
            EventBus.getDefault().post(Result.getFastResult(10004, cmd));
            return Result.getFastResult(10004, cmd);
        }
        try {
            // json holds a JSON object here, for example {"who":2,"local_ip":"..","auto":1}.
            // The key "token" is read but not passed on.
            JSONObject jsonObject = new JSONObject(json);
            String token = jsonObject.optString("token");
            int who = jsonObject.optInt("who");//"who" : 1,//1是微信,2是Facebook,3是Google+,4是Twitter,5是line 非必须
            String localIp = jsonObject.optString("local_ip");//非必须
            // auto defaults to 0 and is passed as isLogout = (auto == 0). For example, {"who":2}
            // selects Facebook with isLogout true, so a still-valid Facebook authorization is
            // reused.
            int auto = jsonObject.optInt("auto", 0);

            String platFormName = "";
            // Any who outside 1 to 5 leaves platFormName empty, which skips the login and ends in
            // the 10004 post below.
            switch (who) {
                case 1:
                    platFormName = Wechat.NAME;
                    break;
                case 2:
                    platFormName = Facebook.NAME;
                    break;
                case 3:
                    platFormName = GooglePlus.NAME;
                    break;
                case 4:
                    platFormName = Twitter.NAME;
                    break;
                case 5:
                    platFormName = Line.NAME;
                    break;
                default:
                    break;

            }
            if (!TextUtils.isEmpty(platFormName)) {
                shareSDKLogin(cmd, who, localIp, platFormName, auto == 0);
                return Result.getFastResult(0, cmd);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException or an unmapped who.
        EventBus.getDefault().post(Result.getFastResult(10004, cmd));
        return null;
    }




    /**
     * Attempts a silent Google sign-in that asks for an ID token for the configured client id plus
     * the email. If the task has already succeeded, googleLogin runs on the calling thread.
     * Otherwise the listener waits for completion and hands googleLogin to BitdogInterface.post
     * with argument 1. A null account or an ApiException posts 30002.
     */
    private void googleSigin(int cmd, String localeIP) {
        GoogleSignInOptions mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestIdToken(ShareSDKHandle.getGoogleClientId()).
                requestEmail().build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(BitdogInterface.getInstance().getApplicationContext(), mGoogleSignInOptions);
        Task<GoogleSignInAccount> silentSignInTask = mGoogleSignInClient.silentSignIn();
        if (silentSignInTask.isSuccessful()) {
            GoogleSignInAccount account = silentSignInTask.getResult();
            if (account != null) {
                accountAction.googleLogin(cmd,account.getIdToken(),localeIP);
            }else {
                EventBus.getDefault().post(Result.getFastResult(30002, cmd));
            }
        } else {
            silentSignInTask.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    try {
                        final GoogleSignInAccount account = task.getResult(ApiException.class);
                        if (account != null) {
                            BitdogInterface.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    accountAction.googleLogin(cmd, account.getIdToken(), localeIP);
                                }
                            }, 1);

                        }else {
                            EventBus.getDefault().post(Result.getFastResult(30002, cmd));
                        }

                    } catch (ApiException e) {
                        e.printStackTrace();
                        // You can get from GoogleSignInStatusCodes class
                        EventBus.getDefault().post(Result.getFastResult(30002, cmd));
                    }
                }
            });
        }
    }

    /**
     * Detects whether com.twitter.android is installed by asking PackageManager for its
     * ApplicationInfo; NameNotFoundException means it is absent and yields false.
     */
    private boolean checkInstallTwitter() {
        PackageManager pm = BitdogInterface.getInstance().getApplicationContext().getPackageManager();
        try {
            pm.getApplicationInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * shareSDKInitLang receives the request's local_ip value and is passed unchanged to
     * AccountAction. An empty name or an unknown platform posts 10004 and stops.
     */
    private void shareSDKLogin(final int cmd, final int who, String shareSDKInitLang, String name, boolean isLogout) {
        if (TextUtils.isEmpty(name)) {
            EventBus.getDefault().post(Result.getFastResult(10004, cmd));
            return;
        }

        final Platform platform = ShareSDK.getPlatform(name);
        if (platform == null) {
            EventBus.getDefault().post(Result.getFastResult(10004, cmd));
            return;
        }
        // Line and Twitter get SSOSetting(true) and every other platform false; the same choice is
        // made again just before showUser.
        if (Line.NAME.equals(platform.getName()) || Twitter.NAME.equals(platform.getName())) {
            platform.SSOSetting(true);
        } else {
            platform.SSOSetting(false);
        }

        // An already valid authorization is reused directly when isLogout is true (auto was 0 or
        // absent), and the login ends there. Otherwise the stored account is dropped so a fresh
        // authorization runs below.
        if (platform.isAuthValid()) {
            if (isLogout) {
                loginWeb(cmd, who, platform, shareSDKInitLang);
                return;
            } else {
                platform.removeAccount(true);
            }
        }


        // Twitter and Line skip the installed-client check because SSOSetting(true) lets them
        // authorize without it. Any other platform whose client is not valid posts 30001 and
        // stops.
        if (!platform.isClientValid() && !Twitter.NAME.equals(platform.getName()) && !Line.NAME.equals(platform.getName())) {
            EventBus.getDefault().post(Result.getFastResult(30001, cmd));
            return;
        }
        // Google never uses ShareSDK's authorization: the stored account is dropped and loginWeb
        // starts GoogleSignInActivity instead.
        if (GooglePlus.NAME.equals(name)) {
            platform.removeAccount(true);
            loginWeb(cmd, who, platform, shareSDKInitLang);
            return;
        }
        // On success the platform db is logged and loginWeb reads its token. onError and onCancel
        // remove the stored account, so the next attempt begins without a half-finished
        // authorization, and post 30002 or 30003 respectively.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                KLog.getInstance().d("loginWeb platform db = %s , map = %s", platform.getDb().exportData(), hashMap).print();
                loginWeb(cmd, who, platform, shareSDKInitLang);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                platform.removeAccount(true);
                EventBus.getDefault().post(Result.getFastResult(30002, cmd));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                platform.removeAccount(true);
                EventBus.getDefault().post(Result.getFastResult(30003, cmd));
            }
        });
        //false表示不使用SSO授权方式即只用客户端授权（比如微信微博），如果为true则是既可以使用SSO授权又可以网页授权
        platform.SSOSetting(Line.NAME.equals(name) || Twitter.NAME.equals(name));
        //要数据不要功能
        platform.showUser(null);
    }

    /**
     * Turns the stored authorization into an AccountAction login chosen by who. Facebook and Line
     * need a non-empty access token. Twitter also needs a non-empty token secret. Any missing
     * value posts 30002. Google ignores the db token and opens GoogleSignInActivity.
     */
    private void loginWeb(int cmd, int who, Platform platform, String shareSDKInitLang) {
        KLog.getInstance().d("loginWeb platform db = %s", platform.getDb().exportData()).print();
        String accessToken = platform.getDb().getToken();

        switch (who) {
            case 2:
                if (TextUtils.isEmpty(accessToken)) {
                    EventBus.getDefault().post(Result.getFastResult(30002, cmd));
                } else {
                    accountAction.facebookLogin(cmd, accessToken, shareSDKInitLang);
                }
                break;
            case 3:
                GoogleSignInActivity.start(BitdogInterface.getInstance().getApplicationContext(), cmd, shareSDKInitLang);
                break;
            case 4:
                if (TextUtils.isEmpty(accessToken)) {
                    EventBus.getDefault().post(Result.getFastResult(30002, cmd));
                } else {
                    String tokenSecret = platform.getDb().getTokenSecret();
                    if (TextUtils.isEmpty(tokenSecret)) {
                        EventBus.getDefault().post(Result.getFastResult(30002, cmd));
                    } else {
                        accountAction.twitterLogin(cmd, accessToken, tokenSecret, shareSDKInitLang);
                    }
                }
                break;
            case 5:
                if (TextUtils.isEmpty(accessToken)) {
                    EventBus.getDefault().post(Result.getFastResult(30002, cmd));
                } else {
                    accountAction.lineLogin(cmd, accessToken, shareSDKInitLang);
                }
                break;
            case 1:
                //微信使用refresh_token登录
                String refreshToken = platform.getDb().get("refresh_token");
                accountAction.wechatLogin(cmd, refreshToken, shareSDKInitLang);
                break;
        }
    }

    /**
     * Asks the server to check a PayPal order and maps the Result. The exec result always becomes
     * the result code. When it is 0 and the body is a JSONObject, end_time and check_result from
     * its "data" object fill the event. On failure, a String body becomes the error message. A
     * null Result leaves only cmd set.
     */
    public PayResultEvent requestPaypalOrder(int cmd, Map<String, Object> params, String json) {
        PayResultEvent payResultEvent = new PayResultEvent();
        Result requestResult = httpRequest.commonRequest(params, json, HttpAPI.actionCheckPayPalOrder, cmd, 2, true);
        payResultEvent.setCmd(cmd);
        if (requestResult != null) {
            payResultEvent.setResultCode(requestResult.getExecResult());
            Object object = requestResult.getObj();
            if (object != null) {
                if (requestResult.getExecResult() == 0) {
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) object).optJSONObject("data");
                        String end_time = jsonObject.optString("end_time");
                        String check_result = jsonObject.optString("check_result");
                        payResultEvent.setmTimeInfo(end_time);
                        payResultEvent.setmUseCloud(check_result);
                    }
                } else {
                    if (object instanceof String) {
                        payResultEvent.setErrMsg(String.valueOf(object));
                    }
                }
            }
        }
        return payResultEvent;
    }

    /**
     * Same mapping as requestPaypalOrder, but for the gift action, and it logs the raw body before
     * deciding.
     */
    private PayResultEvent requestGiftToUserOrder(int cmd, Map<String, Object> params, String json) {
        PayResultEvent payResultEvent = new PayResultEvent();
        Result requestResult = httpRequest.commonRequest(params, json, HttpAPI.actionUsingTheGiftForDeviceFromUs, cmd, 2, true);
        payResultEvent.setCmd(cmd);
        if (requestResult != null) {
            payResultEvent.setResultCode(requestResult.getExecResult());
            Object object = requestResult.getObj();
            if (object != null) {
                KLog.getInstance().e("requestGiftToUserOrder##%s", object.toString()).print();
                if (requestResult.getExecResult() == 0) {
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) object).optJSONObject("data");
                        String end_time = jsonObject.optString("end_time");
                        String check_result = jsonObject.optString("check_result");
                        payResultEvent.setmTimeInfo(end_time);
                        payResultEvent.setmUseCloud(check_result);
                    }
                } else {
                    if (object instanceof String) {
                        payResultEvent.setErrMsg(String.valueOf(object));
                    }
                }
            }
        }
        return payResultEvent;
    }

    /**
     * Unlike the check helpers, success does not fill the event: the "data" string of the order
     * becomes PayActivity's oId. A failure with a String body is posted on EventBus here. A null
     * Result or any other body shape returns silently with only the cmd and code set.
     */
    private PayResultEvent requestWechatPayOrder(int cmd, Map<String, Object> params, String json) {
        PayResultEvent payResultEvent = new PayResultEvent();
        Result requestResult = httpRequest.commonRequest(params, json, HttpAPI.actionPayCloudStorageOrderByWeChat, cmd, 2, true);
        payResultEvent.setCmd(cmd);
        if (requestResult != null) {
            payResultEvent.setResultCode(requestResult.getExecResult());
            Object object = requestResult.getObj();
            if (object != null) {
                if (requestResult.getExecResult() == 0) {
                    if (object instanceof JSONObject) {
                        String data = ((JSONObject) object).optString("data");
                        // The order "data" string becomes the oId extra, and json is passed on
                        // as the JSON payload.
                        startPayActivity(json, cmd, data);
                    }
                } else {
                    if (object instanceof String) {
                        payResultEvent.setErrMsg(String.valueOf(object));
                        EventBus.getDefault().post(payResultEvent);
                    }
                }

            }
        }
        return payResultEvent;
    }

    /**
     * Checks a WeChat order with the same result mapping as requestPaypalOrder, using the WeChat
     * check action instead.
     */
    public PayResultEvent checkWechatPayOrder(int cmd, Map<String, Object> params, String json) {
        PayResultEvent payResultEvent = new PayResultEvent();
        Result requestResult = httpRequest.commonRequest(params, json, HttpAPI.actionCheckWeChatOrder, cmd, 2, true);
        payResultEvent.setCmd(cmd);
        if (requestResult != null) {
            payResultEvent.setResultCode(requestResult.getExecResult());
            Object object = requestResult.getObj();
            if (object != null) {
                if (requestResult.getExecResult() == 0) {
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) object).optJSONObject("data");
                        String end_time = jsonObject.optString("end_time");
                        String check_result = jsonObject.optString("check_result");
                        payResultEvent.setmTimeInfo(end_time);
                        payResultEvent.setmUseCloud(check_result);
                    }
                } else {
                    if (object instanceof String) {
                        payResultEvent.setErrMsg(String.valueOf(object));
                    }
                }
            }
        }
        return payResultEvent;
    }
}
