/*
 * Abstract base for activities; each subclass must supply initEvents to wire its listeners.
 */
package com.test.dianming.activity;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initEvents();
}
