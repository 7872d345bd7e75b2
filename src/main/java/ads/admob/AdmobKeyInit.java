/*
 * Fills two static name fields of AdmobEcpmReader by decoding fixed byte arrays as UTF-8, and uses
 * that class's flagged field so that later calls change nothing.
 */
package ads.admob;

import kotlin.text.Charsets;

public final class AdmobKeyInit {
    // Builds the two lookup strings only once.
    public static void initStrings() {
        if (!AdmobEcpmReader.flagged) {
            AdmobEcpmReader.flagged = true;
            AdmobEcpmReader.wrappedFieldName = new String(new byte[]{122, 122, 97}, Charsets.UTF_8);
            AdmobEcpmReader.ecpmFieldName = new String(new byte[]{103}, Charsets.UTF_8);
        }
    }
}
