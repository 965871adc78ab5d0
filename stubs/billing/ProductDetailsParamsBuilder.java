package billing;

/**
 * Stand-in for the Play Billing flow's product parameters builder (under its renamed package).
 */
public class ProductDetailsParamsBuilder {

	private com.android.billingclient.api.ProductDetails productDetails;

	public ProductDetailsParamsBuilder setProductDetails(com.android.billingclient.api.ProductDetails productDetails) {
		this.productDetails = productDetails;
		return this;
	}

	public ProductDetailsParams build() {
		return new ProductDetailsParams(productDetails);
	}
}
