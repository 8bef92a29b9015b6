package com.like.begindrive.widget

import com.bumptech.glide.module.AppGlideModule

/**
 * Description: Glide 配置
 */
class MyAppGlideModule : AppGlideModule()
