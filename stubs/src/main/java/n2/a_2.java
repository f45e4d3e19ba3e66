// Stand-in for the Google Mobile Ads SDK's RewardItem as shrunk in 002 (n2.a_2): a() type, b()
// amount.
package n2;

public class a_2 {
    private final String type;
    private final int amount;

    public a_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String a() {
        return type;
    }

    public int b() {
        return amount;
    }
}
