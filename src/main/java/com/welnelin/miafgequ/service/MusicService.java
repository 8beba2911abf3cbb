/*
 * A service that owns one MediaPlayer, driven by clients through the MusicControl binder returned
 * from onBind. play resets the player and prepares it synchronously, then hands off to resumePlay.
 * resumePlay starts the progress Runnable, which reposts itself every second only while the player
 * is playing. pausePlay and onDestroy remove it from the handler.
 */
package com.welnelin.miafgequ.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welnelin.miafgequ.activity.MainActivity;
import com.welnelin.miafgequ.model.MusicDetailData;

import java.io.IOException;

/**
 * Plays one song at a time. While a song plays, MainActivity.handler gets its duration and
 * position about once a second.
 */
public class MusicService extends Service {

    private MediaPlayer player;
    /**
     * False from reset until prepare succeeds, so resumePlay does nothing after a failed or
     * unfinished play.
     */
    private boolean prepared;
    /**
     * Bound to the main looper, so progress runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // After a pause or when the track ends, this check fails and the Runnable is not
            // reposted, so the loop stops by itself. resumePlay starts it again.
            if (player.isPlaying()) {
                Bundle data = new Bundle();
                // Both values are in milliseconds, as MediaPlayer reports them.
                data.putInt("duration", player.getDuration());
                data.putInt("currentPosition", player.getCurrentPosition());
                Message msg = MainActivity.handler.obtainMessage();
                msg.setData(data);
                MainActivity.handler.sendMessage(msg);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MusicControl, but every one acts on the same player.
        return new MusicControl();
    }

    @Override
    public void onDestroy() {
        // The queued Runnable is removed before release, so it does not run against a released
        // player.
        handler.removeCallbacks(progress);
        player.release();
        super.onDestroy();
    }

    public class MusicControl extends Binder {

        public void play(String url, MusicDetailData data) {
            try {
                // Cleared first, so an exception between here and prepare leaves it false.
                prepared = false;
                player.reset();
                player.setDataSource(url);
                // prepare blocks the calling thread until the source is loaded.
                player.prepare();
                prepared = true;
                resumePlay();
            } catch (IOException e) {
                // Failure is only logged; the caller gets no signal.
                Log.e("MusicService", "cannot play " + url, e);
            }
        }

        public void pausePlay() {
            handler.removeCallbacks(progress);
            if (player.isPlaying()) {
                player.pause();
            }
        }

        public void resumePlay() {
            if (prepared) {
                player.start();
                // Removing before posting keeps a single progress loop when resumePlay is called
                // several times.
                handler.removeCallbacks(progress);
                handler.post(progress);
            }
        }

        /**
         * Reflects the player itself, so it turns false when a track ends even without pausePlay.
         */
        public boolean isPlay() {
            return player.isPlaying();
        }
    }
}
