/*
 * Lazily created singleton that plays four short game sound effects through one SoundPool. The
 * constructor starts a background thread that builds the pool and then queues the four sample
 * loads. It builds the pool with audio attributes on Lollipop and newer, and with the stream-type
 * constructor before that. play maps each enum value to the load id stored at the matching index
 * of soundIds. Until that thread has assigned soundPool, play returns without sound, and it also
 * stays silent while the game preferences have sound disabled.
 */
package com.galnono.android.game.sudoku.sound;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.SoundIds;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;

public class SoundManager {
    public enum SoundEffect {
        CLICK,
        GROUP_COMPLETE,
        WIN,
        ERROR
    }

    private static SoundManager instance;
    /**
     * Index order follows the enum: 0 click, 1 group complete, 2 win, 3 error.
     */
    private int[] soundIds = new int[4];
    private SoundPool soundPool;

    private SoundManager(Context context) {
        new Thread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                initSoundPool();
            else
                initLegacySoundPool();
            loadSounds(context);
        }).start();

    }

    private void loadSounds(Context context) {
        // load returns an id at once and decodes the sample in the background, so an early play of
        // that id can produce no sound.
        soundIds[0] = soundPool.load(context, SoundIds.sudoku_click_move3, 1);
        soundIds[1] = soundPool.load(context, SoundIds.sudoku_clear_capture2, 1);
        soundIds[2] = soundPool.load(context, SoundIds.king4, 1);
        soundIds[3] = soundPool.load(context, SoundIds.sudoku_error2, 1);
    }

    public static SoundManager getInstance() {
        if (instance == null)
            instance = new SoundManager(AppState.appContext);
        return instance;
    }

    public void play(SoundEffect effect) {
        if(soundPool == null) {
            return;
        }

        if (!GamePrefs.getInstance().isSoundEnabled()) return;

        switch (effect) {
            case CLICK:
                soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
                break;
            case GROUP_COMPLETE:
                soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
                break;
            case WIN:
                soundPool.play(soundIds[2], 1, 1, 0, 0, 1);
                break;
            case ERROR:
                // The error sound plays at half volume on both channels. The other effects use
                // full volume, and all of them use priority 0, no loop and normal rate.
                soundPool.play(soundIds[3], 0.5f, 0.5f, 0, 0, 1);
                break;
        }
    }

    public void release() {

    }

    @SuppressWarnings("deprecation")
    protected void initLegacySoundPool() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initSoundPool() {
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attrs)
                .build();
    }
}
