/*
 * Tests the favourites round trip: the DBAdapter table of favourite paths, the star toggle in the
 * viewer, and the launcher's Favourites grid, which lists only marked files that still exist.
 * Files, viewers and the launcher come from the savedFile, view and launch helpers in
 * MainActivityTest, and storage is granted before each test.
 */
package com.ar.ixlefen.maker.galaxy.s;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ar.ixlefen.maker.galaxy.s.activity.ImageSlideAllActivity;
import com.ar.ixlefen.maker.galaxy.s.activity.ImageSlideFavActivity;
import com.ar.ixlefen.maker.galaxy.s.activity.MainActivity;
import com.ar.ixlefen.maker.galaxy.s.database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.drawableId;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.grantStorage;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.idle;
import static com.ar.ixlefen.maker.galaxy.s.MainActivityTest.launch;
import static com.ar.ixlefen.maker.galaxy.s.MainActivityTest.savedFile;
import static com.ar.ixlefen.maker.galaxy.s.MainActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        // Granted again before every test, as in the editor tests, because shadow state resets
        // between tests.
        grantStorage();
    }

    @Test
    public void dbAdapterSavesListsFindsAndDeletes() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.saveEmojiPath("/a.png");
        db.saveEmojiPath("/b.png");
        // Saving a path twice stores two rows, because the table does not remove duplicates;
        // getImages therefore counts 3.
        db.saveEmojiPath("/a.png");
        assertEquals(3, db.getImages().getCount());
        // getString is read without moveToFirst, so the cursor returned by getSingleEmojiPath must
        // already sit on its row, in the emoji_path column.
        Cursor b = db.getSingleEmojiPath("/b.png");
        assertEquals(1, b.getCount());
        assertEquals("/b.png", b.getString(b.getColumnIndex("emoji_path")));
        assertEquals(0, db.getSingleEmojiPath("/c.png").getCount());

        // Deleting by path removes both "/a.png" rows and leaves only "/b.png": 3 − 2 = 1.
        db.deleteSingleEmojiPath("/a.png");
        assertEquals(0, db.getSingleEmojiPath("/a.png").getCount());
        assertEquals(1, db.getImages().getCount());
        db.deleteImagesData();
        assertEquals(0, db.getImages().getCount());
    }

    private static int favIcon(ImageSlideAllActivity viewer) {
        return drawableId((ImageView) viewer.findViewById(R.id.ivFav));
    }

    /** The Favourites tab of the launcher, reloaded as it is when the launcher comes back. */
    private static RecyclerView favourites(ActivityController<MainActivity> launcher) {
        ((TabLayout) launcher.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // A pause and a resume is what the launcher goes through when the viewer closes. The
        // favourites list reloads on resume, and idle lets the grid lay out.
        launcher.pause().resume();
        idle();
        return launcher.get().findViewById(R.id.recyclerViewFav);
    }

    @Test
    public void aFavouriteMarkedInTheViewerShowsInTheFavouritesTab() throws Exception {
        File kept = savedFile("IMG_20260101_000000.png", 60);
        File gone = savedFile("IMG_20260101_000001.png", 0);
        // The viewer does not open on page 0, since moving to page 0 afterwards changes the icon.
        // Marking the first page shown and then page 0 makes both files favourites.
        ImageSlideAllActivity viewer = view(ImageSlideAllActivity.class, "no", kept, gone).get();
        assertEquals(R.drawable.ic_fav_off, favIcon(viewer));
        viewer.findViewById(R.id.ivFav).performClick();
        assertEquals(R.drawable.ic_fav_on, favIcon(viewer));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals(R.drawable.ic_fav_off, favIcon(viewer));
        viewer.findViewById(R.id.ivFav).performClick();
        // Deleting a marked file leaves its row in the table, yet the grid must list only the file
        // still on disk.
        gone.delete();

        ActivityController<MainActivity> launcher = launch();
        RecyclerView grid = favourites(launcher);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Clicking the one cell opens the favourites viewer at position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ImageSlideFavActivity.class.getName(), opened.getComponent().getClassName());
        // Collections.singletonList equals any List with the same single element, so the ArrayList
        // extra is compared by its content.
        assertEquals(Collections.singletonList(kept), opened.getSerializableExtra("images"));
        assertEquals(0, opened.getIntExtra("position", -1));
    }

    @Test
    public void unmarkingInTheFavouritesViewerEmptiesTheTab() throws Exception {
        File file = savedFile("IMG_20260101_000000.png", 0);
        // Marked directly through DBAdapter, so the launcher lists the file without a viewer ever
        // opening.
        new DBAdapter(RuntimeEnvironment.getApplication()).saveEmojiPath(file.getAbsolutePath());
        ActivityController<MainActivity> launcher = launch();
        assertEquals(1, favourites(launcher).getAdapter().getItemCount());

        // The favourites viewer starts with the icon on, because the row exists, and one click
        // deletes that row.
        ImageSlideAllActivity viewer = view(ImageSlideFavActivity.class, "no", file).get();
        assertEquals(R.drawable.ic_fav_on, favIcon(viewer));
        viewer.findViewById(R.id.ivFav).performClick();
        assertEquals(R.drawable.ic_fav_off, favIcon(viewer));

        RecyclerView grid = favourites(launcher);
        // With its only row gone, the grid is empty and hidden, and the empty-state text in the
        // same parent is shown in its place.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, ((View) grid.getParent()).findViewById(R.id.tv_no_images).getVisibility());
    }
}
