/*
 * Sets up the process-wide application object: it keeps a static handle to itself, initializes
 * LitePal and DialogX, and then seeds the database from a bundled JSON song list.
 */
package com.welnelin.miafgequ;

import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.kongzue.dialogx.DialogX;
import com.welnelin.miafgequ.model.MusicDetailData;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.litepal.LitePal;

public class JXJLApplication extends CApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static JXJLApplication instance;

    /**
     * Set before an outside page (agreement, privacy, feedback) is opened.
     */
    public boolean isBack;

    public static JXJLApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // LitePal is initialized before saveMusicLibrary because that method queries and saves
        // through it.
        LitePal.initialize(this);
        DialogX.init(this);
        saveMusicLibrary();
    }

    /**
     * Saves the bundled library with type 1 on the first start only.
     */
    private void saveMusicLibrary() {
        // Any existing type 1 row counts as already seeded. If the bundled array is empty, nothing
        // is saved, so the check fails again and the resource is re-read on each start.
        if (!LitePal.where("type = ?", "1").find(MusicDetailData.class).isEmpty()) {
            return;
        }
        InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.music_library), StandardCharsets.UTF_8);
        for (MusicDetailData data : new Gson().fromJson(reader, MusicDetailData[].class)) {
            // The tag is what this check and the library queries elsewhere look for.
            data.setType(1);
            data.save();
        }
    }
}
