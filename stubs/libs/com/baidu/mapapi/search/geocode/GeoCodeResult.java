// Stand-in for the Baidu search SDK's GeoCodeResult: the app asks for no forward geocode, so it carries nothing.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {}
