package billing;

/**
 * Stand-in for the Play Billing consume parameters builder (under its renamed package).
 */
public class ConsumeParamsBuilder {

	private String purchaseToken;

	public ConsumeParamsBuilder setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
		return this;
	}

	public ConsumeParams build() {
		return new ConsumeParams(purchaseToken);
	}
}
