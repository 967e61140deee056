package billing;

/**
 * Stand-in for the store's billing service (it can't be reached here). Every purchase answers
 * unpaid; only a test's own call to setPaidForTest makes it answer paid. A paid answer is only an
 * answer: the caller records it (PurchaseManager.setPurchased), so the 30-day unlock rules stay
 * in force.
 */
public class BillingStandIn {

    private static boolean paid = false;

    /** Asks to buy the product with this key; true when it was paid for. */
    public static boolean purchase(String productKey) {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }
}
