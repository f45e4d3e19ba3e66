package com.vungle.ads.internal.embeddedbrowser;

import java.util.List;

public abstract class d0_2 {
    /**
     * Parses the index text and delegates to the range check. A null list returns NotApplicableResolution before
     * any parsing, and a null index text means index 0.
     */
    public static BrowserState a(String indexString, List list) {
        Integer parsedIndex;
        int index;
        String message = "index is not an integer";
        if (list == null) {
            return NotApplicableResolution.INSTANCE;
        }
        if (indexString == null) {
            index = 0;
        } else {
            // Text that is not an integer gives an InvalidResolution with reason "non_integer" instead of
            // throwing.
            parsedIndex = kotlin.text.StringsKt.toIntOrNull(indexString);
            if (parsedIndex == null) {
                boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
                com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", message + ", original click behavior");
                return new InvalidResolution("non_integer");
            }
            index = parsedIndex.intValue();
        }
        return a(list, index);
    }

    /**
     * Checks run in order: null list, then negative, then index >= size. Each failure is logged
     * and gets its own reason code. For example, index 3 on a 3-element list gives
     * "out_of_bounds".
     */
    public static BrowserState a(List list, int index) {
        if (list == null) {
            return NotApplicableResolution.INSTANCE;
        }
        if (index < 0) {
            String message = "index " + index + " is negative";
            boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
            com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", message + ", original click behavior");
            return new InvalidResolution("negative");
        }
        if (index >= list.size()) {
            String message = "index " + index + " out of bounds (" + list.size() + ")";
            boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
            com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", message + ", original click behavior");
            return new InvalidResolution("out_of_bounds");
        }
        // Elements are cast to EmbeddedBrowserConfig, so a list holding any other type throws here.
        com.vungle.ads.internal.model.EmbeddedBrowserConfig embeddedBrowserConfig = (com.vungle.ads.internal.model.EmbeddedBrowserConfig) list.get(index);
        EmbeddedBrowserPolicy embeddedBrowserPolicy = EmbeddedBrowserPolicyFactory.createPolicy(embeddedBrowserConfig);
        // A null policy from createPolicy falls back to DisabledResolution rather than failing.
        if (embeddedBrowserPolicy != null) {
            return new EnabledState(embeddedBrowserPolicy);
        }
        boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
        com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", "configs[" + index + "] is {}, original click behavior");
        return DisabledResolution.INSTANCE;
    }
}
