/*
 * Holds the relative paths of the cloud endpoints used by the workers and actions, and reads the
 * base address from a string resource.
 */
package com.fenlenia.lsplat.work.api;

import com.fenlenia.lsplat.loVedork.R;
import com.longse.lsapc.lsacore.BitdogInterface;

/** The cloud's paths; its address is the setting cloud_url. */
public class HttpAPI {
    public static final String actionAlarmDeviceList = "alarm/device_list";
    public static final String actionAlarmEvent = "alarm/event";
    public static final String actionThirdLogin = "user/third_login";
    public static final String actionPayCloudStorageOrderByWeChat = "pay/wechat_order";
    public static final String actionCheckWeChatOrder = "pay/check_wechat_order";
    public static final String actionCheckPayPalOrder = "pay/check_paypal_order";
    public static final String actionUsingTheGiftForDeviceFromUs = "pay/gift";

    public static String getCloudUrl() {
        // The resource is read on each call through BitdogInterface's application context, so that
        // context must already be set.
        return BitdogInterface.getInstance().getApplicationContext().getString(R.string.cloud_url);
    }
}
