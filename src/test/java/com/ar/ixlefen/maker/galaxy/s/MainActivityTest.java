/*
 * Robolectric tests for the launcher and the image viewer. They check that the boy and girl
 * buttons start the editor with a "type" extra, and that the all tab lists saved files newest
 * first and opens the slide viewer at the tapped file. They also check that a denied storage
 * request is not asked again on resume, and that the viewer's back button depends on its "backTo"
 * extra. Each test starts with storage granted. The static helpers build the launcher, the viewer
 * and backdated files in the save folder, and other tests can share them.
 */
package com.ar.ixlefen.maker.galaxy.s;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ar.ixlefen.maker.galaxy.s.activity.EmojiEditorActivity;
import com.ar.ixlefen.maker.galaxy.s.activity.ImageSlideAllActivity;
import com.ar.ixlefen.maker.galaxy.s.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.grantStorage;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.idle;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.savedDir;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Storage is granted before every test. The denial test revokes it again afterwards,
        // inside its own body.
        grantStorage();
    }

    /** The launcher as the package's launch intent starts it. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, AppTestSupport.launchIntent()).setup();
        idle();
        return controller;
    }

    /** A file in the save folder, last changed the given seconds ago. */
    static File savedFile(String name, int secondsAgo) throws Exception {
        // The folder may not exist yet on a fresh test file system; if it already exists, mkdirs
        // returns false and that result is ignored.
        savedDir().mkdirs();
        File file = new File(savedDir(), name);
        // An empty file is enough, because only the name and the modification time matter to these
        // tests.
        new FileOutputStream(file).close();
        // The 1000L makes the product a long. For example, 3,000,000 seconds times 1000 is past
        // the int range, so an int product would wrap. Backdating controls the sort order: 3600
        // makes the file an hour older than one saved now.
        file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000L);
        return file;
    }

    @Test
    public void boyAndGirlOpenTheEditorWithTheirSet() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btnBoy).performClick();
        // getNextStartedActivity takes the intent off the queue, so the call for the girl button
        // gets the girl's intent rather than the boy's again.
        Intent boy = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiEditorActivity.class.getName(), boy.getComponent().getClassName());
        assertEquals("boys", boy.getStringExtra("type"));
        activity.findViewById(R.id.btnGirl).performClick();
        assertEquals("girls", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void allTabListsSavedEmojisNewestFirst() throws Exception {
        ActivityController<MainActivity> controller = launch();
        View all = controller.get().findViewById(R.id.recyclerViewAll);
        // With nothing saved yet, the grid is hidden and the empty label, found through the grid's
        // parent, is shown.
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, ((View) all.getParent()).findViewById(R.id.tv_no_images).getVisibility());

        File older = savedFile("IMG_20260101_000000.png", 3600);
        startEditor("boys").findViewById(R.id.ivSave).performClick();
        // Exactly one file besides the backdated one exists after the editor's save, so index 0 is
        // the new one.
        File saved = savedDir().listFiles((dir, name) -> !name.equals(older.getName()))[0];
        // Pausing and resuming is what makes the launcher pick up the new file; the grid shows two
        // items only after this.
        controller.pause().resume();
        idle();

        RecyclerView grid = (RecyclerView) all;
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is the older file, because the list is newest first.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ImageSlideAllActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the whole list in grid order, with the tapped index as "position"
        // and "no" as "backTo".
        assertEquals(Arrays.asList(saved, older), viewer.getSerializableExtra("images"));
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals("no", viewer.getStringExtra("backTo"));
    }

    @Test
    public void aDeniedStorageRequestIsNotAskedAgainWhenTheDialogCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);

        // The pause stands in for the system permission dialog covering the activity. The denied
        // result is then delivered before the resume.
        controller.pause();
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        // assertSame proves no new request was made on resume, because the last recorded request
        // is still the very object from launch.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    /**
     * The viewer starts on the last file given, so with two files "position" is 1. The cast is
     * unchecked because buildActivity is typed by the subclass passed in.
     */
    static ActivityController<ImageSlideAllActivity> view(Class<? extends ImageSlideAllActivity> type,
                                                          String backTo, File... files) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("images", new ArrayList<>(Arrays.asList(files))).putExtra("position", files.length - 1)
                .putExtra("backTo", backTo);
        ActivityController<ImageSlideAllActivity> controller =
                (ActivityController<ImageSlideAllActivity>) Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    @Test
    public void viewerBackGoesToTheLauncherAfterASaveAndToTheGridOtherwise() throws Exception {
        // The 60 and 0 seconds give the two files distinct modification times, the second being
        // the newer.
        File first = savedFile("IMG_20260101_000000.png", 60);
        File second = savedFile("IMG_20260101_000001.png", 0);

        ImageSlideAllActivity afterSave = view(ImageSlideAllActivity.class, "yes", first, second).get();
        ViewPager pages = afterSave.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        afterSave.findViewById(R.id.ivNavBack).performClick();
        Intent home = shadowOf(afterSave).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The launcher is started with FLAG_ACTIVITY_CLEAR_TOP, and the viewer finishes itself as
        // well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(afterSave.isFinishing());

        ImageSlideAllActivity fromGrid = view(ImageSlideAllActivity.class, "no", first, second).get();
        fromGrid.findViewById(R.id.ivNavBack).performClick();
        // Coming from the grid, back only finishes the viewer and starts nothing.
        assertNull(shadowOf(fromGrid).getNextStartedActivity());
        assertTrue(fromGrid.isFinishing());
    }
}
