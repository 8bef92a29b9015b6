/*
 * Extends JPush's message receiver with no overrides, keeping inherited callbacks.
 */
package com.like.begindrive.feature.jpush

import cn.jpush.android.service.JPushMessageReceiver

class MyJpushReceiver : JPushMessageReceiver()
