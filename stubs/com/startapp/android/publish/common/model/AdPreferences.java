/* Stand-in for the StartApp SDK: targeting for one ad request; the stand-in serves every request alike. */
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

public class AdPreferences {
    public AdPreferences setGender(SDKAdPreferences.Gender gender) {
        return this;
    }

    public AdPreferences setAge(int age) {
        return this;
    }

    public AdPreferences setKeywords(String keywords) {
        return this;
    }
}
