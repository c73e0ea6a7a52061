/*
 * Application subclass that stores a static reference to itself in onCreate, so getInstance
 * returns null until the platform has created the application.
 */
package com.test.dianming.main;

import android.app.Application;

public class DMApplication extends Application {

    private static DMApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DMApplication getInstance() {
        return instance;
    }
}
