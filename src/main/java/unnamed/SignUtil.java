package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignUtil {

	/** The server answers a sign-in with its date in this form; a sign holds until the day ends. */
	public static boolean isSignedToday(String signDate) {
		// Locale.US keeps the digits ASCII in any device language; the match is exact text, so
		// signDate must be zero-padded.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()).equals(signDate);
	}
}
