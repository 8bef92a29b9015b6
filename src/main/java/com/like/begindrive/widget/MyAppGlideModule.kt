package com.like.begindrive.widget

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Description: Glide 配置
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()
