// Stand-in for the Baidu map SDK's CoordType: the coordinate system (the stand-ins take every point as given).
package com.baidu.mapapi;

public enum CoordType { BD09LL }
