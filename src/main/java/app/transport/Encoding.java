/*
 * Wraps a non-null name as a value object, so two Encoding instances are equal exactly when their
 * names are equal, and equal names hash alike.
 */
package app.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Provides a unique name for an encoding scheme.
 */
public final class Encoding {
    public final String name;

    public Encoding(@NonNull  String name) {
        // Null is rejected at construction, so equals and hashCode can use name without checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @NonNull
    public static Encoding of(@NonNull String s) {
        return new Encoding(s);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        Encoding that = (Encoding) o;
        return this.name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // The hash is 1000003 XOR the name's hash, since h becomes 1000003 before the XOR.
        int h = 1;
        h *= 1000003;
        h ^= name.hashCode();
        return h;
    }

    @NonNull
    @Override
    public String toString() {
        return "Encoding{" + "name=\"" + name + "\"" + "}";
    }
}
