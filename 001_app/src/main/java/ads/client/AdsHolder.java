/*
 * Holds one process-wide set of ad client objects: a settings helper, a Config built from eight
 * factory objects, a fixed ClientVersion, a shared Random, a session id and a mute flag. The
 * single instance is built when the class initializes, so every static getter reads fields that
 * already exist. mute, unmute and isMuted all share the one boolean field.
 */
package ads.client;

import com.google.android.gms.internal.ads.Mr;
import com.google.android.gms.internal.ads.Ot;
import com.google.android.gms.internal.ads.om;
import com.google.android.gms.internal.ads.qm;

import java.util.Random;

import adsupport.AdClientUtil;
import adsupport.ClientVersion;

public final class AdsHolder {

	/**
	 * Built once in the static block; the class itself never creates another instance.
	 */
	private static final AdsHolder instance;

	private final AdClientUtil settingsManager;

	private final Config initializer;

	private final ClientVersion clientVersion;

	private final Random random;

	private final String sessionId;

	/**
	 * Plain field that starts false and is written by mute and unmute without locking.
	 */
	private boolean muted;

	public static final int DEFAULT_FLAGS = 0;

	static {
		instance = new AdsHolder();
	}

	protected AdsHolder() {
		super();

		AdClientUtil settingsManager = new AdClientUtil();

		Config initializer = new Config(new ClientFactory(), new LoaderFactory(), new SettingsFactory(), new om(), new Ot(), new Mr(), new qm(), new ExtensionFactory());

		ClientVersion clientVersion = new ClientVersion(0, 263305000, true);

		Random random = new Random();

		// Created once per instance, so it keeps the same value for as long as the class stays
		// loaded.
		String sessionId = AdClientUtil.createSessionId();

		this.settingsManager = settingsManager;

		this.initializer = initializer;

		this.muted = false;

		this.clientVersion = clientVersion;

		this.random = random;

		this.sessionId = sessionId;
	}

	public static AdClientUtil getSettingsManager() {
		return instance.settingsManager;
	}

	public static Config getInitializer() {
		return instance.initializer;
	}

	public static void unmute() {
		instance.muted = false;
	}

	public static void mute() {
		instance.muted = true;
	}

	public static boolean isMuted() {
		return instance.muted;
	}

	public static String getSessionId() {
		return instance.sessionId;
	}

	public static ClientVersion getClientVersion() {
		return instance.clientVersion;
	}

	public static Random getRandom() {
		return instance.random;
	}
}
