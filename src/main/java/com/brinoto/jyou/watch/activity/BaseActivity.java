package com.brinoto.jyou.watch.activity;

import android.app.Activity;

/**
 * The base of every screen.
 */
public class BaseActivity extends Activity {
}
