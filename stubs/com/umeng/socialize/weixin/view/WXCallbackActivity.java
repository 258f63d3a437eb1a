// Stand-in for Umeng U-Share (com.umeng.socialize.weixin.view): the WeChat callback Activity an app's wxapi.WXEntryActivity extends; sign-in and share answer without it, so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
