/*
 * Appends the prefix, suffix and value to the given builder, in that order, and returns all of the
 * builder's content, including any text it held before.
 */
package ads.bidding;

public abstract class LogMessageBuilder {
    public static String buildMessage(StringBuilder builder, String prefix, String suffix, double value) {
        builder.append(prefix);
        builder.append(suffix);
        builder.append(value);
        return builder.toString();
    }
}
