package com.qq.sms;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the QQ SMS billing SDK (outside code). It never works in fee mode; its order and
 * address suffix are built from the amount asked.
 */
public class QQSMS {
	private final MIDlet midlet;

	public QQSMS(MIDlet midlet) {
		this.midlet = midlet;
	}

	public int getFeeMode() {
		return 0;
	}

	public String getChannelFirst() {
		return "0";
	}

	public String getChannelSecond() {
		return "0";
	}

	public String getInterChannel() {
		return "0";
	}

	public String getTerm() {
		String p = System.getProperty("microedition.platform");
		return p == null ? "" : p;
	}

	public String getQQ() {
		String qq = midlet == null ? null : midlet.getAppProperty("QQ");
		return qq == null ? "" : qq;
	}

	/** {order, address suffix} for a fee point. */
	public String[] getDoFeeCode(int index, int cpid) {
		return new String[] { cpid + "_" + index, "" };
	}

	/** {order, address suffix} for an amount. */
	public String[] requestSMS(int amount) {
		return new String[] { String.valueOf(amount), "" };
	}
}
