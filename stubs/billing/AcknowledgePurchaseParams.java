package billing;

/**
 * Stand-in for the Play Billing acknowledge parameters (under its renamed package).
 */
public class AcknowledgePurchaseParams {

	public final String purchaseToken;

	AcknowledgePurchaseParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static AcknowledgePurchaseParamsBuilder newBuilder() {
		return new AcknowledgePurchaseParamsBuilder();
	}
}
