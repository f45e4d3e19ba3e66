/*
 * Immutable result holding an enabled flag, a nullable token and a nullable DeviceConfig, created
 * through its builder.
 */
package device;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

/** Holds an enabled flag, an optional token and an optional {@link DeviceConfig}. */
public class ResultInfo {
    private final boolean enabled;
    private final String token;
    private final DeviceConfig config;

    /**
     * Copies the builder's three fields; the marker argument is not read.
     */
    ResultInfo(ResultInfoBuilder builder, ResultMarker marker) {
        this.enabled = builder.enabled;
        this.token = builder.token;
        this.config = builder.config;
    }

    @RecentlyNullable
    public DeviceConfig getConfig() {
        return this.config;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @RecentlyNullable
    public final String getToken() {
        return this.token;
    }


    /** Builder class for {@link ResultInfo} objects. */
    public static final class ResultInfoBuilder {
        private DeviceConfig config;
        private boolean enabled;
        private String token;

        @RecentlyNonNull
        public ResultInfoBuilder setEnabled(boolean z) {
            this.enabled = z;
            return this;
        }

        @RecentlyNonNull
        public ResultInfo build() {
            // The result is a snapshot, so later setEnabled calls on this builder do not change
            // ResultInfo objects already built.
            ResultInfo identifierState = new ResultInfo(this, null);
            return identifierState;
        }
    }
}
