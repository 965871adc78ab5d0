package billing;

/**
 * Stand-in for the Play Billing consume parameters (under its renamed package).
 */
public class ConsumeParams {

	public final String purchaseToken;

	ConsumeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static ConsumeParamsBuilder newBuilder() {
		return new ConsumeParamsBuilder();
	}
}
