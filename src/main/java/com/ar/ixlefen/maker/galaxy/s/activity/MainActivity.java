/*
 * Builds the launcher screen: two buttons that start EmojiEditorActivity with a "type" extra of
 * "boys" or "girls", and a tab strip over a pager that holds the saved-emoji and favourites
 * fragments. The fragments report back through the two listener interfaces this activity
 * implements.
 */
package com.ar.ixlefen.maker.galaxy.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ar.ixlefen.maker.galaxy.s.R;
import com.ar.ixlefen.maker.galaxy.s.adapter.ViewPagerAdapter;
import com.ar.ixlefen.maker.galaxy.s.fragment.EmojiAllFragment;
import com.ar.ixlefen.maker.galaxy.s.fragment.EmojiFavFragment;

/**
 * The launcher: Boy and Girl open the editor with that set, and below them the saved emojis and
 * the favourites.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        EmojiAllFragment.OnFragmentEmojiAllInteractionListener,
        EmojiFavFragment.OnFragmentEmojiFavInteractionListener {

    private TabLayout tabLayout;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tabLayout);
        viewpager = findViewById(R.id.viewpager);
        findViewById(R.id.btnBoy).setOnClickListener(this);
        findViewById(R.id.btnGirl).setOnClickListener(this);

        // Tab order follows the order of addFragment, so index 0 is All and index 1 is Favourites;
        // FavouritesTest selects tab 1 to reach the favourites grid.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EmojiAllFragment(), getString(R.string.all));
        adapter.addFragment(new EmojiFavFragment(), getString(R.string.favourites));
        viewpager.setAdapter(adapter);
        // Called after setAdapter, so the tab layout builds one tab for each page and takes each
        // title from getPageTitle.
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBoy:
                startActivity(new Intent(this, EmojiEditorActivity.class).putExtra("type", "boys"));
                break;
            case R.id.btnGirl:
                startActivity(new Intent(this, EmojiEditorActivity.class).putExtra("type", "girls"));
                break;
        }
    }

    @Override
    public void onFragmentEmojiAllInteraction(boolean isAvail) {
    }

    @Override
    public void onFragmentEmojiFavInteraction(boolean isAvail) {
    }
}
