// Stand-in for the Flutter engine's DartExecutor, written for this project (not copied from Flutter).
// No Dart runs: send() hands the message to the handler set for that channel, by either side, on the
// calling thread; with no handler the reply is null.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
        }
        BinaryReply reply = callback != null ? callback : r -> { };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        boolean[] replied = {false};
        try {
            handler.onMessage(message, r -> {
                replied[0] = true;
                reply.reply(r);
            });
        } catch (RuntimeException e) {
            System.err.println("Uncaught exception in handler for channel " + channel);
            e.printStackTrace();
            if (!replied[0]) reply.reply(null);
        }
    }

    /** The channels that have a handler (for the app's start command). */
    public java.util.Set<String> channels() {
        synchronized (handlers) {
            return new java.util.TreeSet<>(handlers.keySet());
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }
    }
}
