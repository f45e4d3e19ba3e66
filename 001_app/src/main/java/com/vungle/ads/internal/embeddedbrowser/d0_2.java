package com.vungle.ads.internal.embeddedbrowser;

import java.util.List;

public abstract class d0_2 {
    /**
     * Parses the index text and delegates to the range check. A null list returns b0_2.a before
     * any parsing, and a null index text means index 0.
     */
    public static c0_2 a(String indexString, List list) {
        Integer parsedIndex;
        int index;
        String message = "index is not an integer";
        if (list == null) {
            return b0_2.a;
        }
        if (indexString == null) {
            index = 0;
        } else {
            // Text that is not an integer gives an a0_2 with reason "non_integer" instead of
            // throwing.
            parsedIndex = Q4.p_2.q(indexString);
            if (parsedIndex == null) {
                boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
                com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", message + ", original click behavior");
                return new a0_2("non_integer");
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
    public static c0_2 a(List list, int index) {
        if (list == null) {
            return b0_2.a;
        }
        if (index < 0) {
            String message = "index " + index + " is negative";
            boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
            com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", message + ", original click behavior");
            return new a0_2("negative");
        }
        if (index >= list.size()) {
            String message = "index " + index + " out of bounds (" + list.size() + ")";
            boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
            com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", message + ", original click behavior");
            return new a0_2("out_of_bounds");
        }
        // Elements are cast to s_2, so a list holding any other type throws here.
        com.vungle.ads.internal.model.s_2 embeddedBrowserConfig = (com.vungle.ads.internal.model.s_2) list.get(index);
        w_2 embeddedBrowserPolicy = u_2.a(embeddedBrowserConfig);
        // A null policy from u_2.a falls back to y_2.a rather than failing.
        if (embeddedBrowserPolicy != null) {
            return new z_2(embeddedBrowserPolicy);
        }
        boolean loggerFlag = com.vungle.ads.internal.util.v_2.a;
        com.vungle.ads.internal.util.u_2.a("EmbeddedBrowser", "configs[" + index + "] is {}, original click behavior");
        return y_2.a;
    }
}
