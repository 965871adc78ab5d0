/*
 * DLC item whose payment request opens the SponsorPay offer wall activity; createWithData builds
 * and fills one in a single call.
 */
package com.hg.dynamitefishing.dlc;

import android.content.Intent;

import com.hg.dynamitefishing.Main;
import com.sponsorpay.publisher.SponsorPayPublisher;

public class SponsorPayItem extends DlcItem {
	
	/**
	 * The offer wall's activity result comes back with this code, which differs from
	 * BillingBackend.REQUEST_CODE.
	 */
	private static final int SPONSORPAY_OFFERWALL_REQUEST_CODE = 123789456;

	public static SponsorPayItem createWithData(String itemId, String title, String icon, 
			int count, String extraIcon, boolean isConsumeable)
	{
		SponsorPayItem item = new SponsorPayItem();
		item.initWithData(itemId, title, icon, count, extraIcon, isConsumeable);
		return item;
	}

	@Override
	public void requestPayment(Main main) {
		Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(main, false);
		main.startActivityForResult(offerWallIntent, SPONSORPAY_OFFERWALL_REQUEST_CODE);
	}

}
