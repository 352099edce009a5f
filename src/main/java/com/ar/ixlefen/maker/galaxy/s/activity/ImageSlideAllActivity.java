/*
 * Pages through image files passed in the intent, decoding each one to a bitmap when the pager
 * creates its page. The favourite icon always follows the file on the pager's current page. It is
 * refreshed at the end of onCreate, on every page change and after each toggle, each time by
 * asking DBAdapter for rows with that file's absolute path. Back either returns normally or starts
 * the launcher with the activities above it cleared.
 */
package com.ar.ixlefen.maker.galaxy.s.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ar.ixlefen.maker.galaxy.s.R;
import com.ar.ixlefen.maker.galaxy.s.database.DBAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the files of the "images" extra one page each, opened at "position", with a favourite
 * toggle for the file shown. With "backTo" set to "yes" (after a save) back goes to the launcher
 * instead of the editor.
 */
public class ImageSlideAllActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivNavBack, ivFav;
    private ViewPager viewpager;
    private ArrayList<File> images;
    private String backTo;
    private DBAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slide);
        ivNavBack = findViewById(R.id.ivNavBack);
        ivFav = findViewById(R.id.ivFav);
        viewpager = findViewById(R.id.viewpager);
        dbAdapter = new DBAdapter(this);

        // The pager, the favourite lookup and the current index all read this one list, and the
        // activity never changes it.
        images = (ArrayList<File>) getIntent().getSerializableExtra("images");
        backTo = getIntent().getStringExtra("backTo");
        viewpager.setAdapter(new ImagePagerAdapter());
        // The initial page is set before the listener is added, so this jump does not call
        // onPageSelected; that is why showFavourite is called once at the end of onCreate.
        // ViewPager clamps a position outside the list to the first or last page.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showFavourite();
            }
        });
        ivNavBack.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        showFavourite();
    }

    /**
     * Favourites are saved, looked up and deleted by this absolute path, so all three DBAdapter
     * calls here use the same key.
     */
    private String shownPath() {
        return images.get(viewpager.getCurrentItem()).getAbsolutePath();
    }

    private boolean isFavourite() {
        // Any row count above zero counts as a favourite, so a path saved twice still reads as
        // one. The cursor is closed before the method returns.
        Cursor cursor = dbAdapter.getSingleEmojiPath(shownPath());
        boolean favourite = cursor.getCount() > 0;
        cursor.close();
        return favourite;
    }

    private void showFavourite() {
        ivFav.setImageResource(isFavourite() ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivNavBack:
                onBackPressed();
                break;
            case R.id.ivFav:
                // The toggle reads the current state from the database rather than from a cached
                // flag. deleteSingleEmojiPath removes every row with the path, which
                // FavouritesTest shows with a path saved twice.
                if (isFavourite()) {
                    dbAdapter.deleteSingleEmojiPath(shownPath());
                } else {
                    dbAdapter.saveEmojiPath(shownPath());
                }
                showFavourite();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The constant is compared first, so a missing backTo extra (null) takes the normal back
        // path.
        if ("yes".equals(backTo)) {
            // Clears the editor that saved this emoji, back down to the launcher.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each page gets a fresh ImageView, and the file is decoded at full size every time the page
     * is created. A file that fails to decode gives a null bitmap and a blank page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by its view, which is the object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageSlideAllActivity.this);
            imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getPath()));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view of a page the pager no longer keeps; the next visit decodes the
            // file again.
            container.removeView((View) object);
        }
    }
}
