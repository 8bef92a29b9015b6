// Stand-in for GSYVideoPlayer's GSYVideoManager: tracks the list position of the started player and the player in
// full screen; there is no playback to pause or resume.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYVideoPlayer current, fullscreen;

    public static GSYVideoManager instance() { return INSTANCE; }

    public int getPlayPosition() { return current == null ? -1 : current.getPlayPosition(); }

    public void setCurrent(GSYVideoPlayer player) { current = player; }

    public void setFullscreen(GSYVideoPlayer player) { fullscreen = player; }

    public void release(GSYVideoPlayer player) {
        if (current == player) current = null;
        if (fullscreen == player) fullscreen = null;
    }

    public static void releaseAllVideos() { INSTANCE.current = null; }

    public static void onPause() {}

    public static void onResume() {}

    /** Leaves full screen if a player is in it; true if one was. */
    public static boolean backFromWindowFull(Context context) {
        if (INSTANCE.fullscreen == null) return false;
        INSTANCE.fullscreen.quitFullscreen();
        return true;
    }
}
