// Stand-in for Google UMP's ConsentDebugSettings (shrunk A2.a_2); a_3 is its Builder(context):
// c(debugGeography), a(testDeviceHashedId), b() build.
package A2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final int debugGeography;
    private final List<String> testDeviceIds;

    a_2(int debugGeography, List<String> testDeviceIds) {
        this.debugGeography = debugGeography;
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_3 {
        private int debugGeography;
        private final List<String> testDeviceIds = new ArrayList<>();

        /**
         * The context is ignored in this stub, unlike UMP, whose builder keeps the application
         * context.
         */
        public a_3(Context context) {
        }

        public a_3 c(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public a_3 a(String testDeviceHashedId) {
            testDeviceIds.add(testDeviceHashedId);
            return this;
        }

        public a_2 b() {
            return new a_2(debugGeography, testDeviceIds);
        }
    }
}
