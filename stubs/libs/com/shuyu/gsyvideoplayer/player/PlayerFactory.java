// Stand-in for GSYVideoPlayer's PlayerFactory: there is no engine to choose, so the choice is dropped.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {}
}
