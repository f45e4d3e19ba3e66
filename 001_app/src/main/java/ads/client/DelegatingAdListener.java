/*
 * Forwards six AdListener callbacks to a replaceable delegate and drops the call while no delegate
 * is set. The lock is held across the forwarded call, so setDelegate waits until any callback in
 * progress returns.
 */
package ads.client;

import com.google.android.gms.ads.AdListener;

import errors.AdLoadError;

public abstract class DelegatingAdListener extends AdListener {

	private final Object lock;

	private AdListener delegate;

	public DelegatingAdListener() {
		this.lock = new Object();
	}

	@Override
	public final void Y() {
		synchronized (this.lock) {
			AdListener delegate = this.delegate;
			if (delegate != null) {
				delegate.Y();
			}
		}
	}

	@Override
	public final void g() {
		synchronized (this.lock) {
			AdListener delegate = this.delegate;
			if (delegate != null) {
				delegate.g();
			}
		}
	}

	/**
	 * Unlike the other forwards, j and n are not final, so a subclass may override them and skip
	 * forwarding.
	 */
	@Override
	public void j(AdLoadError adError) {
		synchronized (this.lock) {
			AdListener delegate = this.delegate;
			if (delegate != null) {
				delegate.j(adError);
			}
		}
	}

	@Override
	public final void l() {
		synchronized (this.lock) {
			AdListener delegate = this.delegate;
			if (delegate != null) {
				delegate.l();
			}
		}
	}

	@Override
	public void n() {
		synchronized (this.lock) {
			AdListener delegate = this.delegate;
			if (delegate != null) {
				delegate.n();
			}
		}
	}

	@Override
	public final void p() {
		synchronized (this.lock) {
			AdListener delegate = this.delegate;
			if (delegate != null) {
				delegate.p();
			}
		}
	}

	/**
	 * Passing null stops forwarding, and later callbacks do nothing.
	 */
	public final void setDelegate(AdListener adListener) {
		synchronized (this.lock) {
			this.delegate = adListener;
		}
	}
}
