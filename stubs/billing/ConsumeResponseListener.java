// Stand-in for the Play Billing consume listener: told the result and the consumed purchase token.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
