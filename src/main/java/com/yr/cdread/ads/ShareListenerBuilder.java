/*
 * Collects optional consumers and builds a UMShareListener whose four events forward to them; an
 * event whose consumer is null is ignored. The built listener reads the builder's fields when an
 * event fires, not when build() runs. So a setter called after build() still changes what that
 * listener does, and a builder with nothing set yields a listener that does nothing.
 */
package com.yr.cdread.ads;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yr.corelib.util.function.Consumer;

public class ShareListenerBuilder {
	Consumer<SHARE_MEDIA> startListener;
	Consumer<SHARE_MEDIA> resultListener;
	Consumer<SHARE_MEDIA> cancelListener;
	Consumer.BiConsumer<SHARE_MEDIA, Throwable> errorListener;

	public ShareListenerBuilder setResultListener(Consumer<SHARE_MEDIA> resultListener) {
		this.resultListener = resultListener;
		return this;
	}

	public ShareListenerBuilder onCancel(Consumer<SHARE_MEDIA> cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}

	public ShareListenerBuilder setErrorListener(Consumer.BiConsumer<SHARE_MEDIA, Throwable> errorListener) {
		this.errorListener = errorListener;
		return this;
	}

	public UMShareListener build() {
		return new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				if (startListener != null) {
					startListener.accept(share_media);
				}
			}

			@Override
			public void onResult(SHARE_MEDIA share_media) {
				if (resultListener != null) {
					resultListener.accept(share_media);
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				if (errorListener != null) {
					errorListener.accept(share_media, throwable);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				if (cancelListener != null) {
					cancelListener.accept(share_media);
				}
			}
		};
	}
}
