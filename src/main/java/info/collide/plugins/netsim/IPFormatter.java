package info.collide.plugins.netsim;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

/**
 * Formatter for the IP fields of the option views: the value is an IPv4 address as int[4] (or as
 * dotted String), the text its dotted form "a.b.c.d" with each part from 0 to 255.
 */
public class IPFormatter extends JFormattedTextField.AbstractFormatter {
	private static final long serialVersionUID = 1L;

	@Override
	public Object stringToValue(String text) throws ParseException {
		// Limit -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and fails.
		// Without it the empty part would be dropped and the text would pass. A null text gives
		// zero parts and fails.
		String[] parts = text == null ? new String[0] : text.trim().split("\\.", -1);
		if (parts.length != 4) {
			throw new ParseException("not an IPv4 address: " + text, 0);
		}
		int[] ip = new int[4];
		for (int i = 0; i < 4; i++) {
			try {
				// Parts are not trimmed, so "1. 2.3.4" fails, while a sign as in "+1" is accepted
				// by parseInt and then range-checked.
				ip[i] = Integer.parseInt(parts[i]);
			} catch (NumberFormatException e) {
				throw new ParseException("not an IPv4 address: " + text, i);
			}
			if (ip[i] < 0 || ip[i] > 255) {
				throw new ParseException("not an IPv4 address: " + text, i);
			}
		}
		return ip;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		if (value == null) {
			return "";
		}
		if (value instanceof int[]) {
			int[] ip = (int[]) value;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ip.length; i++) {
				sb.append(i > 0 ? "." : "").append(ip[i]);
			}
			return sb.toString();
		}
		return value.toString();
	}
}
