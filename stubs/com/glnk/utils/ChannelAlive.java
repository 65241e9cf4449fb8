/* Stand-in for the glnk camera SDK's ChannelAlive (not served): sends a keep-alive on a channel while its flag is set. */
package com.glnk.utils;

import glnk.client.GlnkChannel;

public class ChannelAlive {
    private GlnkChannel channel;
    private boolean alive;

    public void setChannels(GlnkChannel channel) {
        this.channel = channel;
    }

    public void setAliveFalg(boolean alive) {
        this.alive = alive;
    }

    public void keepAlive() {
        if (alive && channel != null) {
            channel.keepliveReq();
        }
    }
}
