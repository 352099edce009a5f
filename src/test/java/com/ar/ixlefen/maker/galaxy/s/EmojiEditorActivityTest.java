/*
 * Drives the emoji editor under Robolectric as a user would. It checks the screen through the
 * resource ids of drawables, colour filters, visibilities, the files written and the intents
 * started. Storage is granted before each test, so saves reach the file system unless a test
 * denies the permissions again. Part views and editor tabs share one order, face through
 * sunglasses, and PARTS, TAB_ICONS and the tables in each test all follow it by index.
 */
package com.ar.ixlefen.maker.galaxy.s;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ar.ixlefen.maker.galaxy.s.activity.EmojiEditorActivity;
import com.ar.ixlefen.maker.galaxy.s.activity.EmojiMakerApplication;
import com.ar.ixlefen.maker.galaxy.s.activity.ImageSlideAllActivity;
import com.ar.ixlefen.maker.galaxy.s.fragment.EyesFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.FaceFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.HairFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.IbrosFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.LipsFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.NoseFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.SunGlassesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.drawableId;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.grantStorage;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.idle;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.savedDir;
import static com.ar.ixlefen.maker.galaxy.s.AppTestSupport.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmojiEditorActivityTest {

    /**
     * The seven part views in tab order: PARTS[i] is the part that tab i edits.
     */
    private static final int[] PARTS = {R.id.ivFace, R.id.ivEye, R.id.ivIbros, R.id.ivLips, R.id.ivNose,
            R.id.ivHair, R.id.ivSunGlasses};
    /**
     * The icons expected on tabs 0 to 6, in the same order as PARTS.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_tab_face, R.drawable.ic_tab_eyes,
            R.drawable.ic_tab_ibros, R.drawable.ic_tab_lips, R.drawable.ic_tab_big_nose,
            R.drawable.ic_tab_hair, R.drawable.ic_tab_sunglasses};

    @Before
    public void setUp() {
        // Granted again before every test because Robolectric resets shadow state between tests;
        // the permission test then denies the permissions itself.
        grantStorage();
    }

    @Test
    public void opensEachSetOnItemOneWithSevenIconTabs() {
        // Row 0 is the boys set and row 1 the girls set. Column p is the drawable that part p must
        // show when the editor opens, the _1 drawable of that set.
        int[][] firsts = {
                {R.drawable.ic_boy_face_1, R.drawable.ic_boy_eye_1, R.drawable.ic_boy_ibros_1,
                        R.drawable.ic_boy_lips_1, R.drawable.ic_boy_nose_1, R.drawable.ic_boy_hair_1,
                        R.drawable.ic_boy_goggles_1},
                {R.drawable.ic_girl_face_1, R.drawable.ic_girl_eye_1, R.drawable.ic_girl_ibro_1,
                        R.drawable.ic_girl_lip_1, R.drawable.ic_girl_nose_1, R.drawable.ic_girl_hair_1,
                        R.drawable.ic_girl_goggles_1}};
        String[] types = {"boys", "girls"};
        String[] titles = {"Boy", "Girl"};
        // t indexes types, titles and firsts together, so the three arrays must stay in step.
        for (int t = 0; t < 2; t++) {
            EmojiEditorActivity activity = startEditor(types[t]);
            // The title comes from the type extra: "boys" shows Boy and "girls" shows Girl.
            assertEquals(titles[t], ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
            for (int p = 0; p < PARTS.length; p++) {
                // Every part is filled when the editor opens, so a freshly opened editor never
                // starts empty.
                assertEquals(firsts[t][p], drawableId((ImageView) activity.findViewById(PARTS[p])));
            }
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            assertEquals(7, tabs.getTabCount());
            for (int i = 0; i < 7; i++) {
                // Each tab uses a custom view that holds ivTab, so the icon is read from that view
                // rather than from the tab's own icon.
                ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.ivTab);
                assertEquals(TAB_ICONS[i], drawableId(icon));
                // Only the selected tab, which is 0 on open, is tinted with the stripe colour; the
                // other tabs are tinted white. Both use SRC_ATOP, which keeps the icon's own
                // alpha.
                int colour = activity.getResources().getColor(i == 0 ? R.color.tab_stripe : R.color.white);
                // assertEquals depends on the filter comparing by colour and mode rather than by
                // identity, since a new instance is compared.
                assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
            }
        }
    }

    /** The grid of the selected tab, laid out. */
    private static RecyclerView grid(EmojiEditorActivity activity, int tab, Class<? extends Fragment> type) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Drains the looper so that the newly selected page's fragment exists and its grid has
        // been measured before the search below.
        idle();
        // The search is by fragment class, not by page index, because the pager keeps neighbouring
        // pages alive. The fragment's root view is the RecyclerView itself.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView();
            }
        }
        // Fails the test with the class name of the missing fragment rather than with a null
        // pointer later on.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ImageView item(RecyclerView grid, int position) {
        // The item must be bound on screen, because findViewHolderForAdapterPosition gives null
        // for an item that is not laid out; the root view of each cell is the ImageView.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachTabPicksItsOwnPart() {
        EmojiEditorActivity activity = startEditor("girls");
        // Each row holds the fragment class, the grid's item count, the thumbnail at position 2,
        // and the full drawable that a click on position 2 puts on the part. Position 0 is the
        // none cell, so position 2 maps to the _2 drawables.
        Object[][] tabs = {
                {FaceFragment.class, 4, R.drawable.ic_girl_face_2_thumb, R.drawable.ic_girl_face_2},
                {EyesFragment.class, 12, R.drawable.ic_girl_eye_2_thumb, R.drawable.ic_girl_eye_2},
                {IbrosFragment.class, 11, R.drawable.ic_girl_ibro_2_thumb, R.drawable.ic_girl_ibro_2},
                {LipsFragment.class, 14, R.drawable.ic_girl_lip_2_thumb, R.drawable.ic_girl_lip_2},
                {NoseFragment.class, 9, R.drawable.ic_girl_nose_2_thumb, R.drawable.ic_girl_nose_2},
                {HairFragment.class, 14, R.drawable.ic_girl_hair_2_thumb, R.drawable.ic_girl_hair_2},
                {SunGlassesFragment.class, 13, R.drawable.ic_girl_goggles_2_thumb, R.drawable.ic_girl_goggles_2}};
        // i serves as both the tab index and the row index, so the rows must follow tab order.
        for (int i = 0; i < tabs.length; i++) {
            RecyclerView grid = grid(activity, i, (Class<? extends Fragment>) tabs[i][0]);
            assertEquals(tabs[i][1], grid.getAdapter().getItemCount());
            assertEquals(R.drawable.ic_none, drawableId(item(grid, 0)));
            assertEquals(tabs[i][2], drawableId(item(grid, 2)));
            // Checks that the cell was measured and laid out rather than left at zero height.
            assertTrue(item(grid, 2).getHeight() > 0);

            ImageView part = activity.findViewById(PARTS[i]);
            // Picking position 2 swaps the part to that item's full drawable and tags it "img".
            // Picking position 0 then sets a transparent drawable tagged "none", so every part is
            // empty by the end of the loop.
            item(grid, 2).performClick();
            assertEquals(tabs[i][3], drawableId(part));
            assertEquals("img", part.getTag());
            item(grid, 0).performClick();
            assertEquals(R.drawable.ic_none_transparant, drawableId(part));
            assertEquals("none", part.getTag());
        }
    }

    /**
     * Each colour cell holds a circle to click and a selection marker, both found by id inside
     * child i.
     */
    private static ImageView marker(LinearLayout circles, int i) {
        return circles.getChildAt(i).findViewById(R.id.iv_color_select);
    }

    @Test
    public void colourTintsTheFaceUntilANewFaceIsPicked() {
        EmojiEditorActivity activity = startEditor("boys");
        ImageView face = activity.findViewById(R.id.ivFace);
        LinearLayout circles = activity.findViewById(R.id.ll_circle_color);
        String[] colours = activity.getResources().getStringArray(R.array.al_color);
        // The row has one circle for each entry of the al_color array, in array order, so child i
        // tints with colours[i].
        assertEquals(colours.length, circles.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsColor).getVisibility());

        View circle = circles.getChildAt(2).findViewById(R.id.iv_color_circle);
        // A positive width shows that the colour row was built and measured by the idle call in
        // startEditor before the click.
        assertTrue(circle.getWidth() > 0);
        circle.performClick();
        // Each entry goes through Color.parseColor, so it must be a form that parser accepts, such
        // as #RRGGBB; the tint mode is SRC_ATOP, as on the tab icons.
        assertEquals(new PorterDuffColorFilter(android.graphics.Color.parseColor(colours[2]), PorterDuff.Mode.SRC_ATOP),
                face.getColorFilter());
        // Only the clicked circle shows its marker: circle 2 is visible and circle 1 is gone.
        assertEquals(View.VISIBLE, marker(circles, 2).getVisibility());
        assertEquals(View.GONE, marker(circles, 1).getVisibility());

        RecyclerView faces = grid(activity, 0, FaceFragment.class);
        // Picking a new face clears the tint and hides the marker, so a colour stays only on the
        // face it was picked for.
        item(faces, 3).performClick();
        assertNull(face.getColorFilter());
        assertEquals(View.GONE, marker(circles, 2).getVisibility());

        // A colour can still be picked while the face is none: the marker moves to circle 4 and
        // the face keeps its transparent drawable.
        item(faces, 0).performClick();
        circles.getChildAt(4).findViewById(R.id.iv_color_circle).performClick();
        assertEquals(R.drawable.ic_none_transparant, drawableId(face));
        assertEquals(View.VISIBLE, marker(circles, 4).getVisibility());
    }

    @Test
    public void saveWritesThePngAndOpensTheViewerOnIt() {
        EmojiEditorActivity activity = startEditor("boys");
        // Opening the editor loads the shared interstitial, so the ad object exists before any
        // save.
        assertNotNull(EmojiMakerApplication.getInstance().mInterstitialAd);

        // Storage is already granted, so the click saves at once, with no permission prompt.
        activity.findViewById(R.id.ivSave).performClick();

        File[] files = savedDir().listFiles();
        assertEquals(1, files.length);
        // The name is IMG_, eight digits, an underscore, six digits and .png.
        assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
        // At the default test screen, the saved bitmap is 200 pixels wide.
        assertEquals(200, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        // The toast names the same folder that savedDir returns.
        assertEquals("Emoji saved in Pictures/EmojiMaker", ShadowToast.getTextOfLatestToast());
        // The viewer gets a one-file list at position 0 and backTo "yes", so back from the viewer
        // goes to the launcher and not to this editor.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideAllActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertEquals("yes", viewer.getStringExtra("backTo"));
        assertEquals(files[0], ((ArrayList<File>) viewer.getSerializableExtra("images")).get(0));
    }

    @Test
    public void saveAsksForStorageAndSavesOnceGranted() {
        // Takes back the permissions granted in setUp, so the first click has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EmojiEditorActivity activity = startEditor("girls");
        activity.findViewById(R.id.ivSave).performClick();
        // No folder is made while the permissions are missing, so nothing is written before the
        // grant.
        assertFalse(savedDir().exists());
        // The editor asks with request code 111, and the result below is fed back with the same
        // code.
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The shadow grants the permissions before the callback, as a device would have them by
        // then.
        grantStorage();
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // One file after the callback shows that the save goes ahead from the grant, with no
        // second click.
        assertEquals(1, savedDir().listFiles().length);
    }

    @Test
    public void saveOfAnEmptyEmojiAlertsInstead() {
        EmojiEditorActivity activity = startEditor("boys");
        // Feeds position 0, the none cell, straight to every part's callback, which skips the tab
        // grids and clears all seven parts.
        activity.onFaceFragmentInteraction(0);
        activity.onEyesFragmentInteraction(0);
        activity.onIbrosFragmentInteraction(0);
        activity.onLipsFragmentInteraction(0);
        activity.onNoseFragmentInteraction(0);
        activity.onHairFragmentInteraction(0);
        activity.onSunGlassesFragmentInteraction(0);

        activity.findViewById(R.id.ivSave).performClick();

        // The message comes from the empty_emoji string, and the alert has an OK button.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.empty_emoji),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No file is saved and no viewer is started: the alert takes the place of the whole save.
        assertFalse(savedDir().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backIconClosesTheEditor() {
        EmojiEditorActivity activity = startEditor("boys");
        activity.findViewById(R.id.ivNavBack).performClick();
        // Clicking the back icon alone must leave the editor finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsAreFixedOnlyOnLargeScreens() {
        TabLayout tabs = startEditor("boys").findViewById(R.id.tabLayout);
        // The default qualifiers give a phone-width screen, where the seven icon tabs scroll.
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());

        // sw600dp selects the large-screen resources. A new editor is started so that it is built
        // under the new qualifier; an editor built earlier keeps its configuration.
        RuntimeEnvironment.setQualifiers("sw600dp");
        tabs = startEditor("boys").findViewById(R.id.tabLayout);
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());
    }
}
