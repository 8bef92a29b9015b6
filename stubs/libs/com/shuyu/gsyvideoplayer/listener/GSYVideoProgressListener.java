// Stand-in for GSYVideoPlayer's GSYVideoProgressListener: playback progress (positions in ms).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
