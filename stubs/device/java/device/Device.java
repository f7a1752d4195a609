// Stand-in for the device around a libGDX activity under Robolectric: installer, media decoder, GL thread, touch screen, keys.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Device {
    /** The UCCI engine the installer puts in the app's native library folder. */
    static final String ENGINE = "/usr/games/fairy-stockfish";
    static final int FRAME_MS = 16;

    public final Activity activity;
    private final GL20 gl = Gpu.create();
    private int width, height;

    private Device(Activity activity) {
        this.activity = activity;
    }

    /** Starts the activity on a screen of width x height pixels (a UI mode such as "-television" may follow) and draws its first frame. */
    public static Device start(Class<? extends Activity> launcher, int width, int height, String qualifiers) {
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-" + (width > height ? "land" : "port") + qualifiers + "-mdpi");
        install(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Device device = new Device(Robolectric.buildActivity(launcher).setup().get());
        device.frames(1);
        return device;
    }

    /** The installer: the engine as libgdx-util.so in the package's native library folder and in its files folder. */
    private static void install(Application app) {
        File lib = new File(app.getFilesDir().getParentFile(), "lib");
        try {
            for (File dir : new File[] {lib, app.getFilesDir()}) {
                dir.mkdirs();
                Files.deleteIfExists(new File(dir, "libgdx-util.so").toPath());
                // A device's installer extracts the library from the package; here the file is
                // only a link to the engine binary.
                Files.createSymbolicLink(new File(dir, "libgdx-util.so").toPath(), Paths.get(ENGINE));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.nativeLibraryDir = lib.getPath();
    }

    /** The GL thread: n frames, each running the main looper for a frame's time, then the renderer (sized to the view). */
    public void frames(int n) {
        // A device draws continuously; here frames are drawn only while a test calls this.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
            View view = graphics.getView();
            int w = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
            int h = view.getHeight() > 0 ? view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
            if (w != width || h != height) {
                width = w;
                height = h;
                // Unlike GLSurfaceView, this never calls onSurfaceCreated: the GL is handed over
                // directly before each size change.
                graphics.setGL20(gl);
                graphics.onSurfaceChanged((GL10) gl, w, h);
            }
            graphics.onDrawFrame((GL10) gl);
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Frames for s seconds of real time (the engine and libGDX's timers run on their own threads). */
    public void seconds(double s) {
        for (long end = System.nanoTime() + (long) (s * 1e9); System.nanoTime() < end; ) frames(1);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** A finger on the libGDX view at (x, y), view pixels from its top left; down and up a frame apart. */
    public void tap(float x, float y) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** Taps the middle of the first actor on screen with this name (or screen field name) or text; false if none shows. */
    public boolean tap(String nameOrText) {
        Actor actor = find(nameOrText);
        if (actor == null) return false;
        Vector2 p = center(actor);
        tap(p.x, p.y);
        return true;
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    public void key(int keyCode) {
        focus();
        // These events carry time 0, where a device stamps its key events with their uptime.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(2);
    }

    /** Text as the on-screen keyboard commits it, to the focused field. */
    public void type(String text) {
        focus();
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        frames(2);
    }

    private void focus() {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        if (!view.hasFocus()) view.requestFocus();
    }

    /** The game's current screen, or null. */
    public Screen screen() {
        Object listener = Gdx.app.getApplicationListener();
        return listener instanceof Game ? ((Game) listener).getScreen() : null;
    }

    /** The stages the current screen holds. */
    public List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        for (Map.Entry<Object, String> e : fields(screen()).entrySet()) {
            if (e.getKey() instanceof Stage) stages.add((Stage) e.getKey());
        }
        return stages;
    }

    /** The actors on screen: visible, with their parents, and centred inside the view. */
    public List<Actor> actors() {
        List<Actor> actors = new ArrayList<>();
        for (Stage stage : stages()) collect(stage.getRoot(), actors);
        return actors;
    }

    public Actor find(String nameOrText) {
        Map<Object, String> fields = fields(screen());
        Actor byText = null;
        for (Actor a : actors()) {
            if (nameOrText.equals(a.getName()) || nameOrText.equals(fields.get(a))) return a;
            if (byText == null && nameOrText.equals(text(a))) byText = a;
        }
        return byText;
    }

    /** What the screen shows: its class, the view's size and place, then each label, text field, image from a file, named or
     *  screen-held actor with its middle in view pixels;
     *  then the activities it started since last asked. */
    public String describe() {
        Screen screen = screen();
        int[] at = new int[2];
        ((AndroidGraphics) Gdx.graphics).getView().getLocationOnScreen(at);
        android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
        StringBuilder out = new StringBuilder(screen == null ? "(no screen)" : screen.getClass().getName())
                .append(' ').append(width).append('x').append(height).append(" at ").append(at[0]).append(',').append(at[1])
                .append(" on ").append(display.widthPixels).append('x').append(display.heightPixels)
                .append(display.widthPixels > display.heightPixels ? " landscape" : " portrait")
                .append((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ? " fullscreen" : "")
                .append('\n');
        Map<Object, String> fields = fields(screen);
        for (Actor a : actors()) {
            String name = a.getName() != null ? a.getName() : fields.get(a);
            String text = text(a);
            String file = null;
            if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
                TextureData data = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture().getTextureData();
                if (data instanceof FileTextureData) file = ((FileTextureData) data).getFileHandle().path();
            }
            if (name == null && text == null && file == null) continue;
            Vector2 p = center(a);
            out.append("  ").append(a.getClass().getSimpleName());
            if (name != null) out.append(' ').append(name);
            if (text != null) out.append(" \"").append(text).append('"');
            if (file != null) out.append(" (").append(file).append(')');
            out.append(" @").append(Math.round(p.x)).append(',').append(Math.round(p.y));
            if (a instanceof Button && ((Button) a).isChecked()) out.append(" checked");
            if (a instanceof Button && ((Button) a).isDisabled()) out.append(" disabled");
            out.append('\n');
        }
        for (android.content.Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) out.append("  started ").append(i).append('\n');
        if (activity.isFinishing()) out.append("  finishing\n");
        return out.toString();
    }

    private void collect(Actor actor, List<Actor> out) {
        if (!actor.isVisible() || actor.getColor().a == 0) return;
        Vector2 p = center(actor);
        if (actor.getStage() != null && actor.getParent() != null && p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) out.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, out);
        }
    }

    private static String text(Actor a) {
        if (a instanceof Label) return ((Label) a).getText().toString();
        if (a instanceof TextField) return ((TextField) a).getText();
        return null;
    }

    private static Vector2 center(Actor a) {
        return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    /** The values of the object's fields (its classes' own, then its superclasses'), arrays opened, each with its field name. */
    private static Map<Object, String> fields(Object owner) {
        Map<Object, String> names = new IdentityHashMap<>();
        for (Class<?> c = owner == null ? Object.class : owner.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(owner);
                    if (v instanceof Object[]) {
                        Object[] items = (Object[]) v;
                        for (int i = 0; i < items.length; i++) if (items[i] != null) names.putIfAbsent(items[i], f.getName() + "[" + i + "]");
                    } else if (v != null) {
                        names.putIfAbsent(v, f.getName());
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field this JVM will not open is left out
                }
            }
        }
        return names;
    }
}
