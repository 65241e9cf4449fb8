/*
 * Minimal view contract: show or hide a titled loading indicator, and report an error message.
 */
package com.dalmetix.mvp.contract;

/**
 * 描述：View基类
 */
public interface BaseView{
    abstract void showLoading(String title);
    abstract void hideLoading();

    void showError(String msg);
}
