package com.brinoto.jyou.watch.activity.login;

import com.brinoto.jyou.watch.activity.BaseActivity;

/**
 * The sign-in screen that the agreement leads to. The sign-in itself is not part of this code.
 */
public class LoginActivity extends BaseActivity {
}
