/*
 * Gson-mapped model of guide, image and video lists plus app config, all kept as JSON strings in
 * SharedPreferences, with a Retrofit factory that posts requests to a Google Apps Script web app.
 * get parses a whole data set stored under a given key, while getConfig parses only the "config"
 * key.
 */
package com.peldatro.best.benxenodrome.model;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.peldatro.best.benxenodrome.service.GoDrive;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataSet {
    public ArrayList<Guide> guides;
    public ArrayList<Image> images;
    public ArrayList<Video> videos;
    public Config config;
    public class Guide {
        public String title;
        public String content;
        public String image;
    }

    public class Image {
        public String id;
        public Bitmap bitmap;

        /**
         * Builds a Google Drive view URL from id; a null id yields the literal suffix "null".
         */
        public String getUrl() {
            return "https://drive.google.com/uc?export=view&confirm=no_antivirus&id=" + id;
        }

    }

    public class Video {
        public String id;
        public String title;
    }

    public class Config{
        public int active;
        public String admob_interstitial;
        public String admob_banner;
        public ArrayList<String> you_keys;
        public String promote;

        public String startapp_appid;
        public String startapp_devid;
    }

    /**
     * Builds a new Retrofit instance on each call, with the base URL taken from the system
     * property "script.base" or defaulting to script.google.com. Returns the Call unexecuted; name
     * is sent as the form field "data".
     */
    public static Call<ResponseBody> call(String key, String name) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("script.base", "https://script.google.com/"))
                .build();
        GoDrive goDrive = retrofit.create(GoDrive.class);
        return goDrive.request(key, name);
    }

    public static DataSet get(SharedPreferences pref, String data_set) {
        // A missing key parses "{}", giving an empty DataSet with null lists rather than null.
        return new Gson().fromJson(pref.getString(data_set, "{}"), DataSet.class);
    }
    public static Config getConfig(SharedPreferences pref) {
        Config rs=null;
        try {
              // A missing key passes null to Gson, which returns null, and parse errors are
              // swallowed, so callers see null for any unusable config.
              rs=new Gson().fromJson(pref.getString("config", null), Config.class);
        }
        catch(Exception ex){
        }
        return rs;
    }
}
