/*
 * Runs Google sign-in from a bare activity. onCreate launches the Play services sign-in screen.
 * onActivityResult then either hands the account's id token to AccountAction.googleLogin through
 * BitdogInterface.post, or posts a failure Result over EventBus. The activity finishes after
 * either outcome. cmd and lang travel in the start intent's extras and are echoed into the request
 * and results.
 */
package com.fenlenia.lsplat.third;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlenia.lsplat.work.action.AccountAction;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;

/** Google sign-in: the Play services sign-in screen, then the cloud sign-in with its id token. */
public class GoogleSignInActivity extends AppCompatActivity {
    private static final int REQUEST_SIGN_IN = 9001;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start this
     * screen.
     */
    public static void start(Context context, int cmd, String lang) {
        context.startActivity(new Intent(context, GoogleSignInActivity.class).putExtra("cmd", cmd)
                .putExtra("lang", lang).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign-in screen is launched only on a fresh start; after recreation it is already
        // running and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(ShareSDKHandle.getGoogleClientId()).requestEmail().build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cmd falls back to 2004 when the extra is missing.
        final int cmd = getIntent().getIntExtra("cmd", 2004);
        final String lang = getIntent().getStringExtra("lang");
        try {
            // getResult throws ApiException when sign-in failed or was canceled, which leads to
            // the failure branch.
            final GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // The cloud login is handed to BitdogInterface.post rather than making its network
            // request inside onActivityResult.
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    new AccountAction().googleLogin(cmd, account.getIdToken(), lang);
                }
            }, 1);
        } catch (ApiException e) {
            // A cancel is posted as 30003, and every other failure as 30002.
            boolean canceled = e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
            EventBus.getDefault().post(Result.getFastResult(canceled ? 30003 : 30002, cmd));
        }
        finish();
    }
}
