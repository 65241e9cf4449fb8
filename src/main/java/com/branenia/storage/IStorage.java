/*
 * Contract for objects that save, load and delete themselves in a SharedPreferences file they
 * name.
 */
package com.branenia.storage;

import android.content.SharedPreferences;

public interface IStorage {
    public void ser(SharedPreferences sp);

    public void unSer(SharedPreferences sp);

    public void del(SharedPreferences sp);

    public String getIdentifer();
}
