// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: hands the url, the callback and the progress listener to the
// player; the touch, lock and rotation options and the lock listener have no counterpart (nothing plays).
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private GSYSampleCallBack callBack;
    private GSYVideoProgressListener progressListener;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) { return this; }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { return this; }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean auto) { return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) { return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) { return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; return this; }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Only the url, callback and progress listener reach the player; the title is always empty and
     * caching off, whereas the library applies every option set on the builder.
     */
    public void build(GSYVideoPlayer player) {
        player.setUpLazy(url, false, null, null, "");
        player.setVideoAllCallBack(callBack);
        player.setGSYVideoProgressListener(progressListener);
    }
}
