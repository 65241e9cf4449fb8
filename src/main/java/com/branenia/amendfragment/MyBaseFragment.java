/*
 * Abstract base for fragments that supply a layout id plus initView and initData hooks.
 * onCreateView inflates the layout into mBaseView and registers with EventBus; onViewCreated runs
 * initView, then initData, then marks the view as created, and onDestroyView unregisters and
 * clears that mark. setUserVisibleHint records visibility and calls lazyLoad whenever the fragment
 * becomes visible.
 */
package com.branenia.amendfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branenia.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MyBaseFragment extends Fragment {

    /**
     * fragment根view
     */
    public View mBaseView;

    /**
     * 是否视图加载完成
     */
    protected boolean isViewCreated = false;

    /**
     * 是否对用户可见
     */
    protected boolean isUserVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局文件为view对象
        mBaseView = inflater.inflate(getLayoutId(), container, false);
        //注册Eventbus
        EventBus.getDefault().register(this);
        //返回根布局
        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes mBaseView, the same view onCreateView returned, rather than the view parameter.
        initView(mBaseView,savedInstanceState);
        initData();
        //视图加载完成
        isViewCreated = true;
    }

    /**
     * 加载布局文件
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     *
     * @param view
     * 根view
     * @param savedInstanceState
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        isViewCreated = false;//视图已销毁
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, in which case lazyLoad still sees
        // isViewCreated as false.
        if (isVisibleToUser) {
            isUserVisible = true;//看到
            onVisible();
        } else {
            isUserVisible = false;//看不到
            onInVisible();
        }

    }


    /**
     * 用户可以看到界面
     */
    private void onVisible() {
        //懒加载
        lazyLoad();
    }

    /**
     * 用户不可以看到界面
     */
    private void onInVisible() {
    }

    /**
     * 懒加载
     */
    public void lazyLoad() {
        if (isViewCreated && isUserVisible) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNativeMessage(Object evt) {
        Logger.o("onRecvNativeMessage", "evt==" + evt);
    }
}
