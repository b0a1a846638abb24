/*
 * Stand-in for the third-party payment service the app pays through (not the service's own SDK).
 * It answers unpaid. Only a test's own call to setPaying(true) makes it pay; then, as the real
 * service does, it tells the order's notify_url that the trade succeeded.
 */
package pay.service;

import java.net.URL;
import java.net.URLDecoder;

public class PayService {
	public static final String PAID = "paid";
	public static final String UNPAID = "unpaid";

	private static volatile boolean paying = false;

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/**
	 * orderInfo is a query string (key=value&...) that carries notify_url among its fields. Blocks
	 * while it notifies, so call it off the main thread.
	 */
	public static String pay(String orderInfo) {
		if (!paying) {
			return UNPAID;
		}
		String notifyUrl = null;
		StringBuilder fields = new StringBuilder("trade_status=TRADE_SUCCESS");
		try {
			for (String field : orderInfo.split("&")) {
				if (field.startsWith("notify_url=")) {
					notifyUrl = URLDecoder.decode(field.substring(11), "UTF-8");
				} else {
					fields.append('&').append(field);
				}
			}
			new URL(notifyUrl + "?" + fields).openStream().close();
		} catch (Exception e) {
			// The payment stands even when the notice does not arrive.
		}
		return PAID;
	}
}
