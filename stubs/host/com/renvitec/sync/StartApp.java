package com.renvitec.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import unnamed.FirmwareServer;
import unnamed.SyncBoxStandIn;

/**
 * Stands in for the phone and its user: the start of the app (README "Starting the app"). With
 * Bluetooth and location on, the stand-in sync box in range and the stand-in firmware server up,
 * it launches the manifest's launcher activity and goes through the first run as a user does,
 * clicking the screens' own controls: splash, prepare (agree), scan (allow, add the box found),
 * name the box, the sync screen. It prints each screen it reaches with the texts it shows and
 * saves a picture of it, with any dialog on top, as target/start/n-Screen.png. A step that leads
 * nowhere in its time ends the walk, which says why. It is no test: surefire's default includes
 * do not name it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> screen;
    private String name;
    private int count;

    @Test
    public void start() throws Exception {
        SyncBoxStandIn.install("AA:BB:CC:DD:EE:01", "Sync Box", "SB01");
        FirmwareServer firmware = FirmwareServer.start();
        firmware.release("SB01", "1.1.0", List.of("Smoother music sync"), "SB01-1.1.0.bin", new byte[8192]);
        File[] old = new File("target/start").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        try {
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            openNext();
            click(R.string.agree);
            click(R.string.start);
            openNext();
            click(R.string.allow);
            grantPermissions();
            click(R.string.add);
            openNext();
            type("Living room");
            click(R.string.complete);
            openNext();
            System.out.println("The box is added; the start ends on the sync screen.");
        } catch (TimeoutException stop) {
            System.out.println("Stopped on " + name + ": " + stop.getMessage());
        } finally {
            firmware.stop();
        }
    }

    /** Opens the screen the intent names as the system does; prints what it shows and saves its picture. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> last = screen;
        if (last != null) last.pause();
        screen = Robolectric.buildActivity(type, intent).setup();
        name = type.getSimpleName();
        if (last != null) last.stop();
        if (last != null && last.get().isFinishing()) last.destroy();
        waitFor(null, 500, () -> null);
        View window = screen.get().getWindow().getDecorView(), dialog = top();
        System.out.println(++count + " " + name + ": " + texts(window) + (dialog == window ? "" : "\n  dialog: " + texts(dialog)));
        // The picture: the screen, dimmed under the top dialog drawn in its middle, as the user sees them.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialog != window) {
            canvas.drawColor(0x99000000);
            canvas.translate((window.getWidth() - dialog.getWidth()) / 2f, (window.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File file = new File("target/start", count + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void openNext() throws Exception {
        open(waitFor("no next screen", 20_000, () -> shadowOf(app).getNextStartedActivity()));
    }

    /** Clicks the control with this text in the top window, once it shows and is enabled. */
    private void click(int text) throws Exception {
        String label = app.getString(text);
        View view = waitFor("no \"" + label + "\" to click", 20_000,
                () -> first(v -> v instanceof TextView && v.isEnabled() && label.contentEquals(((TextView) v).getText())));
        System.out.println("  tap \"" + label + "\"" + (view.getRootView() == screen.get().getWindow().getDecorView() ? "" : " in the dialog"));
        view.performClick();
    }

    /** Once the field shows the name the app proposes, the user types another one. */
    private void type(String text) throws Exception {
        EditText field = (EditText) waitFor("no name proposed to type over", 5_000,
                () -> first(v -> v instanceof EditText && ((EditText) v).length() > 0));
        System.out.println("  type \"" + text + "\" over \"" + field.getText() + "\"");
        field.setText(text);
    }

    /** Answers the system's permission prompt: the user allows every permission asked for. */
    private void grantPermissions() throws Exception {
        ShadowActivity.PermissionsRequest request = waitFor("no permission asked for", 5_000,
                () -> shadowOf(screen.get()).getLastRequestedPermission());
        System.out.println("  allow " + request.requestedPermissions.length + " permissions in the system's prompt");
        shadowOf(app).getNextStartedActivity(); // the prompt, the system's own screen
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // each 0: PERMISSION_GRANTED
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Runs the app (the looper's clock keeping pace) until the answer comes; if none, ends the walk saying why. */
    private <T> T waitFor(String why, long millis, Supplier<T> answer) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = answer.get();
            if (value != null) return value;
            Thread.sleep(20);
        }
        if (why == null) return null;
        String toast = ShadowToast.getLatestToast() == null ? "" : " (last toast: \"" + ShadowToast.getTextOfLatestToast() + "\")";
        throw new TimeoutException(why + toast);
    }

    /** The window the user touches: the dialog shown last, else the screen. */
    private View top() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).reduce((older, newer) -> newer)
                .map(dialog -> dialog.getWindow().getDecorView()).orElse(screen.get().getWindow().getDecorView());
    }

    private View first(Predicate<View> which) {
        return shown(top(), new ArrayList<>()).stream().filter(which).findFirst().orElse(null);
    }

    private static String texts(View window) {
        return shown(window, new ArrayList<>()).stream().filter(v -> v instanceof TextView && ((TextView) v).length() > 0)
                .map(v -> ((TextView) v).getText().toString().replace('\n', ' ')).collect(Collectors.joining(" | "));
    }

    /** The views of a window that show, in drawing order. */
    private static List<View> shown(View view, List<View> views) {
        if (!view.isShown()) return views;
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), views);
        return views;
    }
}
