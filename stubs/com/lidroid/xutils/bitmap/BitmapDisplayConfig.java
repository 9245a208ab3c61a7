// Stand-in for xUtils' BitmapDisplayConfig: the type only.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
