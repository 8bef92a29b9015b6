/*
 * Extends JPush's common service with no overrides, keeping inherited behavior.
 */
package com.like.begindrive.feature.jpush

import cn.jpush.android.service.JCommonService

class MyJpushService : JCommonService()
