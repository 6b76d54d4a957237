/*
 * Plays one looping music track, chosen by id, through MediaPlayer. play releases the current
 * player, builds a new one, prepares it asynchronously and sets volume 0. onPrepared flags
 * readiness, and each later setVolume call either starts the player once it is prepared or, while
 * it plays, calls tick. tick keeps static counters of how long non-menu tracks have played; on the
 * menu track it seeks once to a start point chosen from that time.
 */
package app.audio;

import app.context.AppContext;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnPreparedListener {

    public static final int MUSIC_MENU = 0;
    public static final int MUSIC_FOREST = 1;
    public static final int MUSIC_MOUNTAINS = 2;
    public static final int MUSIC_CITY = 3;
    /**
     * Ten minutes in milliseconds.
     */
    public static final int MAX_CYCLE_MILLIS = 600000;

    public MediaPlayer mediaPlayer = null;
    public String trackPath = "";
    public float volume = 0;
    public int trackId = MUSIC_MENU;
    /**
     * play sets this so that tick seeks the menu track only once after it starts.
     */
    public boolean needsSeek = true;
    /**
     * Written by the onPrepared callback and read by setVolume before it starts the player.
     */
    public volatile boolean prepared = false;
    /**
     * These timing fields are static, so they are shared by all instances and kept when the player
     * is rebuilt.
     */
    public static long segmentStartMillis = 0;
    public static long lastTickMillis = 0;
    public static long playedMillis = 0;
    public static long cycleMillis = 0;
    /**
     * Last playback position per track id 0 to 3; only the menu entry is written.
     */
    public int[] positions = new int[]{0, 0, 0, 0};

    public void tick(){
        if(trackId != MUSIC_MENU){
            // segmentStartMillis is reset at the end of each non-menu tick, so each call adds only
            // the time since the previous tick.
            playedMillis += System.currentTimeMillis() - segmentStartMillis;

            // cycleMillis is the length of the last pause, set on resume; a pause of more than ten
            // minutes starts the played time again.
            if(cycleMillis > MAX_CYCLE_MILLIS){
                cycleMillis = 0;
                playedMillis = 0;
                segmentStartMillis = System.currentTimeMillis();
            }
        }

        // Any exception from seeking or reading the position is ignored.
        try{
            if(trackId == MUSIC_MENU){
                if (needsSeek) {
                    // start position depends on how long the previous tracks have played
                    int seekTo = 0;
                    // Played time comes from the last non-menu track, since play keeps the
                    // counters for the menu. 200 s gives 12631 ms, 400 s gives 76532 ms, and 120 s
                    // or less gives 0; exactly 300 s fits neither range and also gives 0.
                    if (playedMillis > toMillis(120) && playedMillis < toMillis(300)) {
                        seekTo = 12631;
                    }
                    if (playedMillis > toMillis(300)) {
                        seekTo = 76532;
                    }
                    mediaPlayer.seekTo(seekTo);
                    needsSeek = false;
                }
                positions[trackId] = mediaPlayer.getCurrentPosition();
            }
        }catch (Exception e){

        }

        // Restarting the segment here makes the next tick count only the time since this one.
        if(trackId != MUSIC_MENU){
            segmentStartMillis = System.currentTimeMillis();
            lastTickMillis = System.currentTimeMillis();
        }
    }

    public int toMillis(int seconds){
        return seconds * 1000;
    }

    public void play(int musicId) {
        // An unknown id keeps the previous path and track id, so the current track is reloaded.
        switch (musicId) {
            case MUSIC_MENU:{
                trackPath = "audio/music/music_regular_menu.ogg";
                trackId = MUSIC_MENU;
            }break;
            case MUSIC_FOREST:{
                trackPath = "audio/music/music_regular_forest.ogg";
                trackId = MUSIC_FOREST;
            }break;
            case MUSIC_MOUNTAINS:{
                trackPath = "audio/music/music_regular_mountains.ogg";
                trackId = MUSIC_MOUNTAINS;
            }break;
            case MUSIC_CITY:{
                trackPath = "audio/music/music_regular_night_city.ogg";
                trackId = MUSIC_CITY;
            }break;
        }

        needsSeek = true;

        // Non-menu tracks restart the played-time count, while the menu keeps it for its seek
        // choice.
        if(trackId != MUSIC_MENU){
            segmentStartMillis = System.currentTimeMillis();
            playedMillis = 0;
            cycleMillis = 0;
        }

        try {
            if (mediaPlayer != null) {
                release();
            }
            mediaPlayer = new MediaPlayer();
            prepared = false;
            mediaPlayer.setOnPreparedListener(this);

            AssetFileDescriptor descriptor = AppContext.context.getAssets().openFd(trackPath);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // Prepare is asynchronous; setVolume starts the player once onPrepared has run.
            mediaPlayer.prepareAsync();

            // Because both the player and the field start at volume 0, the first setVolume call
            // with a non-zero value applies it.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setLooping(true);
            volume = 0;
        }catch (Exception e){
            Log.d("logo", "Не удалось загрузить медиа файл" + e);
        }
    }

    public void onPrepared(MediaPlayer player) {
        prepared = true;
    }

    /**
     * Setting the player to null makes later pause and setVolume calls do nothing until play runs
     * again.
     */
    public void release() {
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Also acts as the per-frame play call: starts a stopped player once prepared, else ticks the
     * timing.
     */
    public void setVolume(float volume) {
        if(mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                if (prepared) mediaPlayer.start();
            }else{
                tick();
            }

            // Volume is sent to the player only when it changes.
            if (this.volume != volume) {
                mediaPlayer.setVolume(volume, volume);
                this.volume = volume;
            }
        }
    }
}
