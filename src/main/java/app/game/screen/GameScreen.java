/*
 * Runs the per-frame loop that trades state with a native game library. Each frame packs screen
 * size, touch, focus, back-key and task results into a 16-float buffer and feeds network data. It
 * then runs Nativelib.Iteration, plays back audio, sends network data and acts on values read back
 * from that buffer. Fields set by input, lifecycle and UI-thread tasks are one-shot: pushState
 * copies and resets them under the instance lock, so each reaches the native side once. create
 * must run before render, since it allocates the static buffers and the controllers render uses.
 */
package app.game.screen;

import app.audio.MusicController;
import app.audio.MusicPlayer;
import app.audio.SoundController;
import app.net.transfer.ReceiveBuffer;

import app.context.AppContext;
import app.game.resources.ResourceLoader;
import app.bluetooth.NetworkState;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.obvatra.DirectSharedPreferences.SaveGame;
import com.obvatra.DirectSharedPreferences.SaveGameW;
import com.obvatra.Native.Nativelib;
import com.obvatra.harddieselracing.AndroidLauncher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GameScreen extends ApplicationAdapter implements InputProcessor {
    public MusicController musicController;
    public static FloatBuffer gameState;
    public static FloatBuffer musicBuffer;
    public static FloatBuffer soundBuffer;
    public static FloatBuffer engineBuffer;
    public SoundController soundController;
    public NetworkState network;
    public ByteBuffer receiveBuffer;
    public ByteBuffer sendBuffer;
    public int pendingAction;
    public int pendingStatus;
    public boolean paused;
    public int backKey;
    public int mode;
    public boolean[] focusFlags;
    public SaveGame saveGame;
    public long lastFrameTime;
    public long frameTime;
    public GameScreen(){
        musicController = null;
        soundController = null;
        network = null;
        // Direct and in native byte order, as the native calls receive them; 8000 bytes matches
        // the transfer buffers.
        receiveBuffer = ByteBuffer.allocateDirect(8000).order(ByteOrder.nativeOrder());
        sendBuffer = ByteBuffer.allocateDirect(8000).order(ByteOrder.nativeOrder());
        // -1 means nothing to report; pushState writes these to slots 13 and 14 and resets them to
        // -1.
        pendingAction = -1;
        pendingStatus = -1;
        paused = false;
        backKey = -1;
        // Mode 1 reaches slot 9 only on the first frame after construction or create, because
        // pushState then sets it to -1.
        mode = 1;
        // Index 0 is set by pause and index 1 by resume; slot 10 reports 1 only when both happened
        // since the last frame.
        focusFlags = new boolean[] {false,false};
        saveGame = null;
        lastFrameTime = System.currentTimeMillis();
    }
    /**
     * Called from tasks on the UI thread; the value is read and reset by pushState on the render
     * thread, under the same lock.
     */
    public static int setPendingAction(GameScreen screen, int code) {
        // Locks the same monitor as the synchronized pushState, so a code written here is either
        // pushed this frame or kept for the next, never lost between read and reset.
        synchronized (screen) { screen.pendingAction = code; }
        return code;
    }
    public static int setPendingStatus(GameScreen screen, int code) {
        synchronized (screen) { screen.pendingStatus = code; }
        return code;
    }
    public void create() {
        paused = false;
        mode = 1;
        // 16 floats of frame state; the music buffer has 4 floats, the sound and engine buffers
        // 1000 each.
        gameState = ByteBuffer.allocateDirect(16*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        musicBuffer = ByteBuffer.allocateDirect(4*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        soundBuffer = ByteBuffer.allocateDirect(1000*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        engineBuffer = ByteBuffer.allocateDirect(1000*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        gameState.position(0); musicBuffer.position(0); soundBuffer.position(0); engineBuffer.position(0); receiveBuffer.position(0); sendBuffer.position(0);
        // Catches the back key so keyDown can report it in slot 11 rather than the system handling
        // it.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);
        // Nativelib.PutContext receives the context, asset manager and current time before any
        // other native call here.
        Nativelib.PutContext(AppContext.context, AppContext.context.getResources().getAssets(),System.currentTimeMillis());
        network = new NetworkState();
        saveGame = new SaveGame(); Nativelib.InitCallListener(saveGame); SaveGameW.Initialize();
        musicController = new MusicController();
        soundController = new SoundController();
        // Resets music timing: pause stores lastTickMillis, and resume stores the time elapsed
        // since then in cycleMillis.
        MusicPlayer.playedMillis = 0;
        MusicPlayer.segmentStartMillis = System.currentTimeMillis();
        MusicPlayer.cycleMillis = 0;
        MusicPlayer.lastTickMillis = System.currentTimeMillis();
        new ResourceLoader();
    }
    /**
     * Slots: 0 width, 1 height, 2 the larger, 3-5 pointer 0 down flag and position, 6-8 the same
     * for pointer 1, 9 mode, 10 focus, 11 back key, 13 pending action, 14 pending status; 12 and
     * 15 are written -1 and read back after Nativelib.Iteration.
     */
    public final synchronized void pushState() {
        gameState.position(0);
        gameState.put(0,Gdx.graphics.getWidth());
        gameState.put(1,Gdx.graphics.getHeight());
        // E.g. 1080 by 1920 gives 1920.
        gameState.put(2,(Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getWidth() : Gdx.graphics.getHeight()));
        // A down flag is 1 only on the first frame after a pointer went down, because released is
        // cleared here; later frames give -1 while x/y keep updating.
        if(AppContext.touchTracker.released[0]) { gameState.put(3,1); AppContext.touchTracker.released[0] = false; } else gameState.put(3,-1);
        gameState.put(4,AppContext.touchTracker.xs[0]); gameState.put(5,AppContext.touchTracker.ys[0]);
        if(AppContext.touchTracker.released[1]) { gameState.put(6,1); AppContext.touchTracker.released[1] = false; } else gameState.put(6,-1);
        gameState.put(7,AppContext.touchTracker.xs[1]); gameState.put(8,AppContext.touchTracker.ys[1]);
        gameState.put(9,mode);
        if(focusFlags[0] && focusFlags[1]) gameState.put(10,1);
        else gameState.put(10,-1);
        gameState.put(11,backKey);
        gameState.put(12,-1);
        gameState.put(13,pendingAction);
        gameState.put(14,pendingStatus);
        gameState.put(15,-1);
        // Resets every one-shot input so the next frame sees -1 unless new input arrives.
        mode = -1;
        focusFlags[0] = false; focusFlags[1] = false;
        backKey = -1;
        pendingAction = -1;
        pendingStatus = -1;
    }

    public void render() {
        int adState;
        // Once paused is set by an exit request, each frame only clears the screen.
        if(paused) {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        } else {
            // Подготовка
            pushState();
            // Работа с сетью
            try {
                // In state 10 the network supplies a fresh snapshot; otherwise the last buffer is
                // passed again. readLength is in bytes, so dividing by 4 gives 4-byte values, e.g.
                // 160 bytes gives 40.
                if(NetworkState.btState == 10) receiveBuffer = network.getReceivedBuffer();
                Nativelib.takeData(receiveBuffer,ReceiveBuffer.readLength / 4,ReceiveBuffer.updateCount,NetworkState.btState,System.currentTimeMillis());
            } catch (Exception e) {
                Gdx.app.log("logo", "ERROR_1(managerNetwork)   " + e);
            }
            // Работа с игрой
            Nativelib.Iteration(AppContext.context,gameState, System.currentTimeMillis());
            Nativelib.GetStateAudio(musicBuffer,soundBuffer,engineBuffer);
            // Работа со звуком
            if(musicController != null) musicController.update(musicBuffer);
            if(soundController != null) soundController.update(soundBuffer,engineBuffer);
            try {
                Nativelib.sendData(sendBuffer,NetworkState.btState,System.currentTimeMillis());
                // Nativelib.sendData fills sendBuffer; it is handed to the network only in state
                // 10.
                if(NetworkState.btState == 10) network.sendBuffer(sendBuffer);
            } catch (Exception e) {
                Gdx.app.log("logo", "ERROR_1(managerNetwork)   " + e);
            }
            try {
                network.update();
            } catch (Exception e) {
                Gdx.app.log("logo","ERROR_2(managerNetwork)   " + e);
            }
            // A positive slot 12 ends the app: the frame is cleared, later frames skip the loop
            // via paused, and exit is requested.
            if(gameState.get(12) > 0) {
                paused = true;
                Gdx.gl.glClearColor(0, 0, 0, 1);
                Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
                Gdx.app.exit();
            }
            // Sleeps to cap the loop at about 60 frames per second before UI tasks are posted.
            limitFrameRate(60);
            // Slot 13 equal to 0 posts a UI-thread check whose result, 1 when connected, returns
            // through pendingAction on a later frame.
            if((int) gameState.get(13) == 0) {
                AndroidLauncher.instance.runOnUiThread(new MenuCheckTask(this));
            }
            adState = (int) gameState.get(14);
            // Slot 14 picks an ad task: 0 loads an ad, 1 reports its state, 2 shows it; results
            // return through pendingStatus.
            switch(adState) {
                case 0: AndroidLauncher.instance.runOnUiThread(new StartGameTask(this)); break;
                case 1: AndroidLauncher.instance.runOnUiThread(new StatusTask(this)); break;
                case 2: AndroidLauncher.instance.runOnUiThread(new StopTask(this)); break;
            }
            // Slot 15 equal to 1 posts a save task on the UI thread.
            if((int) gameState.get(15) == 1) {
                AndroidLauncher.instance.runOnUiThread(new SaveGameTask(this));
            }
        }
    }
    public void limitFrameRate(int intended) {
        if(intended > 0 ) {
            // Measured from when the previous call returned; e.g. target 1000/60 = 16 ms, so a 10
            // ms frame sleeps 6 ms, and a 20 ms frame sleeps not at all.
            frameTime = System.currentTimeMillis() - lastFrameTime;
            long targetFrame = 1000 / intended;
            if(frameTime < targetFrame) {
                try {
                    Thread.sleep(targetFrame - frameTime);
                } catch (InterruptedException ignored) { }
            }
            lastFrameTime = System.currentTimeMillis();
        }
    }
    public synchronized void pause() {
        Gdx.app.log("logo", "pause");
        MusicPlayer.lastTickMillis = System.currentTimeMillis();
        if(musicController != null) musicController.pause();
        if(soundController != null) soundController.pause();
        NetworkState.pauseFlag = 1;
        // Sets only the pause half of the focus flags; slot 10 needs resume to set the other half
        // before the next frame.
        focusFlags[0] = true;
        Nativelib.Finish(AppContext.context);
    }
    public synchronized void resume() {
        Gdx.app.log("logo", "resume");
        // cycleMillis holds the paused span, e.g. pause at 5,000 ms and resume at 8,000 ms stores
        // 3,000.
        MusicPlayer.cycleMillis = System.currentTimeMillis() - MusicPlayer.lastTickMillis;
        if(soundController != null) soundController.resume();
        // pauseFlag 1 makes DataSender put counter + 1 in its header; -1 makes it put -1.
        NetworkState.pauseFlag = -1;
        focusFlags[1] = true;
    }
    public synchronized void dispose() {
        Gdx.app.log("logo", "dispose");
        if(musicController != null) { musicController.stop(); musicController = null; }
        if(soundController != null) { soundController.stop(); soundController = null; }
        gameState = null;
        musicBuffer = null;
        soundBuffer = null;
        engineBuffer = null;
    }
    public boolean keyDown (int keycode) {
        // Only the back key is recorded; every input callback returns false, leaving events
        // unhandled, and touch comes from TouchHandler instead.
        if (keycode == Input.Keys.BACK) backKey=1;
        return false;
    }
    public boolean keyUp (int keycode) {
        return false;
    }
    public boolean keyTyped (char character) {
        return false;
    }
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        return false;
    }
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        return false;
    }
    public boolean touchDragged (int screenX, int screenY, int pointer) {
        return false;
    }
    public boolean mouseMoved (int screenX, int screenY) {
        return false;
    }
    public boolean scrolled (int amount) {
        return false;
    }
}
