package app.channel;

import java.util.Collections;
import java.util.Map;

/** A call from the Flutter side: the argument map its channel message carries. */
public final class ChannelCall {
    private final Map<?, ?> arguments;

    public ChannelCall(Map<?, ?> arguments) {
        this.arguments = arguments == null ? Collections.emptyMap() : arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return (T) arguments.get(key);
    }
}
