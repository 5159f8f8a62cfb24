/*
 * Lets tests play the game without a window. The constructor builds the headless application, then
 * replaces the GL, graphics and input statics with its own, clears the stored preferences unless
 * told to keep them, and creates the game. Tests then advance frames themselves, wait on
 * conditions with a wall-clock limit, send input to whichever processor the current screen
 * registered, and reach private fields by name through reflection to read state, force dice rolls
 * and place tokens.
 */
package com.valvanor.ludo;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valvanor.ludo.actors.Dice;
import com.valvanor.ludo.actors.Token;
import com.valvanor.ludo.screens.DashboardScreen;
import com.valvanor.ludo.screens.PlayingScreen;
import com.valvanor.ludo.stubs.PlatformStub;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game on libGDX's headless backend, with a GL that does nothing but report its
 * shaders as compiled. The test thread drives it: frames with a fixed delta, touches and keys
 * through the input processor that the shown screen set.
 */
public class GameHarness {

    /**
     * Every frame reports this delta, so tweens and stage actions advance by the same amount per
     * frame however fast the test thread runs.
     */
    public static final float DELTA = 1 / 60f;

    private static class TestApplication extends HeadlessApplication {

        TestApplication(Ludo ludo, HeadlessApplicationConfiguration config) {
            super(ludo, config);
        }

        // The test thread renders instead of the backend's own loop.
        @Override
        protected void mainLoop() {
        }
    }

    public final Ludo ludo = new Ludo(new PlatformStub());
    private final TestApplication app;

    public GameHarness() {
        this(true);
    }

    /**
     * A start that keeps the preferences stands for the next run of the game.
     */
    public GameHarness(boolean clearPreferences) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/ludo-tests/";
        // Built first, because its constructor fills the Gdx statics; the replacements below come
        // after it so they are not overwritten.
        app = new TestApplication(ludo, config);
        // Shader and program status queries write 1 only for compile and link status, so shaders
        // count as compiled and linked; any other parameter reads 0.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class[]{GL20.class}, (proxy, method, args) -> {
                    if (method.getName().matches("glGet(Shader|Program)iv")) {
                        int pname = (Integer) args[1];
                        boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        ((IntBuffer) args[2]).put(0, ok ? 1 : 0);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        // Non-zero, so created textures, buffers and shaders get usable handles;
                        // glGetError's 0 means no error.
                        return method.getName().equals("glGetError") ? 0 : 1;
                    }
                    return type == boolean.class ? false : type == String.class ? "" : null;
                });
        // The same size as the stage's world, so screen and stage coordinates differ only in the
        // flipped y axis.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 960;
            }

            @Override
            public int getHeight() {
                return 1520;
            }

            @Override
            public float getDeltaTime() {
                return DELTA;
            }
        };
        // MockInput drops the processor it is given, so this one keeps what GameScreen.show sets
        // and what click, key and type read back.
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        // A fresh harness sees the default of on for sound and music; the false path keeps what an
        // earlier harness stored.
        if (clearPreferences) {
            Gdx.app.getPreferences("ludo").clear();
            Gdx.app.getPreferences("ludo").flush();
        }
        // Called by hand, since the empty mainLoop runs none of the application's lifecycle.
        ludo.create();
    }

    /**
     * One frame: the runnables posted to the render thread, then the game's render.
     */
    public void frame() {
        // Runnables run first, as in the backend's loop, so work posted to the render thread
        // (libGDX Timer tasks among it) takes effect before this frame's render.
        app.executeRunnables();
        ludo.render();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /**
     * Renders frames until the condition holds; the turn timers count real time, so each frame
     * also lets a little time pass.
     */
    public void until(String what, BooleanSupplier condition) {
        // After twenty seconds of wall-clock time the assertion fails the test, naming what was
        // awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frame();
            // The sleep lets real time reach the Timer's deadlines; each loop takes at least 4 ms,
            // so a 0.5 s timer is due within about 125 loops.
            sleep(4);
        }
    }

    public void idle(float seconds) {
        // Runs for a fixed wall-clock time whatever happens; the cast drops fractions of a
        // millisecond, so 0.3 seconds becomes 300 ms.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            frame();
            sleep(4);
        }
    }

    public boolean isRunning() {
        // Exit is applied through a posted runnable, so a frame has to run before this reads
        // false.
        return get(app, "running");
    }

    public void click(Actor actor) {
        // The actor's centre, taken to stage and then to screen coordinates, so the touch lands on
        // the actor through the stage's own hit test.
        Vector2 point = actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        InputProcessor input = Gdx.input.getInputProcessor();
        // Pointer 0 and the left button; down then up at the same point is what scene2d's
        // ClickListener counts as a click.
        input.touchDown((int) point.x, (int) point.y, 0, Buttons.LEFT);
        input.touchUp((int) point.x, (int) point.y, 0, Buttons.LEFT);
    }

    public void key(int keycode) {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.keyDown(keycode);
        input.keyUp(keycode);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            // Each char arrives as a keyTyped, so a backspace char reaches a focused TextField as
            // a deletion.
            Gdx.input.getInputProcessor().keyTyped(c);
        }
    }

    public DashboardScreen dashboard() {
        until("the main menu", () -> ludo.getScreen() instanceof DashboardScreen);
        return (DashboardScreen) ludo.getScreen();
    }

    /**
     * Plays from the main menu as a user does: Computer or Multiplayer, the seat count, Play.
     */
    public PlayingScreen play(int players, boolean computer) {
        DashboardScreen menu = dashboard();
        click(get(menu, computer ? "btnComputer" : "btnMultiplayer"));
        click(get(menu, "lbl" + players + "Player"));
        click(get(menu, "btnPlay"));
        until("the board", () -> ludo.getScreen() instanceof PlayingScreen);
        return (PlayingScreen) ludo.getScreen();
    }

    /**
     * Makes the dice roll the given value from now on.
     */
    public static void rollNext(Dice dice, final int value) {
        set(dice, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                // A bound of 6 returns value - 1 (5 for a six); every other bound returns 0.
                return bound == 6 ? value - 1 : 0;
            }
        });
    }

    public static void setCursor(Token token, int cursor) {
        set(token, "cursorPosition", cursor);
    }

    public static void setCursors(Token[] tokens, int... cursors) {
        for (int i = 0; i < tokens.length; i++) {
            // cursors needs at least tokens.length entries; extra ones, such as the enemy and roll
            // columns DiceTest passes, are ignored.
            setCursor(tokens[i], cursors[i]);
        }
    }

    public static boolean isAnimating(Token token) {
        return get(token, "isAnimating");
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            return (T) field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String name) {
        // Walks up from the runtime class, so fields declared in a superclass are found; the first
        // match wins, so a subclass field hides one of the same name above it.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the loop then carries on.
            Thread.currentThread().interrupt();
        }
    }
}
