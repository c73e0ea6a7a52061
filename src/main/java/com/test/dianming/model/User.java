/*
 * Eager singleton holding one flag that has no setter, so it keeps its default value false.
 */
package com.test.dianming.model;

public class User {

    private static final User instance = new User();
    private boolean notNeedConnect;

    public static User getInstance() {
        return instance;
    }

    public boolean isNotNeedConnect() {
        return notNeedConnect;
    }
}
