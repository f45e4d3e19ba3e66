// Stand-in for Google Play services' LocationSettingsRequest (shrunk T1.d_2); a_2 is its
// Builder: a(request) addLocationRequest, b() build.
package T1;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final List<LocationRequest> requests;

    d_2(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static class a_2 {
        private final List<LocationRequest> requests = new ArrayList<>();

        public a_2() {
        }

        public a_2 a(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public d_2 b() {
            return new d_2(new ArrayList<>(requests));
        }
    }
}
