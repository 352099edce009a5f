/*
 * Helpers shared by the Robolectric tests. startEditor builds the editor with a type extra and
 * then drains the main looper, so setup that depends on layout has already run when a test begins.
 * drawableId tells which resource a view's drawable was made from, and savedDir gives the folder
 * that the save tests inspect.
 */
package com.ar.ixlefen.maker.galaxy.s;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.ar.ixlefen.maker.galaxy.s.activity.EmojiEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app as a device runs it (storage granted), and reads of its screens.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Storage as a device has it for this app: mounted, and both permissions granted. */
    public static void grantStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The intent that a device's launcher starts the app with. */
    public static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Runs what the main looper has queued: layout passes, global-layout callbacks, posts. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as the launcher opens it, laid out. */
    public static EmojiEditorActivity startEditor(String type) {
        // setup() drives create, start, postCreate, resume and visible; the idle call after it
        // runs the global-layout callbacks that need measured views.
        EmojiEditorActivity activity = Robolectric.buildActivity(EmojiEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmojiEditorActivity.class).putExtra("type", type))
                .setup().get();
        idle();
        return activity;
    }

    public static int drawableId(ImageView view) {
        // Works only for drawables inflated from a resource id. getCreatedFromResId returns that
        // id, which the tests compare with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The folder that the editor saves into and the gallery lists. */
    public static File savedDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EmojiMaker");
    }
}
