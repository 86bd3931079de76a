package unnamed;

/** Build settings. */
public class AppConfig {
	/**
	 * Public and not final, so other code can switch chat at runtime.
	 */
	public static boolean chatEnabled = true;
}
