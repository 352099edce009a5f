/*
 * Builds an emoji from seven stacked part images and saves it as a PNG. The "type" extra ("boys"
 * or "girls") sets the title, the starting images and which drawable arrays the part callbacks
 * index. Seven fragments in a pager each report a chosen position. The matching callback swaps
 * that layer's image and tags it "none" for position 0 or "img" otherwise. Color circles tint only
 * the face layer. Save checks the tags and storage permission, renders rlOrgans to a bitmap,
 * writes it to the pictures folder, reloads the saved list newest first and opens the slideshow,
 * possibly after an interstitial ad closes.
 */
package com.ar.ixlefen.maker.galaxy.s.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ar.ixlefen.maker.galaxy.s.R;
import com.ar.ixlefen.maker.galaxy.s.adapter.ViewPagerAdapter;
import com.ar.ixlefen.maker.galaxy.s.fragment.EyesFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.FaceFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.HairFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.IbrosFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.LipsFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.NoseFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.SunGlassesFragment;
import com.ar.ixlefen.maker.galaxy.s.widgets.NonSwipeableViewPager;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;

public class EmojiEditorActivity extends BaseActivity implements View.OnClickListener,
        EyesFragment.OnEyesFragmentInteractionListener,
        FaceFragment.OnFaceFragmentInteractionListener,
        HairFragment.OnHairFragmentInteractionListener,
        IbrosFragment.OnIbrosFragmentInteractionListener,
        LipsFragment.OnLipsFragmentInteractionListener,
        NoseFragment.OnNoseFragmentInteractionListener,
        SunGlassesFragment.OnSunGlassesFragmentInteractionListener {

    /**
     * Both buttons are routed to onClick through setListeners: back finishes the screen, save
     * starts the tag check and save flow.
     */
    private ImageView ivNavBack, ivSave;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private LinearLayout ll_circle_color;
    private HorizontalScrollView hsColor;
    private NonSwipeableViewPager viewpager;

    /**
     * The seven part layers. Besides the image, each view's tag holds the "none"/"img" state that
     * the save button reads.
     */
    private ImageView ivFace, ivEye, ivSunGlasses, ivIbros, ivNose, ivLips, ivHair;

    /**
     * True between onResume and onPause. The interstitial's close listener in saveEmoji opens the
     * slideshow only while this is true.
     */
    boolean isInForeGround;

    /**
     * Indexed by tab position in setTabIcon. The order must match the order fragments are added in
     * initViews (face, eyes, ibros, lips, nose, hair, sunglasses), or tabs get the wrong icons;
     * seven icons for seven tabs.
     */
    int[] mTabIcons = {
            R.drawable.ic_tab_face,
            R.drawable.ic_tab_eyes,
            R.drawable.ic_tab_ibros,
            R.drawable.ic_tab_lips,
            R.drawable.ic_tab_big_nose,
            R.drawable.ic_tab_hair,
            R.drawable.ic_tab_sunglasses
    };

    /**
     * The container drawn into a bitmap by loadBitmapFromView when saving; its size at that moment
     * is the saved image size.
     */
    private RelativeLayout rlOrgans;

    /**
     * Indexed directly by the position FaceFragment reports. Index 0 is the transparent image, so
     * position 0 shows an empty layer. With six entries the valid positions are 0 to 5; a larger
     * one throws ArrayIndexOutOfBoundsException.
     */
    int[] mFacesBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_face_1,
            R.drawable.ic_boy_face_2,
            R.drawable.ic_boy_face_3,
            R.drawable.ic_boy_face_4,
            R.drawable.ic_boy_face_5
    };

    /**
     * Seventeen entries, positions 0 to 16, read by onHairFragmentInteraction for the boys set.
     */
    int[] mHairBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_hair_1,
            R.drawable.ic_boy_hair_2,
            R.drawable.ic_boy_hair_3,
            R.drawable.ic_boy_hair_4,
            R.drawable.ic_boy_hair_5,
            R.drawable.ic_boy_hair_6,
            R.drawable.ic_boy_hair_7,
            R.drawable.ic_boy_hair_8,
            R.drawable.ic_boy_hair_9,
            R.drawable.ic_boy_hair_10,
            R.drawable.ic_boy_hair_11,
            R.drawable.ic_boy_hair_12,
            R.drawable.ic_boy_hair_13,
            R.drawable.ic_boy_hair_14,
            R.drawable.ic_boy_hair_15,
            R.drawable.ic_boy_hair_16
    };

    /**
     * Seventeen entries, positions 0 to 16; the eyes, ibros and lips boys arrays all share this
     * length.
     */
    int[] mEyesBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_eye_1,
            R.drawable.ic_boy_eye_2,
            R.drawable.ic_boy_eye_3,
            R.drawable.ic_boy_eye_4,
            R.drawable.ic_boy_eye_5,
            R.drawable.ic_boy_eye_6,
            R.drawable.ic_boy_eye_7,
            R.drawable.ic_boy_eye_8,
            R.drawable.ic_boy_eye_9,
            R.drawable.ic_boy_eye_10,
            R.drawable.ic_boy_eye_11,
            R.drawable.ic_boy_eye_12,
            R.drawable.ic_boy_eye_13,
            R.drawable.ic_boy_eye_14,
            R.drawable.ic_boy_eye_15,
            R.drawable.ic_boy_eye_16
    };

    int[] mIbrosBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_ibros_1,
            R.drawable.ic_boy_ibros_2,
            R.drawable.ic_boy_ibros_3,
            R.drawable.ic_boy_ibros_4,
            R.drawable.ic_boy_ibros_5,
            R.drawable.ic_boy_ibros_6,
            R.drawable.ic_boy_ibros_7,
            R.drawable.ic_boy_ibros_8,
            R.drawable.ic_boy_ibros_9,
            R.drawable.ic_boy_ibros_10,
            R.drawable.ic_boy_ibros_11,
            R.drawable.ic_boy_ibros_12,
            R.drawable.ic_boy_ibros_13,
            R.drawable.ic_boy_ibros_14,
            R.drawable.ic_boy_ibros_15,
            R.drawable.ic_boy_ibros_16
    };

    int[] mLipsBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_lips_1,
            R.drawable.ic_boy_lips_2,
            R.drawable.ic_boy_lips_3,
            R.drawable.ic_boy_lips_4,
            R.drawable.ic_boy_lips_5,
            R.drawable.ic_boy_lips_6,
            R.drawable.ic_boy_lips_7,
            R.drawable.ic_boy_lips_8,
            R.drawable.ic_boy_lips_9,
            R.drawable.ic_boy_lips_10,
            R.drawable.ic_boy_lips_11,
            R.drawable.ic_boy_lips_12,
            R.drawable.ic_boy_lips_13,
            R.drawable.ic_boy_lips_14,
            R.drawable.ic_boy_lips_15,
            R.drawable.ic_boy_lips_16
    };

    /**
     * Eight entries, so the boys nose positions run 0 to 7.
     */
    int[] mNoseBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_nose_1,
            R.drawable.ic_boy_nose_2,
            R.drawable.ic_boy_nose_3,
            R.drawable.ic_boy_nose_4,
            R.drawable.ic_boy_nose_5,
            R.drawable.ic_boy_nose_6,
            R.drawable.ic_boy_nose_7
    };

    /**
     * Sixteen entries, positions 0 to 15, for the boys sunglasses layer.
     */
    int[] mSunGlassesBoys = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_boy_goggles_1,
            R.drawable.ic_boy_goggles_2,
            R.drawable.ic_boy_goggles_3,
            R.drawable.ic_boy_goggles_4,
            R.drawable.ic_boy_goggles_5,
            R.drawable.ic_boy_goggles_6,
            R.drawable.ic_boy_goggles_7,
            R.drawable.ic_boy_goggles_8,
            R.drawable.ic_boy_goggles_9,
            R.drawable.ic_boy_goggles_10,
            R.drawable.ic_boy_goggles_11,
            R.drawable.ic_boy_goggles_12,
            R.drawable.ic_boy_goggles_13,
            R.drawable.ic_boy_goggles_14,
            R.drawable.ic_boy_goggles_15
    };


    /**
     * Only four entries, positions 0 to 3. The girls arrays have their own lengths, so a position
     * valid for one type can be out of range for the other.
     */
    int[] mFacesGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_face_1,
            R.drawable.ic_girl_face_2,
            R.drawable.ic_girl_face_3
    };

    /**
     * Fourteen entries, positions 0 to 13; mLipsGirls has the same length.
     */
    int[] mHairGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_hair_1,
            R.drawable.ic_girl_hair_2,
            R.drawable.ic_girl_hair_3,
            R.drawable.ic_girl_hair_4,
            R.drawable.ic_girl_hair_5,
            R.drawable.ic_girl_hair_6,
            R.drawable.ic_girl_hair_7,
            R.drawable.ic_girl_hair_8,
            R.drawable.ic_girl_hair_9,
            R.drawable.ic_girl_hair_10,
            R.drawable.ic_girl_hair_11,
            R.drawable.ic_girl_hair_12,
            R.drawable.ic_girl_hair_13
    };

    /**
     * Twelve entries, positions 0 to 11.
     */
    int[] mEyesGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_eye_1,
            R.drawable.ic_girl_eye_2,
            R.drawable.ic_girl_eye_3,
            R.drawable.ic_girl_eye_4,
            R.drawable.ic_girl_eye_5,
            R.drawable.ic_girl_eye_6,
            R.drawable.ic_girl_eye_7,
            R.drawable.ic_girl_eye_8,
            R.drawable.ic_girl_eye_9,
            R.drawable.ic_girl_eye_10,
            R.drawable.ic_girl_eye_11
    };

    /**
     * Eleven entries, positions 0 to 10.
     */
    int[] mIbrosGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_ibro_1,
            R.drawable.ic_girl_ibro_2,
            R.drawable.ic_girl_ibro_3,
            R.drawable.ic_girl_ibro_4,
            R.drawable.ic_girl_ibro_5,
            R.drawable.ic_girl_ibro_6,
            R.drawable.ic_girl_ibro_7,
            R.drawable.ic_girl_ibro_8,
            R.drawable.ic_girl_ibro_9,
            R.drawable.ic_girl_ibro_10
    };

    int[] mLipsGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_lip_1,
            R.drawable.ic_girl_lip_2,
            R.drawable.ic_girl_lip_3,
            R.drawable.ic_girl_lip_4,
            R.drawable.ic_girl_lip_5,
            R.drawable.ic_girl_lip_6,
            R.drawable.ic_girl_lip_7,
            R.drawable.ic_girl_lip_8,
            R.drawable.ic_girl_lip_9,
            R.drawable.ic_girl_lip_10,
            R.drawable.ic_girl_lip_11,
            R.drawable.ic_girl_lip_12,
            R.drawable.ic_girl_lip_13
    };

    /**
     * Nine entries, positions 0 to 8.
     */
    int[] mNoseGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_nose_1,
            R.drawable.ic_girl_nose_2,
            R.drawable.ic_girl_nose_3,
            R.drawable.ic_girl_nose_4,
            R.drawable.ic_girl_nose_5,
            R.drawable.ic_girl_nose_6,
            R.drawable.ic_girl_nose_7,
            R.drawable.ic_girl_nose_8
    };

    /**
     * Thirteen entries, positions 0 to 12.
     */
    int[] mSunGlassesGirls = {
            R.drawable.ic_none_transparant,
            R.drawable.ic_girl_goggles_1,
            R.drawable.ic_girl_goggles_2,
            R.drawable.ic_girl_goggles_3,
            R.drawable.ic_girl_goggles_4,
            R.drawable.ic_girl_goggles_5,
            R.drawable.ic_girl_goggles_6,
            R.drawable.ic_girl_goggles_7,
            R.drawable.ic_girl_goggles_8,
            R.drawable.ic_girl_goggles_9,
            R.drawable.ic_girl_goggles_10,
            R.drawable.ic_girl_goggles_11,
            R.drawable.ic_girl_goggles_12
    };

    /**
     * Set from the "type" extra in initViews. Only "boys" and "girls" pick images. With no extras
     * it stays "", so initViews changes no layer images and the callbacks update tags but not
     * images.
     */
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: findViews fills every field the later calls use, and
        // setListeners needs the tab views that initViews creates.
        setContentView(R.layout.activity_emoji_editor);
        // Logs the same dpi_is resource string that initViews uses to choose the tab mode.
        Log.e("Config...", "" + getResources().getString(R.string.dpi_is));
        findViews();
        initViews();
        setListeners();
        setColorPicker();
    }

    /**
     * Resolves every view field from activity_emoji_editor. All other methods dereference these
     * without null checks, so this must run first.
     */
    public void findViews() {
        ivNavBack = findViewById(R.id.ivNavBack);
        tvTitle = findViewById(R.id.tvTitle);
        tabLayout = findViewById(R.id.tabLayout);
        ll_circle_color = findViewById(R.id.ll_circle_color);
        hsColor = findViewById(R.id.hsColor);
        viewpager = findViewById(R.id.viewpager);
        ivFace = findViewById(R.id.ivFace);
        ivEye = findViewById(R.id.ivEye);
        ivSunGlasses = findViewById(R.id.ivSunGlasses);
        ivIbros = findViewById(R.id.ivIbros);
        ivNose = findViewById(R.id.ivNose);
        ivLips = findViewById(R.id.ivLips);
        ivHair = findViewById(R.id.ivHair);
        ivSave = findViewById(R.id.ivSave);
        rlOrgans = findViewById(R.id.rlOrgans);
    }

    public void setListeners() {
        ivNavBack.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        // Tints the selected tab's icon with tab_stripe and the one being left with white.
        // Reselecting changes nothing. setTabTint needs the custom tab views set in initViews.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTint(tab, getResources().getColor(R.color.tab_stripe));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTint(tab, getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void initViews() {
        // getExtras can return null when the activity is started without extras; mType then keeps
        // its "" default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                mType = bundle.getString("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both sets start on item 1 of each part, not on "none". These lines set only the images;
        // the layout tags each part "img".
        if (mType.equals("boys")) {
            tvTitle.setText(R.string.boy);
            ivFace.setImageResource(R.drawable.ic_boy_face_1);
            ivEye.setImageResource(R.drawable.ic_boy_eye_1);
            ivSunGlasses.setImageResource(R.drawable.ic_boy_goggles_1);
            ivIbros.setImageResource(R.drawable.ic_boy_ibros_1);
            ivNose.setImageResource(R.drawable.ic_boy_nose_1);
            ivLips.setImageResource(R.drawable.ic_boy_lips_1);
            ivHair.setImageResource(R.drawable.ic_boy_hair_1);
        } else if (mType.equals("girls")) {
            tvTitle.setText(R.string.girl);
            ivFace.setImageResource(R.drawable.ic_girl_face_1);
            ivEye.setImageResource(R.drawable.ic_girl_eye_1);
            ivSunGlasses.setImageResource(R.drawable.ic_girl_goggles_1);
            ivIbros.setImageResource(R.drawable.ic_girl_ibro_1);
            ivNose.setImageResource(R.drawable.ic_girl_nose_1);
            ivLips.setImageResource(R.drawable.ic_girl_lip_1);
            ivHair.setImageResource(R.drawable.ic_girl_hair_1);
        }
        // The order of addFragment calls fixes each tab's position, and so which icon mTabIcons
        // gives it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Each fragment gets mType so it can show the part set that matches the arrays its
        // callback indexes here.
        adapter.addFragment(FaceFragment.newInstance(mType, null), "");
        adapter.addFragment(EyesFragment.newInstance(mType, null), "");
        adapter.addFragment(IbrosFragment.newInstance(mType, null), "");
        adapter.addFragment(LipsFragment.newInstance(mType, null), "");
        adapter.addFragment(NoseFragment.newInstance(mType, null), "");
        adapter.addFragment(HairFragment.newInstance(mType, null), "");
        adapter.addFragment(SunGlassesFragment.newInstance(mType, null), "");

        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(0);
        // Creates one tab per adapter page, so the loop below sees seven tabs.
        tabLayout.setupWithViewPager(viewpager);

        // Each tab gets the layout_tab custom view, which setTabIcon and setTabTint search for
        // ivTab. Tab 0 is tinted as selected here because the listener reacts only to later
        // changes.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.layout_tab);
            setTabIcon(tabLayout.getTabAt(i), i);
            if (i == 0) {
                setTabTint(tabLayout.getTabAt(i), getResources().getColor(R.color.tab_stripe));
            } else {
                setTabTint(tabLayout.getTabAt(i), getResources().getColor(R.color.white));
            }
        }

        // Large screens fit all tabs; smaller ones scroll
        try {
            if (getResources().getString(R.string.dpi_is).equals("large-hdpi") || getResources().getString(R.string.dpi_is).equals("sw600dp") || getResources().getString(R.string.dpi_is).equals("sw720dp")) {
                // Any exception from reading the resource is swallowed, and the tab mode then
                // stays at the TabLayout's current setting.
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        } catch (Exception ee) {

        }
    }

    /**
     * Applies a color filter to the tab's ivTab. It requires the custom view from initViews;
     * before that getCustomView would give no view to search.
     */
    public void setTabTint(TabLayout.Tab tab, int color) {
        ImageView ivTab = tab.getCustomView().findViewById(R.id.ivTab);
        ivTab.setColorFilter(color);
    }

    /**
     * position must be 0 to 6, the range of mTabIcons.
     */
    public void setTabIcon(TabLayout.Tab tab, int position) {
        ImageView ivTab = tab.getCustomView().findViewById(R.id.ivTab);
        ivTab.setImageResource(mTabIcons[position]);
    }

    private void setColorPicker() {
        // Clearing first keeps a repeated call from adding a second row of circles.
        ll_circle_color.removeAllViews();
        // Each al_color entry must be a string Color.parseColor accepts, such as "#RRGGBB"; any
        // other string throws IllegalArgumentException and stops building the row.
        final String[] arr_color = getResources().getStringArray(R.array.al_color);
        for (int i = 0; i < arr_color.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.row_circle, null);
            ImageView iv_color_circle = view.findViewById(R.id.iv_color_circle);
            iv_color_circle.setBackgroundResource(R.drawable.custom_circle);
            // The cast needs custom_circle to resolve to a GradientDrawable. Its fill is then set
            // to this entry's color.
            GradientDrawable drawable = (GradientDrawable) iv_color_circle.getBackground().getCurrent();
            drawable.setColor(Color.parseColor(arr_color[i]));
            // Copies the loop index into a final local so the click listener can capture it.
            final int finalI = i;
            iv_color_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares constant states to see whether the face layer shows the transparent
                    // "none" image. A real face gets the tint. Otherwise the transparent image is
                    // set again without a tint. Either way the clicked circle becomes the marked
                    // one.
                    if (ivFace.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.ic_none_transparant).getConstantState()) {
                        ivFace.setColorFilter(Color.parseColor(arr_color[finalI]));
                    } else {
                        ivFace.setImageResource(R.drawable.ic_none_transparant);
                    }
                    updateColorView(finalI);
                }
            });
            ll_circle_color.addView(view);
            // The scroll row is made visible only once the last circle is added. With an empty
            // color array this line never runs.
            if (i == arr_color.length - 1) {
                hsColor.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exactly one marker is shown, at index position. Child order equals arr_color order because
     * rows are added in array order.
     */
    private void updateColorView(int position) {
        for (int i = 0; i < ll_circle_color.getChildCount(); i++) {
            ImageView iv_color_select = ll_circle_color.getChildAt(i).findViewById(R.id.iv_color_select);

            if (position == i) {
                iv_color_select.setVisibility(View.VISIBLE);
            } else {
                iv_color_select.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Hides every marker. onFaceFragmentInteraction calls it because picking a face clears the
     * face tint, so no color stays selected.
     */
    private void resetColorView() {
        for (int i = 0; i < ll_circle_color.getChildCount(); i++) {
            ImageView iv_color_select = ll_circle_color.getChildAt(i).findViewById(R.id.iv_color_select);
            iv_color_select.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivNavBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                // Logs each layer's tag before the empty-emoji check.
                Log.e("Tag Face", "-  " + ivFace.getTag());
                Log.e("Tag Hair", "-  " + ivHair.getTag());
                Log.e("Tag Ibros", "-  " + ivIbros.getTag());
                Log.e("Tag Sun", "-  " + ivSunGlasses.getTag());
                Log.e("Tag Lips", "-  " + ivLips.getTag());
                Log.e("Tag Eye", "-  " + ivEye.getTag());
                Log.e("Tag Nose", "-  " + ivNose.getTag());
                try {
                    // Saving is refused only when every layer is tagged "none". The layout tags
                    // each layer "img", and the fragment callbacks below set "none" or "img",
                    // according to whether position 0 was chosen.
                    if (ivFace.getTag().equals("none") && ivHair.getTag().equals("none") && ivIbros.getTag().equals("none") && ivSunGlasses.getTag().equals("none") && ivEye.getTag().equals("none") && ivNose.getTag().equals("none") && ivLips.getTag().equals("none")) {
                        Log.e("Tag if", "-  " + ivFace.getTag());
                        AlertDialog.Builder builder = new AlertDialog.Builder(EmojiEditorActivity.this, R.style.MyAlertDialog);
                        builder.setMessage(getResources().getString(R.string.empty_emoji));
                        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.show();
                    } else {
                        Log.e("Tag else", "-  " + ivFace.getTag());
                        // From API 23 storage access needs runtime grants. When either is missing,
                        // the request is made and saving resumes in onRequestPermissionsResult.
                        // Below API 23 the manifest grant is enough.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                                saveEmoji();
                            } else {
                                requestPermission();
                            }
                        } else {
                            saveEmoji();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void saveEmoji() {
        // The bitmap holds rlOrgans exactly as currently drawn, including the face tint.
        final Bitmap layout_bit = loadBitmapFromView(rlOrgans);
        if (layout_bit != null) {
            rlOrgans.setDrawingCacheEnabled(false);
            // Nothing is written and no message is shown unless external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The folder is Pictures/ plus app_name with spaces removed. LoadEmojis builds the
                // same path, so both must change together.
                File mediaStorageDirTrans = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name).replace(" ", "").trim());
                if (!mediaStorageDirTrans.exists()) {
                    mediaStorageDirTrans.mkdirs();
                }

                // Names have one-second resolution, shaped like IMG_yyyyMMdd_HHmmss.png. Two saves
                // within the same second open the same file, and FileOutputStream truncates it.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File file_mediaTrans = new File(mediaStorageDirTrans.getPath() + File.separator + "IMG_" + timeStamp + ".png");
                FileOutputStream outTrans = null;
                try {
                    outTrans = new FileOutputStream(file_mediaTrans);
                    // PNG is lossless, so the quality argument has no effect, and the ARGB_8888
                    // alpha is kept.
                    layout_bit.compress(Bitmap.CompressFormat.PNG, 100, outTrans);
                    Toast.makeText(EmojiEditorActivity.this, getResources().getString(R.string.saved_alert_msg) + getResources().getString(R.string.app_name).replace(" ", "").trim(), Toast.LENGTH_SHORT).show();
                    // Reloads the saved list newest first, so position 0, passed below, is the
                    // file just written.
                    LoadEmojis();
                    if (null != al_SavedImages && al_SavedImages.size() > 0) {
                        // When requestNewInterstitial returns false the slideshow opens at once.
                        // When it returns true, opening waits for this listener's onAdClosed.
                        if (!EmojiMakerApplication.getInstance().requestNewInterstitial()) {
                            startActivity(new Intent(EmojiEditorActivity.this, ImageSlideAllActivity.class).putExtra("images", al_SavedImages).putExtra("position", 0).putExtra("backTo", "yes").putExtra("From", "All"));
                        } else {
                            EmojiMakerApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Only while the activity is in the foreground does it clear
                                    // the listener and the shared ad and request, call LoadAds for
                                    // the next ad, and open the slideshow. If the ad closes while
                                    // paused, no navigation happens.
                                    if (isInForeGround) {
                                        EmojiMakerApplication.getInstance().mInterstitialAd.setAdListener(null);
                                        EmojiMakerApplication.getInstance().mInterstitialAd = null;
                                        EmojiMakerApplication.getInstance().ins_adRequest = null;
                                        EmojiMakerApplication.getInstance().LoadAds();
                                        startActivity(new Intent(EmojiEditorActivity.this, ImageSlideAllActivity.class).putExtra("images", al_SavedImages).putExtra("position", 0).putExtra("backTo", "yes").putExtra("From", "All"));
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outTrans != null) {
                        try {
                            outTrans.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Filled by LoadEmojis and sent to the slideshow as the "images" extra; ArrayList and File are
     * both Serializable.
     */
    ArrayList<File> al_SavedImages = new ArrayList<>();
    File[] files;

    private void LoadEmojis() {
        // Cleared first so entries from an earlier save are not listed twice.
        al_SavedImages.clear();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name).replace(" ", "").trim());
                if (mediaStorageDir.exists()) {
                    // Keeps only regular files, not subfolders. If the folder cannot be listed,
                    // listFiles returns null, Arrays.sort throws, the catch below logs it and the
                    // list stays empty, so no slideshow opens.
                    files = mediaStorageDir.listFiles((FileFilter) FileFileFilter.FILE);
                    // Newest modification time first. Example: files changed at times 10, 30 and
                    // 20 end up ordered 30, 20, 10.
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    for (int i = 0; i < files.length; i++) {
                        al_SavedImages.add(files[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap, four bytes per pixel:
     * a 500 by 500 view takes 1,000,000 bytes. A view with zero width or height makes createBitmap
     * throw IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(RelativeLayout view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onFaceFragmentInteraction(int position) {
        // A new face is shown without the old tint, and resetColorView below hides the color
        // marker to match.
        ivFace.clearColorFilter();
        // Example: position 3 with mType "boys" sets tag "img" and shows mFacesBoys[3], which is
        // ic_boy_face_3. Position 0 sets "none" and the transparent image.
        if (position == 0) {
            ivFace.setTag("none");
        } else {
            ivFace.setTag("img");
        }
        if (mType.equals("boys")) {
            ivFace.setImageResource(mFacesBoys[position]);
        } else if (mType.equals("girls")) {
            ivFace.setImageResource(mFacesGirls[position]);
        }
        resetColorView();
    }

    @Override
    public void onEyesFragmentInteraction(int position) {
        if (position == 0) {
            ivEye.setTag("none");
        } else {
            ivEye.setTag("img");
        }
        if (mType.equals("boys")) {
            ivEye.setImageResource(mEyesBoys[position]);
        } else if (mType.equals("girls")) {
            ivEye.setImageResource(mEyesGirls[position]);
        }
    }

    @Override
    public void onIbrosFragmentInteraction(int position) {
        if (position == 0) {
            ivIbros.setTag("none");
        } else {
            ivIbros.setTag("img");
        }
        if (mType.equals("boys")) {
            ivIbros.setImageResource(mIbrosBoys[position]);
        } else if (mType.equals("girls")) {
            ivIbros.setImageResource(mIbrosGirls[position]);
        }
    }

    @Override
    public void onLipsFragmentInteraction(int position) {
        if (position == 0) {
            ivLips.setTag("none");
        } else {
            ivLips.setTag("img");
        }
        if (mType.equals("boys")) {
            ivLips.setImageResource(mLipsBoys[position]);
        } else if (mType.equals("girls")) {
            ivLips.setImageResource(mLipsGirls[position]);
        }
    }

    @Override
    public void onNoseFragmentInteraction(int position) {
        if (position == 0) {
            ivNose.setTag("none");
        } else {
            ivNose.setTag("img");
        }
        if (mType.equals("boys")) {
            ivNose.setImageResource(mNoseBoys[position]);
        } else if (mType.equals("girls")) {
            ivNose.setImageResource(mNoseGirls[position]);
        }
    }

    @Override
    public void onHairFragmentInteraction(int position) {
        if (position == 0) {
            ivHair.setTag("none");
        } else {
            ivHair.setTag("img");
        }
        if (mType.equals("boys")) {
            ivHair.setImageResource(mHairBoys[position]);
        } else if (mType.equals("girls")) {
            ivHair.setImageResource(mHairGirls[position]);
        }
    }

    @Override
    public void onSunGlassesFragmentInteraction(int position) {
        if (position == 0) {
            ivSunGlasses.setTag("none");
        } else {
            ivSunGlasses.setTag("img");
        }
        if (mType.equals("boys")) {
            ivSunGlasses.setImageResource(mSunGlassesBoys[position]);
        } else if (mType.equals("girls")) {
            ivSunGlasses.setImageResource(mSunGlassesGirls[position]);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the pending interstitial's close listener navigate again, and asks the application
        // to load ads when isLoaded reports false.
        isInForeGround = true;
        if (!EmojiMakerApplication.getInstance().isLoaded()) {
            EmojiMakerApplication.getInstance().LoadAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, a closing interstitial does not open the slideshow.
        isInForeGround = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tab and pager children. Any exception is logged and ignored, so destruction
        // continues.
        try {
            tabLayout.destroyDrawingCache();
            tabLayout.removeAllViews();
            tabLayout.removeAllViewsInLayout();

            viewpager.destroyDrawingCache();
            viewpager.removeAllViews();
            viewpager.removeAllViewsInLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE = 111;

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted to this activity's package.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = ContextCompat.checkSelfPermission(this, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private boolean checkReadExternalPermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        int res = ContextCompat.checkSelfPermission(this, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for write and read together in one request, write first, under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result, the write permission, is checked before saving. On denial
                // nothing is saved and no message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveEmoji();
                }
                break;
        }
    }
}
