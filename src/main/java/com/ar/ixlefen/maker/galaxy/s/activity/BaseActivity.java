package com.ar.ixlefen.maker.galaxy.s.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so support fragments and AppCompat widgets work.
 */
public class BaseActivity extends AppCompatActivity {
}
