/* Stand-in for RongCloud IM 2.x's bundled EventBus (not served): hands on to the served greenrobot EventBus. */
package io.rong.eventbus;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }
}
