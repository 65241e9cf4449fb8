/*
 * Collects push channel statistics in one shared instance and packs them into size-limited
 * batches. a(XMPushService, connection) has to run first, because it creates the d object that f()
 * and b(int) read. a(int) turns collection on for an interval, h() turns it off once that interval
 * has passed, and e() returns a batch only while collection is on and items are queued. b(int)
 * fills the batch from the newest queued items until the serialized size would pass the limit.
 */
package com.xiaomi.stats;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.af;
import com.xiaomi.smack.util.h;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.l;

public class e {
    /**
     * Written into every batch, and reset to an empty string by each a(XMPushService, ...) call.
     */
    private String a_3;
    private boolean b_3 = false;
    private d e_2;
    private com.xiaomi.channel.commonutils.stats.a f_2 = com.xiaomi.channel.commonutils.stats.a.a();
    /**
     * Start time of the current interval in epoch milliseconds, where 0 means no interval has
     * started.
     */
    private long d_3;
    /**
     * Interval length in milliseconds, at most 604800000, which is seven days.
     */
    private int c;

    /**
     * Holder class, so the instance is built when this class first loads, on the first call of
     * e.a() or e.b().
     */
    static class a {
        static final e a = new e();
    }

    private com.xiaomi.push.thrift.b a(com.xiaomi.channel.commonutils.stats.a.a_2 statItem) {
        com.xiaomi.push.thrift.b stat;
        // An item whose a is 0 carries a ready stat in c, and anything else in c gives null. Any
        // other item becomes a CHANNEL_STATS_COUNTER stat that holds the item's a and b values.
        if (statItem.a == 0) {
            stat = statItem.c instanceof com.xiaomi.push.thrift.b ? (com.xiaomi.push.thrift.b) statItem.c : null;
        } else {
            stat = f();
            stat.a(com.xiaomi.push.thrift.a.CHANNEL_STATS_COUNTER.a());
            stat.c(statItem.a);
            stat.c(statItem.b);
        }
        return stat;
    }

    public static e a() {
        return a.a;
    }

    private com.xiaomi.push.thrift.c b(int maxSize) {
        List<com.xiaomi.push.thrift.b> stats = new ArrayList<>();
        com.xiaomi.push.thrift.c statPack = new com.xiaomi.push.thrift.c(this.a_3, stats);
        if (!com.xiaomi.channel.commonutils.network.d.e(this.e_2.a_3)) {
            statPack.a(com.xiaomi.push.service.f.d(this.e_2.a_3));
        }
        org.apache.thrift.transport.b buffer = new org.apache.thrift.transport.b(maxSize);
        TProtocol protocol = new l.a().a(buffer);
        // The pack header is written to the buffer first, so its bytes count toward maxSize, and a
        // write error is ignored.
        try {
            statPack.b(protocol);
        } catch (TException ignored) {
        }
        LinkedList<com.xiaomi.channel.commonutils.stats.a.a_2> itemList = this.f_2.c();
        try {
            // Adds items newest first until the serialized size exceeds the limit
            while (itemList.size() > 0) {
                com.xiaomi.push.thrift.b stat = a(itemList.getLast());
                if (stat != null) {
                    // Each stat is written before the size check, so the stat that pushes the
                    // buffer over maxSize is left out and stays queued for a later batch.
                    stat.b(protocol);
                }
                if (buffer.a_() > maxSize) {
                    break;
                }
                if (stat != null) {
                    stats.add(stat);
                }
                // Only accepted items, and items that map to null, are removed from the queue.
                itemList.removeLast();
            }
        } catch (NoSuchElementException | TException ignored) {
        }
        com.xiaomi.channel.commonutils.logger.b.a("stat approximate size = " + buffer.a_());
        return statPack;
    }

    static d b() {
        return a.a.e_2;
    }

    private void g() {
        if (this.d_3 == 0) {
            this.d_3 = System.currentTimeMillis();
        }
    }

    private void h() {
        // Ends collection once more than c ms have passed since d_3; for example, with c = 3600000
        // and a start 3,700,000 ms ago, collection is turned off and d_3 is cleared.
        if (this.b_3 && System.currentTimeMillis() - this.d_3 > ((long) this.c)) {
            this.b_3 = false;
            this.d_3 = 0;
        }
    }

    public void a(int intervalSeconds) {
        if (intervalSeconds > 0) {
            this.b_3 = true;
            // capped at one week
            int intervalMillis = (int) Math.min(intervalSeconds * 1000L, 604800000L);
            // Only a changed interval calls g(), and g() keeps any existing start time, so passing
            // the same value again never extends the window.
            if (this.c != intervalMillis) {
                this.c = intervalMillis;
                g();
            }
        }
    }

    public synchronized void a(XMPushService service, com.xiaomi.smack.l connection) {
        // A new d replaces any previous one, and it is attached to the connection only when a
        // connection is given.
        this.e_2 = new d(service);
        this.a_3 = "";
        if (connection != null) {
            connection.a(this.e_2);
        }
        af.a().a(new f(this));
    }

    synchronized void a(com.xiaomi.push.thrift.b stat) {
        this.f_2.a(stat);
    }

    public boolean c() {
        return this.b_3;
    }

    boolean d() {
        h();
        return this.b_3 && this.f_2.b() > 0;
    }

    synchronized com.xiaomi.push.thrift.c e() {
        com.xiaomi.push.thrift.c statPack;
        if (d()) {
            // The batch limit is 375 when d.e(h.a()) is false and 750 when it is true.
            statPack = b(!com.xiaomi.channel.commonutils.network.d.e(h.a()) ? 375 : 750);
        } else {
            statPack = null;
        }
        return statPack;
    }

    com.xiaomi.push.thrift.b f() {
        com.xiaomi.push.thrift.b stat = new com.xiaomi.push.thrift.b();
        // f() reads e_2, so a(XMPushService, ...) must have run before it is called.
        stat.a(com.xiaomi.channel.commonutils.network.d.f(this.e_2.a_3));
        stat.a_3 = 0;
        stat.c_3 = 1;
        // Current time in whole epoch seconds, cast to int, while e(...) below is set only when
        // e_2.b is non-null.
        stat.d((int) (System.currentTimeMillis() / 1000));
        if (this.e_2.b != null) {
            stat.e(this.e_2.b.e());
        }
        return stat;
    }
}
