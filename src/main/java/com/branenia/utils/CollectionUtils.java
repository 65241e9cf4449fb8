/*
 * Static helper treating a null collection the same as an empty one.
 */
package com.branenia.utils;

import java.util.Collection;

public class CollectionUtils {


	
	/** 集合判空
     */

    public static boolean isNullOrEmpty(Collection collection) {
        // Short-circuit keeps isEmpty from running on null.
        return collection ==null || collection.isEmpty();
    }
}
