/*
 * Keeps one loaded product for this billing screen: a price load stores its first entry and sets
 * the loaded flag, and lookups return that entry.
 */
package com.lorriza.truefishing.billing;

import com.android.billingclient.api.ProductDetails;
import com.lorriza.truefishing.BaseActivity;

import java.util.List;

public final class ActSkillsBilling extends BaseBilling {
    public ProductDetails productDetails;

    public ActSkillsBilling(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void onPricesLoaded(List<ProductDetails> prods) {
        // A null list only shows the error toast, so isPricesLoaded keeps its earlier value.
        if (prods == null) {
            showLoadErrorToast();
            return;
        }
        isPricesLoaded = true;
        productDetails = prods.get(0);
    }

    @Override
    public final ProductDetails getProductDetails(String id) {
        // The id is ignored, so every id returns the same stored product, or null before a
        // successful load.
        return productDetails;
    }
}
