package paymodel;

/** The data of a verification answer: the server's result for the purchase. */
public class PayData {
    public int result;
}
