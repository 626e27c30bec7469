package bk.bk;

/**
 * The engine's billing log calls, made by BillingService's helpers on the GL thread.
 */
public class bk_2 {
	/**
	 * Native methods: the engine library binds them by name and signature, so renaming or
	 * reordering a parameter breaks that binding.
	 */
	public static native void bk(String title, String identifier, int type, String price, String currency, String developerPayload, String signature, double amount);
	public static native void bk(String title);
	public static native void bk(String title, String key);
	public static native void bk();
	public static native void bl();
	public static native void bl(String key);
	public static native void bm(String event);
	public static native void bn(String event);
	public static native void bo(String key, String value);
}
