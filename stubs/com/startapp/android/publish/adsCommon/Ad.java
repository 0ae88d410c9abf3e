// Stand-in for StartApp's ad base class, the type that its listeners are handed.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
