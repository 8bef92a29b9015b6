package com.like.begindrive.feature.icon.detail

import com.like.begindrive.feature.usedcar.cardetail.CarImgBannerAdapter

/** The sign detail's banner pages images as the car detail's banner does. */
typealias IconDetailBannerAdapter = CarImgBannerAdapter
