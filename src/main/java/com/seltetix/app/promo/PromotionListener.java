package com.seltetix.app.promo;

public interface PromotionListener {

	/**
	 * When promotion is ready for display
	 */
	public void onReadyForPromotion();
	/**
	 * When list of all apps to promote is ready
	 */
	public void onListofAppsReady();
}
