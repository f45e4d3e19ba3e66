// Stand-in for the Google Mobile Ads SDK's AdapterStatus as shrunk in 002 (c2.a_2): a() is the
// description, b() the initialization state.
package c2;

public class a_2 {
    private final String description;
    private final String state;

    public a_2(String description, String state) {
        this.description = description;
        this.state = state;
    }

    public String a() {
        return description;
    }

    public String b() {
        return state;
    }
}
