/*
 * Stand-in for me.everything:providers-android (not served by Maven Central): the rows one
 * query returned. Only the members the app calls.
 */
package me.everything.providers.core;

import java.util.ArrayList;
import java.util.List;

public class Data<T> {
    private final List<T> list;

    public Data(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public List<T> getList() {
        return list;
    }
}
