/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.branenia.xstInterface;

public interface BabyInfoCallBack {
}
