package app.transport;

/** How urgently an {@link Event} ought to be sent. */
public enum Priority {
    DEFAULT,
    HIGHEST
}
