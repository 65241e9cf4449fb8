package com.dalmetix.mvp.contract;

/**
 * 描述：Presenter基类
 */
public interface BasePresenter {
}
