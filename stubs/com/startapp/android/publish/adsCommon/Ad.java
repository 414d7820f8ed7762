/* Stand-in for the StartApp SDK (an ad service not served by any registry): an ad. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
