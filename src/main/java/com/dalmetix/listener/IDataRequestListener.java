/*
 * Single callback that hands a result back as an untyped Object.
 */
package com.dalmetix.listener;

public interface IDataRequestListener {
    void loadSuccess(Object data);
}
