package com.fenlenia.lsplat.third;

/** The app's ids at the sign-in networks. */
public class ShareSDKHandle {
    public static String getGoogleClientId() {
        // The client id requestIdToken asks Google to issue the id token for.
        return "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    }
}
