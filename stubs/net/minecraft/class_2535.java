// Stand-in for Minecraft's ClientConnection (class_2535): hands each packet that arrives to the play
// network handler; what goes out is printed as "[server] ...".
package net.minecraft;

import io.netty.channel.ChannelHandlerContext;

public class class_2535 {
    private class_634 handler;

    public void setHandler(class_634 handler) {
        this.handler = handler;
    }

    /** A packet arrived from the server. */
    public void method_10770(ChannelHandlerContext context, class_2596<?> packet) {
        if (handler != null) handler.onPacket(packet);
    }

    /** A packet goes to the server. */
    public void method_10743(class_2596<?> packet) {
        System.out.println("[server] " + packet);
    }
}
