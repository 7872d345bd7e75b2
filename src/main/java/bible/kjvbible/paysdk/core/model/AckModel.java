/*
 * Holds the acknowledgement data for one purchase in public snake_case fields. The ten-argument
 * constructor fills them, and the no-argument one leaves them at defaults. Equality and hashing
 * depend only on purchase_token.
 */
package bible.kjvbible.paysdk.core.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * androidx Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class AckModel {
    public AckModel() {
    }

    public AckModel(
            String packageName,
            String productId,
            String purchaseToken,
            String externalInfo,
            String orderId,
            String payload,
            int resumePurchase,
            String payType,
            String userPayloadMap,
            long userId) {

        this.order_id = orderId;
        this.package_name = packageName;
        this.product_id = productId;
        this.payload = payload;
        this.external_info = externalInfo;
        this.purchase_token = purchaseToken;
        this._payType = payType;
        this.resume_purchase = resumePurchase;
        this.user_payload = userPayloadMap;
        // Stored as a decimal string, so 42L becomes "42".
        this.user_id = String.valueOf(userId);
    }

    public String order_id;
    public String package_name;
    public String product_id;
    public String payload;
    public String external_info;
    public String purchase_token;
    public String _payType;
    public int resume_purchase;
    public String user_payload;
    public String user_id;

    @Override
    public boolean equals(@Nullable Object obj) {
        if(this == obj){
            return true;
        }

        // Equal only when the other model's purchase_token is non-null and matches this one's, so
        // two distinct models with null tokens are never equal. Because it uses instanceof,
        // subclasses can also match.
        if(obj instanceof AckModel){
            String pt = ((AckModel) obj).purchase_token;
            return pt != null && pt.equals(this.purchase_token);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null token. This stays consistent with equals, since equal distinct
        // objects always share a non-null token.
        return purchase_token != null ? purchase_token.hashCode() : 0;
    }
}
