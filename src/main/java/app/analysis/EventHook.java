/*
 * Lets callers veto an event before it is sent, or rewrite its JSON batch.
 */
package app.analysis;

import com.google.gson.JsonArray;

public interface EventHook {
    /**
     * 前置过滤：
     *
     * @return false 则不再发送;
     */
    public boolean shouldSend(BaseEvent baseEvent);

    /**
     * 对数据进行转换
     */
    public JsonArray transform(BaseEvent baseEvent, JsonArray events);
}
