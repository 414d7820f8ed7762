/*
 * Shows a list of videos in an embedded YouTube player, with a countdown of the remaining time, a
 * tappable list of thumbnails and titles, a one-time notice dialog and ad banners. onViewCreated
 * wires the views and adds or reuses the child player fragment. It then fills the list from the
 * cached "videos" preference and asks the network for fresh data. Once the player initializes, its
 * listeners start and stop a 100 ms handler loop that refreshes the time label. The position field
 * is shared by the list click handler, the network callback, the player listeners and showItem,
 * which cues the video at that index; screen orientation decides whether the control bar or the
 * activity's banner is shown.
 */
package com.peldatro.best.benxenodrome.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.peldatro.best.benxenodrome.MainActivity;
import com.peldatro.best.benxenodrome.R;
import com.peldatro.best.benxenodrome.helper.AdsManager;
import com.peldatro.best.benxenodrome.model.DataSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends Fragment implements YouTubePlayer.OnInitializedListener, View.OnClickListener {
    private MainActivity activity;
    private AdView banner;
    private Dialog noteDialog;
    private SharedPreferences pref;
    private DataAdapter dataAdapter;
    private YouTubePlayer player;
    private TextView txtTitle, txtTime;
    private LinearLayout playerControl;
    private ListView listView;
    private ProgressBar loadView;

    /**
     * Index into dataAdapter of the current item; it starts at 0, so the first item is the one
     * cued when data first arrives.
     */
    private int position = 0;
    private Handler handler;
    /**
     * Once posted, this reposts itself every 100 ms and keeps refreshing the label until
     * removeCallbacks is called, as in onPaused, onStopped, onAdStarted and onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updatePlayTime();
            handler.postDelayed(this, 100);
        }
    };

    public static VideoFragment newInstance(Bundle extras) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity, which supplies closeFragment and
        // getAdmobBannerView.
        activity = (MainActivity) getActivity();
        // Preferences named after the package hold the cached "videos" response, the "noted" flag
        // and whatever DataSet.getConfig reads.
        pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        handler = new Handler();

        // This only shows the service's error dialog; player setup in onViewCreated still goes
        // ahead.
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
        if (result != YouTubeInitializationResult.SUCCESS) {
            result.getErrorDialog(getActivity(), 0).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataSet.Config config = DataSet.getConfig(pref);

        playerControl = view.findViewById(R.id.playerControl);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTime = view.findViewById(R.id.txtTime);
        listView = view.findViewById(R.id.listView);
        loadView = view.findViewById(R.id.loadView);

        view.findViewById(R.id.btnClose).setOnClickListener(this);
        view.findViewById(R.id.btnFull).setOnClickListener(this);

        // Looking the player fragment up by tag reuses the one the child manager restored after
        // recreation, instead of adding a second one into playerHolder.
        FragmentManager fragmentManager = getChildFragmentManager();
        String tag = YouTubePlayerSupportFragment.class.getSimpleName();
        YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) fragmentManager.findFragmentByTag(tag);
        if (playerFragment == null) {
            playerFragment = YouTubePlayerSupportFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.playerHolder, playerFragment, tag).commit();
        }
        assert config != null;
        // A random entry of config.you_keys is used as the key; with three keys, nextInt(3) picks
        // index 0, 1 or 2. nextInt needs a size above zero, so the list must not be empty.
        playerFragment.initialize(config.you_keys.get(new Random().nextInt(config.you_keys.size())), this);

        dataAdapter = new DataAdapter(getContext(), new ArrayList<DataSet.Video>());
        listView.setAdapter(dataAdapter);
        // A tap shows an interstitial, moves position to the tapped row and cues that video from
        // scratch.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                AdsManager.showInterstitialAds(getContext());
                position = i;
                showItem(false);
            }
        });
        // This must come after the adapter is set, because loadVideos adds items to dataAdapter.
        loadVideos(savedInstanceState);
        showNoteDialog();

        // In landscape the controls are hidden, the activity banner is shown and the window goes
        // fullscreen; in portrait the reverse happens and the orientation is locked to portrait.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerControl.setVisibility(View.GONE);
            activity.getAdmobBannerView().setVisibility(View.VISIBLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            playerControl.setVisibility(View.VISIBLE);
            activity.getAdmobBannerView().setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        banner = AdsManager.showBanner(getContext(), AdSize.SMART_BANNER, view.findViewById(R.id.bannerHolder));
    }

    /**
     * When wasRestored is true the player kept its own video, so showItem only updates the title
     * and does not cue again.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        showItem(wasRestored);

        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
                updatePlayTime();
            }

            @Override
            public void onLoaded(String s) {
                updatePlayTime();
            }

            @Override
            public void onAdStarted() {
                handler.removeCallbacks(runnable);
                player.loadVideo(dataAdapter.getItem(position).id);
            }

            @Override
            public void onVideoStarted() {
                updatePlayTime();
            }

            @Override
            public void onVideoEnded() {}

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
            }
        });

        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                // The loop starts after 100 ms, and the label is refreshed right away.
                handler.postDelayed(runnable, 100);
                updatePlayTime();
            }

            @Override
            public void onPaused() {
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onStopped() {
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onBuffering(boolean b) {
            }

            @Override
            public void onSeekTo(int i) {
                handler.postDelayed(runnable, 100);
            }
        });
        // The label is filled once here, so it shows values before any playback event arrives.
        updatePlayTime();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                activity.closeFragment();
                break;
            case R.id.btnFull:
                // This only requests landscape; the fullscreen layout is applied by onViewCreated
                // when the view is created in landscape.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the loop keeps the runnable from touching the player and views after the
        // fragment is gone.
        handler.removeCallbacks(runnable);
        if (banner != null) {
            banner.destroy();
        }
        if (noteDialog != null) {
            noteDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showNoteDialog() {
        // The notice appears on each visit until OK is tapped once, which stores "noted" as true.
        if (!pref.getBoolean("noted", false)) {
            final Dialog dialog = new Dialog(getContext(), R.style.AppTheme_Dialog);
            dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_note, null));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.findViewById(R.id.btnOk).setOnClickListener(
                    new View.OnClickListener() {
                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void onClick(View v) {
                            // commit writes synchronously, so the flag is saved before the dialog
                            // closes.
                            pref.edit().putBoolean("noted", true).commit();
                            dialog.dismiss();
                        }
                    }
            );
            // The rectangle ad in the dialog is destroyed when the dialog is dismissed, whether
            // that happens through OK or through onDestroy.
            final AdView ad = AdsManager.showBanner(getContext(), AdSize.MEDIUM_RECTANGLE, dialog.findViewById(R.id.bannerHolder));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (ad != null) {
                        ad.destroy();
                    }
                }
            });
            // Back and outside taps don't close it, so the OK button is the only way out.
            dialog.setCancelable(false);
            dialog.show();
            // The dialog is kept so onDestroy can dismiss it if it is still open.
            noteDialog = dialog;
        }
    }

    /**
     * The hour part is left out when it is zero: 65000 ms gives "01:05", and 3725000 ms gives
     * seconds 3725, minute 62, hour 1, so "1:02:05".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minute = seconds / 60;
        int hour = minute / 60;
        return (hour == 0 ? "" : (hour + ":")) + String.format("%02d:%02d", minute % 60, seconds % 60);
    }

    private void updatePlayTime() {
        // If any call on the player throws, the label stays as it was.
        try {
            if (player != null) {
                // The remaining time is duration minus the current time: with 90000 ms total and
                // 30000 ms played, the label reads "01:00 / 01:30".
                String time = formatTime(player.getDurationMillis() - player.getCurrentTimeMillis());
                txtTime.setText(time + " / " + formatTime(player.getDurationMillis()));
            }
        } catch (Exception e) {
        }
    }

    private void loadVideos(final Bundle savedInstanceState) {
        try {
            // The cached list is shown first so something appears before or without the network;
            // if the cache is missing or can't be parsed, the list stays empty and the spinner
            // stays visible.
            dataAdapter.addAll(DataSet.get(pref, "videos").videos);
            if (!dataAdapter.isEmpty()) {
                loadView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        // The fresh response is stored under "videos", and the adapter is then rebuilt from that
        // same cache, so cache and list always match.
        DataSet.call(getString(R.string.app_key), "videos").enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressLint("CommitPrefEdits")
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        pref.edit().putString("videos", response.body().string()).commit();
                        dataAdapter.clear();
                        dataAdapter.addAll(DataSet.get(pref, "videos").videos);
                        // The first item is cued automatically only when the user hasn't picked
                        // another one and the fragment isn't being restored.
                        if (position == 0 && savedInstanceState == null) {
                            showItem(false);
                        }
                    } catch (IOException ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the error is only logged, and the cached list stays as loaded.
                Log.e("GET DATA", t.toString());
            }
        });
    }

    private void showItem(boolean restored) {
        // With no items this does nothing and the spinner stays; otherwise it hides the spinner
        // and shows the item at position.
        if (!dataAdapter.isEmpty()) {
            loadView.setVisibility(View.GONE);
            try {
                // cueVideo loads the video without starting playback; a restored player keeps its
                // own video.
                if (player != null && !restored) {
                    player.cueVideo(dataAdapter.getItem(position).id);
                }
            } catch (Exception ignored) {

            }
            txtTitle.setText(dataAdapter.getItem(position).title);
        }
    }

    /**
     * Feeds ListView rows with a thumbnail and a title for each DataSet.Video.
     */
    public class DataAdapter extends ArrayAdapter<DataSet.Video> {

        DataAdapter(Context context, ArrayList<DataSet.Video> objects) {
            // The resource id -1 is unused, because getView inflates item_video itself.
            super(context, -1, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows get a ViewHolder stored as the tag; recycled rows reuse it and skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The thumbnail address is built from the item's id, and Glide caches both the source
            // and the decoded image on disk.
            Glide.with(getContext())
                    .load("https://i.ytimg.com/vi/" + getItem(position).id + "/mqdefault.jpg")
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
            holder.title.setText(getItem(position).title);
            return convertView;
        }

        class ViewHolder {
            private ImageView image;
            private TextView title;
        }
    }
}
