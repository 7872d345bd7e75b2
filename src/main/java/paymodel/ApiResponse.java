package paymodel;

/** The pay server's answer: code 0 when it verified the purchase. */
public class ApiResponse {
    public int code;
    public String msg;
    public PayData data;
}
