/*
 * Runs the tasks queued in the deque c of the given b one after another on the current thread, and
 * always calls b.access$8200 in finally, even when a task throws.
 */
package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {
    final b a;

    c(b executor) {
        this.a = executor;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            // Run queued tasks until the queue is empty
            while (!this.a.c.isEmpty()) {
                Runnable runnable = (Runnable) this.a.c.pollFirst();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception unused) {
        } finally {
            b.access$8200(this.a);
        }
    }
}
