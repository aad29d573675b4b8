/*
 * Replacement for the video SDK's player (the SDK is not served): android.media.MediaPlayer. The
 * access key is kept; nothing here checks it.
 */
package com.baidu.cloud.media.player;

import android.media.MediaPlayer;

public class BDCloudMediaPlayer extends MediaPlayer implements IMediaPlayer {

    private static String accessKey;

    public static void setAK(String ak) {
        accessKey = ak;
    }
}
