// Stand-in for GSYVideoPlayer's GSYSampleCallBack: player events, empty by default. Nothing plays, so only the
// full-screen events come.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {}

    public void onEnterFullscreen(String url, Object... objects) {}

    public void onQuitFullscreen(String url, Object... objects) {}
}
