package pay;

/** Extra data a pay request carries for the pay server: the caller's payload. */
public final class PayExtras {
    public final String payload;

    public PayExtras(String payload) {
        this.payload = payload;
    }
}
