/*
 * Wraps the list of restored purchase records. setRecords stores the list it is given, not a copy,
 * and the list is null until that call.
 */
package paymodel;

import java.util.List;

/** The purchases a restore verified. */
public class RestoreResult {
    private List<PurchaseRecord> records;

    public List<PurchaseRecord> getRecords() { return records; }

    public void setRecords(List<PurchaseRecord> records) { this.records = records; }

    @Override
    public String toString() { return "RestoreResult" + records; }
}
