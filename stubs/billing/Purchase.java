package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing purchase (under its renamed package): the purchase's JSON as the
 * store signed it, and the signature. Token, state and acknowledgement are read from the JSON
 * ("purchaseToken", "purchaseState", "acknowledged").
 */
public class Purchase {

	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.json = new JSONObject(originalJson);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken", null);
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState", 0);
	}

	public boolean isAcknowledged() {
		return json.optBoolean("acknowledged", false);
	}
}
