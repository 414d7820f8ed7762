/*
 * Checks that DataSet.get parses each part of JSON stored under a chosen preference key. Also
 * checks that getConfig reads the "config" key and gives null when it is absent or not an object.
 */
package com.peldatro.best.benxenodrome;

import com.peldatro.best.benxenodrome.model.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.peldatro.best.benxenodrome.MainActivityTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataSetTest {
    @Test
    public void getParsesEveryPartOfAStoredDataSet() {
        pref().edit().putString("all", "{\"guides\":[{\"title\":\"G\",\"content\":\"C\",\"image\":\"I\"}],\"images\":[{\"id\":\"abc\"}],"
                + "\"videos\":[{\"id\":\"v\",\"title\":\"V\"}],\"config\":{\"active\":1,\"you_keys\":[\"k\"]}}").commit();
        DataSet dataSet = DataSet.get(pref(), "all");
        assertEquals("C", dataSet.guides.get(0).content);
        // An image stored with only an id yields a Google Drive view URL ending in that id.
        assertEquals("https://drive.google.com/uc?export=view&confirm=no_antivirus&id=abc", dataSet.images.get(0).getUrl());
        assertEquals("V", dataSet.videos.get(0).title);
        assertEquals("k", dataSet.config.you_keys.get(0));
    }

    @Test
    public void getConfigIsNullWhenMissingOrMalformed() {
        assertNull(DataSet.getConfig(pref()));
        // An array where an object belongs must yield null, not an exception.
        pref().edit().putString("config", "[1,2]").commit();
        assertNull(DataSet.getConfig(pref()));
        pref().edit().putString("config", "{\"active\":1}").commit();
        assertEquals(1, DataSet.getConfig(pref()).active);
    }
}
