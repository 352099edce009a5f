package com.ar.ixlefen.maker.galaxy.s.activity;

/**
 * The viewer opened from the favourites grid; it behaves as the one for all saved emojis.
 */
public class ImageSlideFavActivity extends ImageSlideAllActivity {
}
