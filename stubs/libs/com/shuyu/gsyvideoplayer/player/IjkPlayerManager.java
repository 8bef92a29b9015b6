// Stand-in for GSYVideoPlayer's IjkPlayerManager (the ijkplayer engine, native code): only named to PlayerFactory.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {}
