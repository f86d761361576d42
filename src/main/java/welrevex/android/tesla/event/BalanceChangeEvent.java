/*
 * Immutable event carrying the new balance as text, set once in the constructor.
 */
package welrevex.android.tesla.event;

/**
 * 账户余额变化
 */
public class BalanceChangeEvent {
    private final String balance;

    public BalanceChangeEvent(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }
}
