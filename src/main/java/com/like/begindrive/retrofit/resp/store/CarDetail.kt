/*
 * Bundles business, category and car views into one car detail.
 */
package com.like.begindrive.retrofit.resp.store

data class CarDetail(var businessView: BusinessView,
                     var carCateView: CarCateView,
                     var carView: CarView)
