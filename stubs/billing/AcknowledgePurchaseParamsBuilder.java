package billing;

/**
 * Stand-in for the Play Billing acknowledge parameters builder (under its renamed package).
 */
public class AcknowledgePurchaseParamsBuilder {

	private String purchaseToken;

	public AcknowledgePurchaseParamsBuilder setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
		return this;
	}

	public AcknowledgePurchaseParams build() {
		return new AcknowledgePurchaseParams(purchaseToken);
	}
}
