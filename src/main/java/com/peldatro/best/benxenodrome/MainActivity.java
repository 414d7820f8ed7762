/*
 * Opens the app once a remote config is known. onCreate asks DataSet for the config with the app
 * key and saves a successful reply's config as JSON under "config" in the package-named
 * preferences. Whatever the outcome, start() then runs. It goes on only if some config is stored,
 * from this fetch or an earlier one. It then sets up ads, fills bannerView and, on a first
 * creation only, adds a VideoFragment built from the intent extras, which closeFragment later
 * removes before ending the activity.
 */
package com.peldatro.best.benxenodrome;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.peldatro.best.benxenodrome.fragment.VideoFragment;
import com.peldatro.best.benxenodrome.helper.AdsManager;
import com.peldatro.best.benxenodrome.model.DataSet;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends FragmentActivity {
    private SharedPreferences pref;
    private View bannerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerView = findViewById(R.id.bannerView);
        pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        DataSet.call(getString(R.string.app_key), "config").enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressLint("CommitPrefEdits")
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        DataSet dataSet = new Gson().fromJson(response.body().string(), DataSet.class);
                        // A reply without a config keeps whatever config was stored before.
                        if (dataSet.config != null) {
                            pref.edit().putString("config", new Gson().toJson(dataSet.config)).commit();
                        }
                    } catch (IOException ignored) {
                    }
                }
                // Runs on an unsuccessful reply too, so a config stored by an earlier run still
                // opens the app.
                start(savedInstanceState);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("GET DATA", t.toString());
                start(savedInstanceState);
            }
        });
    }

    private void start(Bundle savedInstanceState) {
        // Without any stored config nothing is set up: no ads and no fragment.
        if (DataSet.getConfig(pref) == null) {
            return;
        }
        AdsManager.initAds(this, savedInstanceState);
        AdsManager.showBanner(this, AdSize.SMART_BANNER, bannerView);
        // A recreated activity gets its fragment back from the fragment manager, so adding again
        // would stack a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, VideoFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

    public View getAdmobBannerView() {
        return bannerView;
    }

    public void closeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(manager.findFragmentById(R.id.container)).commitNow();
        // The activity finishes only when no other fragment is left in the container after the
        // removal.
        if (manager.findFragmentById(R.id.container) == null) {
            finish();
        }
    }
}
