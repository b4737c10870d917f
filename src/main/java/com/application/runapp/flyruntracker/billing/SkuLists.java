/*
 * Fixed catalogue of product SKUs queried by the billing manager, split into in-app and
 * subscription lists.
 */
package com.application.runapp.flyruntracker.billing;

import java.util.Arrays;
import java.util.List;

public final class SkuLists {

    private static final String[] inappSkus = {
            "one_apple"
    };

    private static final String[] subsSkus = {
            "premium_monthly_subscription",
            "premium_annual_subscription",
    };

    /**
     * Any type other than inapp, including subs, yields the subscription list; each result is a
     * fixed-size view of its array.
     */
    static List<String> skusForType(String type) {
        return type.equals("inapp")
                ? Arrays.asList(inappSkus)
                : Arrays.asList(subsSkus);
    }
}
