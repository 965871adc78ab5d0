package billing;

/**
 * Stand-in for the Play Billing flow's product parameters (under its renamed package).
 */
public class ProductDetailsParams {

	public final com.android.billingclient.api.ProductDetails productDetails;

	ProductDetailsParams(com.android.billingclient.api.ProductDetails productDetails) {
		this.productDetails = productDetails;
	}

	public static ProductDetailsParamsBuilder newBuilder() {
		return new ProductDetailsParamsBuilder();
	}
}
