/*
 * Stand-in for the Alipay security SDK's internal task queue (not served) that
 * com/alipay/apmobilesecuritysdk/g/c.java names: the queue c, and the hook c calls when it drained it.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

final class b {
    final LinkedList<Runnable> c = new LinkedList<>();
    private boolean running;

    static void access$8200(b queue) {
        queue.running = false;
    }
}
