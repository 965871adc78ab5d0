package com.hg.android.chipmunk;

public final class R
{
	private R()
	{
	}

	/**
	 * String resource ids, grouped by the dialog or screen that uses them. Each value must equal the
	 * id in the built resource table, or the wrong text or none is shown.
	 */
	public static final class string
	{

		private string()
		{
		
		}
	
		public static final int T_MORE_GAMES = 2131755424;
		public static final int T_MORE_GAMES_ASCII = 2131755425;
		public static final int T_PRIVACY_POLICY = 2131755428;
	
		/**
		 * Declaration order does not follow id order. T_REMOVE_ADS_NO has the lowest id of this group
		 * and T_REMOVE_ADS_YES_PAY the highest, so never derive one constant from another.
		 */
		public static final int T_REMOVE_ADS_QUESTION = 2131755435;
		public static final int T_REMOVE_ADS_YES_PAY = 2131755437;
		public static final int T_REMOVE_ADS_YES_FREE = 2131755436;
		public static final int T_REMOVE_ADS_NO = 2131755434;
	
		public static final int T_FB_LIKE_HEADER = 2131755094;
		public static final int T_FB_LIKE_TEXT = 2131755095;

		/**
		 * The same applies here: T_RATING_TEXT's id is above T_RATING_LATER's and T_RATING_NO's, even
		 * though it is declared before them.
		 */
		public static final int T_RATING_HEADER = 2131755429;
		public static final int T_RATING_TEXT = 2131755432;
		public static final int T_RATING_YES = 2131755433;
		public static final int T_RATING_LATER = 2131755430;
		public static final int T_RATING_NO = 2131755431;

		public static final int T_AD_MESSAGE = 2131755066;
		public static final int T_AD_CONTINUE = 2131755065;
		public static final int T_AD_WARNING = 2131755068;
		public static final int T_AD_PURCHASE = 2131755067;

		public static final int T_APACHE_LICENSE = 2131755077;
	
		public static final int T_FLURRY_ANALYTICS_DISCLAIMER = 2131755099;

		public static final int T_CROSS_PROMO_HEADER = 2131755088;
		public static final int T_CROSS_PROMO_TEXT = 2131755091;
		public static final int T_CROSS_PROMO_YES = 2131755092;
		public static final int T_CROSS_PROMO_LATER = 2131755089;
		public static final int T_CROSS_PROMO_NO = 2131755090;
	
		public static final int T_INFO_LEGAL_NOTICE = 2131755188;
	
		public static final int T_INAPP_PURCHASE_POPUP = 2131755177;
		public static final int T_INAPP_BUY = 2131755174;
		public static final int T_INAPP_BUY_SHORT = 2131755175;
		public static final int T_INAPP_THANKS = 2131755178;
		public static final int T_INAPP_OK = 2131755176;
	
		public static final int T_INTERSTITIAL_COUNTDOWN = 2131755199;
	
		public static final int T_INNAPP_REMOVE_ADS = 2131755198;
	
		public static final int T_GOOGLE_ANALYTICS_TEXT = 2131755123;
		public static final int T_GOOGLE_ANALYTICS_TITLE = 2131755124;
		public static final int T_GOOGLE_ANALYTICS_YES = 2131755125;
		public static final int T_GOOGLE_ANALYTICS_NO = 2131755122;
		public static final int T_GOOGLE_ANALYTICS_DISCLAIMER = 2131755121;
		public static final int T_SPONSORPAY_DISCLAIMER = 2131755512;

		public static final int app_name = 2131755645;
		public static final int hello = 2131755703;

	}

	public static final class drawable
	{
		private drawable()
		{
		
		}		
	
		/**
		 * Resource id that must equal the id built into the app's resources, or lookups fail.
		 */
		public static final int icon = 2131165346;
	}

	public static final class layout
	{
		private layout()
		{
			
		}
		
		/**
		 * Resource id that must equal the id built into the app's resources, or lookups fail.
		 */
		public static final int main = 2131427379;
	}
}
