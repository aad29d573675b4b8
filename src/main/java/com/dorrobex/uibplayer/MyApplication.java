/*
 * Runs once at app start-up: it reads the AccessKey value of the UIBPlayer feature and, only when
 * that value is non-empty, passes it to BDCloudMediaPlayer.setAK.
 */
package com.dorrobex.uibplayer;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class MyApplication extends ApplicationDelegate {

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        // The base delegate runs first, before the player key is set.
        super.onApplicationCreate(context, appInfo);

        String ak = appInfo.getFeatureValue("UIBPlayer", "AccessKey");
        if (!TextUtils.isEmpty(ak)) {
            BDCloudMediaPlayer.setAK(ak);
        }
    }
}
