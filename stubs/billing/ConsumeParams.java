// Stand-in for the Play Billing consume parameters: the token of the purchase to consume.
package billing;

public class ConsumeParams {
    public final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** A new builder. */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Builds the parameters. */
        public ConsumeParams a() {
            // This stub does no token check, while Play Billing's build throws when no token is
            // set.
            return new ConsumeParams(purchaseToken);
        }
    }
}
