/* Stand-in for the StartApp SDK: the user's preferences given at init. */
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    public enum Gender {
        MALE, FEMALE;

        public static Gender parseString(String gender) {
            return valueOf(gender.toUpperCase());
        }
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
