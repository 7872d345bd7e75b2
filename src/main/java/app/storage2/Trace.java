package app.storage2;

import androidx.annotation.NonNull;

/**
 * Writes trace events.
 *
 * <p>Section names of 124 or more characters are cut to their first 124 characters followed by
 * "...".
 *
 * <p>An instance begins a synchronous section when created and ends it in {@link #close}, so it can
 * be used in a try-with-resources block.
 */
public final class Trace implements AutoCloseable {

    public static Trace section(String section) {
        return new Trace(section);
    }

    /**
     * close takes no name, so it ends whatever section the tracer has open; nested instances must
     * be closed in reverse order of creation.
     */
    public Trace(String sectionName) {
        beginSection(sectionName);
    }

    //------------------------------------------------------------------------------

    /**
     * Marks the beginning of a synchronous trace section.
     *
     * @param sectionName The name of the code section to appear in the trace.
     */
    public static void beginSection(@NonNull String sectionName) {
        androidx.tracing.Trace.beginSection(truncate(sectionName));
    }

    /**
     * Marks the beginning of an asynchronous trace section.
     *
     * @param name The name of the code section to appear in the trace.
     * @param cookie Identifier pairing the start and end of the section.
     */
    public static void beginAsyncSection(String name, int cookie) {
        androidx.tracing.Trace.beginAsyncSection(truncate(name), cookie);
    }

    /**
     * Example: a name of exactly 124 characters still gets "..." and becomes 127 long; a
     * 130-character name is cut to 124 characters plus "...". Shorter names are returned
     * unchanged.
     */
    public static String truncate(@NonNull String sectionName) {
        if (sectionName.length() >= 124) {
            sectionName = sectionName.substring(0, 124) + "...";
        }
        return sectionName;
    }


    //------------------------------------------------------------------------------

    /**
     * Marks the end of a synchronous trace section.
     *
     * @throws RuntimeException thrown by the underlying tracer.
     */
    public static void endSection() throws RuntimeException {
        androidx.tracing.Trace.endSection();
    }

    /**
     * Marks the end of an asynchronous trace section.
     *
     * @param name The name of the code section to appear in the trace.
     * @param cookie Identifier pairing the start and end of the section.
     */
    public static void endAsyncSection(String name, int cookie) {
        // The end name is truncated the same way, so it stays equal to the begin name that shares
        // the cookie.
        androidx.tracing.Trace.endAsyncSection(truncate(name), cookie);
    }

    //------------------------------------------------------------------------------

    /**
     * Ends the section begun by the constructor.
     */
    @Override
    public void close() {
        endSection();
    }
}
