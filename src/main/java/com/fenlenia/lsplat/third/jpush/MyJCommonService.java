/*
 * Subclasses JPush's JCommonService and adds nothing, so all of its behaviour comes from the
 * library class.
 */
package com.fenlenia.lsplat.third.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
