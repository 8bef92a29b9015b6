// Stand-in for GSYVideoPlayer's GSYVideoPlayer: a black frame with a back button and title at the top, a start
// button in the middle and a full-screen button at the bottom, playing nothing. Full screen is a state of this
// same view (there is no separate full-window player) that reports to the callback. Once started, its clock runs
// while it is not paused and reports the position to the progress listener each second.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import java.io.File;
import java.util.Map;

public class GSYVideoPlayer extends FrameLayout {
    private final ImageView backButton, startButton, fullscreenButton;
    private final TextView titleTextView;
    private String url;
    private int playPosition = -1;
    private GSYSampleCallBack callBack = new GSYSampleCallBack();
    private GSYVideoProgressListener progressListener;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private long position;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += 1000;
            // Percent, buffered percent and duration always go out as 0 and only the position
            // grows, whereas the library reports all four from the playing media.
            if (progressListener != null) progressListener.onProgress(0, 0, position, 0);
            clock.postDelayed(this, 1000);
        }
    };

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backButton = icon(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        startButton = icon(android.R.drawable.ic_media_play, Gravity.CENTER);
        fullscreenButton = icon(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.leftMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(titleTextView, lp);
    }

    private ImageView icon(int drawable, int gravity) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public ImageView getBackButton() { return backButton; }

    public TextView getTitleTextView() { return titleTextView; }

    public View getStartButton() { return startButton; }

    public ImageView getFullscreenButton() { return fullscreenButton; }

    /**
     * Always null here, since full screen is this same view; the library returns the separate
     * full-window player while one is shown.
     */
    public GSYVideoPlayer getFullWindowPlayer() { return null; }

    public int getPlayPosition() { return playPosition; }

    public void setPlayPosition(int position) { playPosition = position; }

    public void setPlayTag(String tag) {}

    public void setReleaseWhenLossAudio(boolean release) {}

    public void setIsTouchWigetFull(boolean touch) {}

    public void setLooping(boolean looping) {}

    public void setDismissControlTime(int time) {}

    public void setShowPauseCover(boolean show) {}

    public void setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) { progressListener = listener; }

    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> header, String title) {
        this.url = url;
        titleTextView.setText(title);
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrent(this);
        position = 0;
        started = true;
        onVideoResume();
    }

    /**
     * Only records the state and tells the callback: the view is not enlarged and the bar flags
     * are ignored, unlike the library, which opens a player over the window.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYVideoManager.instance().setFullscreen(this);
        callBack.onEnterFullscreen(url, this);
    }

    public void quitFullscreen() {
        GSYVideoManager.instance().setFullscreen(null);
        callBack.onQuitFullscreen(url, this);
    }

    public void onConfigurationChanged(Activity activity, Configuration config, OrientationUtils utils, boolean actionBar, boolean statusBar) {}

    public void onVideoPause() { clock.removeCallbacks(tick); }

    public void onVideoResume() {
        clock.removeCallbacks(tick);
        if (started) clock.postDelayed(tick, 1000);
    }

    public void release() {
        started = false;
        onVideoPause();
        GSYVideoManager.instance().release(this);
    }
}
