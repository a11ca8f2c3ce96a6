// Stand-in for the in-app billing library. There is no store to pay: it answers unpaid, later, and owns
// only what a test itself adds to paidProducts.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    public static final Set<String> paidProducts = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler billingHandler;

    public BillingProcessor(Context context, String licenseKey, String merchantId, final IBillingHandler billingHandler) {
        this.billingHandler = billingHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                billingHandler.onBillingInitialized();
                billingHandler.onPurchaseHistoryRestored();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        // Always true in this stub; the real library reports whether the device's billing service
        // can be bound.
        return true;
    }

    public boolean purchase(Activity activity, final String productId) {
        return handler.post(new Runnable() {
            @Override
            public void run() {
                if (paidProducts.contains(productId)) {
                    billingHandler.onProductPurchased(productId, new TransactionDetails());
                } else {
                    billingHandler.onBillingError(1, null); // 1: cancelled, unpaid
                }
            }
        });
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(paidProducts);
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
