package com.letang.framework.plugin.cz;

/**
 * Stand-in for the billing SDK's charge plug-in (outside code). It answers unpaid: a charge ends
 * at once without success, and a gift or the offer wall grants nothing. Only a test's own call to
 * answerPaid makes a charge succeed.
 */
public class LTCharge {
	private static LTCharge instance;
	private static boolean paid;
	/** How many times each request reached the stand-in. */
	public static int charges, gifts, offerWalls;

	private boolean started;
	private boolean success;
	private int price;
	private String text;

	public static LTCharge getInstance() {
		if (instance == null) {
			instance = new LTCharge();
		}
		return instance;
	}

	/** For tests only: how the next charges end. */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setPrice(int price, String text) {
		this.price = price;
		this.text = text;
	}

	public void startCharge() {
		charges++;
		started = true;
		success = paid;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
		if (!started) {
			success = false;
		}
	}

	public boolean isRunning() {
		return false;
	}

	public boolean chargeSuccess() {
		return success;
	}

	public void setGift(int type, int count) {
	}

	public void startGift() {
		gifts++;
	}

	public static void showOffersWall() {
		offerWalls++;
	}
}
