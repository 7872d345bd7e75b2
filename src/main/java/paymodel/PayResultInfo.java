package paymodel;

/** The pay server's verdict on one purchase (its code and result). */
public class PayResultInfo {
    private int result;
    private int code;

    public int getResult() { return result; }

    public void setResult(int result) { this.result = result; }

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    @Override
    public String toString() { return "PayResultInfo{code=" + code + ", result=" + result + "}"; }
}
