// Stand-in for the ShareSDK sign-in service: one network. showUser(null) authorizes at once: it
// keeps a new token in the PlatformDb and calls the listener's onComplete. Without the network's
// app it needs SSOSetting(true), the web page; else it calls onError.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import com.longse.lsapc.lsacore.BitdogInterface;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** false: only the network's own app may authorize; true: a web page may too. */
    public void SSOSetting(boolean web) {
        sso = web;
    }

    public boolean isAuthValid() {
        return !db.getToken().isEmpty();
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Whether the network's own app is installed. */
    public boolean isClientValid() {
        try {
            BitdogInterface.getInstance().getApplicationContext().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (!sso && !isClientValid()) {
            if (listener != null) listener.onError(this, 8, new IllegalStateException(name + " app not installed"));
            return;
        }
        // The tokens are random and the listener runs at once. ShareSDK authorizes through the
        // network and answers later.
        db.put("token", UUID.randomUUID().toString());
        if ("Twitter".equals(name)) db.put("secret", UUID.randomUUID().toString());
        if ("Wechat".equals(name)) db.put("refresh_token", UUID.randomUUID().toString());
        db.put("web", String.valueOf(sso));
        if (listener != null) listener.onComplete(this, 8, new HashMap<>(db.values));
    }
}
