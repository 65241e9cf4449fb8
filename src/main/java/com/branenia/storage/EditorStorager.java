/*
 * Connects IStorage objects to Android SharedPreferences. Each load, update or delete opens the
 * private preferences file named by the object's getIdentifer() and passes it to unSer, ser or
 * del. getInstance returns a fresh instance on every call, so instances share nothing beyond the
 * Context they hold.
 */
package com.branenia.storage;

import android.content.Context;

public class EditorStorager {
    Context mContext;

    public static EditorStorager getInstance(Context cxt) {
        return new EditorStorager(cxt);
    }

    private EditorStorager(Context cxt) {
        mContext = cxt;
    }

    public void loadStorage(IStorage sto) {
        // A null storage or a null identifier makes the call do nothing.
        if (null != sto && null != sto.getIdentifer()) {
                sto.unSer(mContext.getSharedPreferences(sto.getIdentifer(),
                                Context.MODE_PRIVATE));
        }
    }

    public void updateStorage(IStorage sto) {
        if (null != sto && null != sto.getIdentifer()) {
            sto.ser(mContext.getSharedPreferences(sto.getIdentifer(),
                            Context.MODE_PRIVATE));
        }
    }

    public void deleteStroage(IStorage sto) {
        if (null != sto && null != sto.getIdentifer()) {
            sto.del(mContext.getSharedPreferences(sto.getIdentifer(),
                            Context.MODE_PRIVATE));

        }
    }

    public void clear(){

    }
}
