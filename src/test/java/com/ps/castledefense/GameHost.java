package com.ps.castledefense;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The device's part of a run under Robolectric, shared by the start and the tests: a landscape
 * screen, the launch from SplashActivity to CastleDefenseActivity, media info for the music, and
 * the game view's surface. The display shows frames at 60 Hz, in the tests only when the test lets
 * it, so that touches and checks fall between the game's ticks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = GameHost.GameSurface.class)
public abstract class GameHost {

    protected SplashActivity splash;
    protected ActivityController<CastleDefenseActivity> game;
    protected CastleDefenseView view;
    protected Screen screen;

    /** True for a display at 60 Hz; false lets the test step the frames. */
    protected boolean realTime() {
        return false;
    }

    @Before
    public void launch() throws Exception {
        resetStatics();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        long deadline = System.currentTimeMillis() + 60000;
        while (!splash.isFinishing()) {
            if (System.currentTimeMillis() > deadline) fail("the splash did not finish loading");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("loading at 100%");
        game = Robolectric.buildActivity(CastleDefenseActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        System.out.println("game activity created");
        view = game.get().findViewById(R.id.mainview);
        screen = ((GameSurface) Shadow.extract(view)).screen;
        screen.realTime = realTime();
        screen.setSize(view.getWidth(), view.getHeight());
        for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
            callback.surfaceCreated(screen);
            callback.surfaceChanged(screen, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        System.out.println("surface given: " + view.getWidth() + "x" + view.getHeight());
        // The game ticks once a display frame's time has passed since its loop began.
        Thread.sleep(20);
        frames(2);
        System.out.println("game thread running");
    }

    @After
    public void destroySurface() throws InterruptedException {
        for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
            callback.surfaceDestroyed(screen);
        }
        screen.realTime = true;
        screen.vsync.release(2);
        view.getThread().join(5000);
        assertFalse("the game thread runs on after its surface was destroyed", view.getThread().isAlive());
    }

    /** The game's static state as a new process has it. */
    private static void resetStatics() throws Exception {
        CastleDefenseView.title = true;
        CastleDefenseView.titleTransition = false;
        CastleDefenseView.lose = false;
        CastleDefenseView.tutorialScreen = false;
        CastleDefenseView.coinScreen = false;
        CastleDefenseView.kills = 0;
        CastleDefenseView.selectedDog = null;
        CastleDefenseView.selectedStickman = null;
        CastleDefenseView.selectedBomb = null;
        MainUI.converting = false;
        CoinUpgrades.displayAds = true;
        CastleDefenseActivity.account = null;
        Field account = GoogleSignIn.class.getDeclaredField("lastAccount");
        account.setAccessible(true);
        account.set(null, null);
        ((Map<?, ?>) field(LeaderboardsClient.class, null, "BEST_SCORES")).clear();
    }

    /**
     * Lets the display show n more frames and waits until the game has drawn them and waits for
     * the next, so that the test runs between two ticks.
     */
    protected void frames(int n) {
        if (screen.realTime) {
            LockSupport.parkNanos(n * Screen.FRAME_NANOS);
            return;
        }
        synchronized (screen) {
            awaitVsyncWait();
            screen.granted += n;
            screen.vsync.release(n);
            awaitVsyncWait();
        }
    }

    private void awaitVsyncWait() {
        long deadline = System.currentTimeMillis() + 30000;
        while (screen.waits <= screen.granted) {
            if (System.currentTimeMillis() > deadline || !view.getThread().isAlive()) {
                fail("the game thread stopped drawing");
            }
            try {
                screen.wait(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Shows one frame at a time until done holds, at most maxFrames. */
    protected void until(String what, int maxFrames, BooleanSupplier done) {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            frames(1);
        }
        assertTrue(what, done.getAsBoolean());
    }

    protected void touch(int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, (float) x, (float) y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void tap(double x, double y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected boolean played(int sound) {
        return shadowOf(CastleDefenseSounds.getSoundPool()).wasResourcePlayed(sound);
    }

    /** A field of the running game, which keeps its parts to itself. */
    @SuppressWarnings("unchecked")
    protected <T> T game(String name) {
        return (T) field(CastleDefenseView.class, view, name);
    }

    protected Upgrades upgrades() {
        return game("upgradeData");
    }

    protected List<CastleDefenseStickman> stickmen() {
        return game("stickmen");
    }

    /** A hit box of the title menu, by its field name. */
    protected RectF titleBox(String name) {
        return (RectF) field(TitleScreen.class, game("titleScreen"), name);
    }

    protected void tap(RectF box) {
        tap(box.centerX(), box.centerY());
    }

    /** Plays from the title: Play, then the fade into level 1. */
    protected void play() {
        tap(titleBox("playBox"));
        until("the title fades into the game", 60, () -> !CastleDefenseView.titleTransition);
    }

    /** Drops every zombie that comes until the level is cleared and the shop opens. */
    protected void clearLevel() {
        until("the level ends", 30000, () -> {
            CastleDefenseStickman zombie = liveZombie();
            if (zombie != null) drop(zombie, zombie.getCenterX());
            return upgrades().isOnUpgradeScreen();
        });
    }

    /** Plays, kills the first zombie, then lets the next one knock the weakened castle down. */
    protected void loseAfterOneKill() {
        play();
        CastleDefenseStickman first = nextZombie();
        drop(first, first.getCenterX());
        until("the dropped zombie dies", 100, first::isDead);
        upgrades().addHealth(0.5 - upgrades().getHealth());
        until("the castle falls", 3000, () -> CastleDefenseView.lose);
    }

    /** Waits for a live zombie that has walked onto the screen. */
    protected CastleDefenseStickman nextZombie() {
        until("a zombie walks in", 5000, () -> liveZombie() != null);
        return liveZombie();
    }

    private CastleDefenseStickman liveZombie() {
        for (CastleDefenseStickman s : stickmen()) {
            if (!s.isDead() && s.getTopLeftX() > 0 && s.physicsEngine.getYVelocity() == 0) return s;
        }
        return null;
    }

    /** Picks a zombie up, lifts it to the top of the screen at x and lets it go. */
    protected void drop(CastleDefenseStickman zombie, double x) {
        touch(MotionEvent.ACTION_DOWN, zombie.getCenterX(), zombie.getCenterY());
        touch(MotionEvent.ACTION_MOVE, x, 45);
        touch(MotionEvent.ACTION_MOVE, x, 45);
        touch(MotionEvent.ACTION_UP, x, 45);
    }

    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String drawnText(Canvas canvas) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        return text.toString();
    }

    protected void saveScreen(String name) throws IOException {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.shown().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("frame on screen saved to " + file);
    }

    /** A surface whose canvas draws into screen-sized bitmaps, paced by the display. */
    public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        static final long FRAME_NANOS = 1_000_000_000L / 60;
        final Semaphore vsync = new Semaphore(0);
        volatile boolean realTime;
        volatile long frameNanos = FRAME_NANOS;
        private long nextVsync;
        private Bitmap back, front;
        private Canvas shownCanvas;
        int waits, granted;

        void setSize(int width, int height) {
            back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /** A copy of the frame on screen, which the game may draw into once it is swapped back. */
        synchronized Bitmap shown() {
            return front.copy(front.getConfig(), false);
        }

        /** The text drawn in the frame on screen, one line each. */
        synchronized String shownText() {
            return drawnText(shownCanvas);
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            if (!realTime) {
                synchronized (this) {
                    waits++;
                    notifyAll();
                }
                vsync.acquireUninterruptibly();
            }
            LockSupport.parkNanos(nextVsync - System.nanoTime());
            nextVsync = Math.max(nextVsync, System.nanoTime()) + frameNanos;
            return new Canvas(back);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap drawn = back;
            back = front;
            front = drawn;
            shownCanvas = canvas;
        }
    }

    /** Hands the game view the Screen as its surface holder. */
    @Implements(SurfaceView.class)
    public static class GameSurface extends ShadowSurfaceView {
        final Screen screen = new Screen();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return screen;
        }
    }
}
