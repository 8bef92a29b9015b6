// Stand-in for GSYVideoPlayer's OrientationUtils: the stand-in player never rotates the screen, so these do nothing.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
    public OrientationUtils(Activity activity, GSYVideoPlayer player) {}

    public void setEnable(boolean enable) {}

    public void resolveByClick() {}

    public void releaseListener() {}

    public void backToProtVideo() {}
}
