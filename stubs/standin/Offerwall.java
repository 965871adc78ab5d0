package standin;

import android.os.Handler;
import android.os.Looper;

import com.hg.framework.manager.VirtualCurrencyBackend;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.HashMap;

/**
 * Stand-in for an offerwall service (the virtual currency backends that
 * VirtualCurrencyBackendMetaConfig names, e.g. "fyber" and "ironsource"). There are no offers: the
 * offerwall opens and closes again at once. It holds the currency earned and not yet handed over
 * (0 unless a test sets it); a currency update reports that balance and hands it over.
 */
public class Offerwall implements VirtualCurrencyBackend {

	/** Currency earned on the offerwall and not yet reported. */
	public static int balance;

	private final String id;

	public Offerwall(String id, HashMap options) {
		this.id = id;
	}

	@Override
	public void init() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void requestCurrencyUpdate() {
		int amount = balance;
		balance = 0;
		VirtualCurrencyManager.fireOnCurrencyUpdate(id, amount);
	}

	@Override
	public void requestOffers() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				VirtualCurrencyManager.fireOnOfferwallClosed(id);
			}
		});
	}
}
