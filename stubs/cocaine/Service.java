package cocaine;

import java.io.IOException;
import java.util.function.Function;

import org.msgpack.MessagePack;

import rx.Observable;

/** Stand-in for a Cocaine service: an app run in this process, its reply packed with msgpack. */
public class Service {
	private final Function<Object[], Object> app;

	Service(Function<Object[], Object> app) {
		this.app = app;
	}

	@SuppressWarnings("deprecation")
	public Observable<byte[]> invoke(String method, Object... args) {
		if (!"enqueue".equals(method)) {
			return Observable.error(new UnsupportedOperationException("Unknown method: " + method));
		}
		try {
			return Observable.just(MessagePack.pack(app.apply(args)));
		} catch (IOException e) {
			return Observable.error(e);
		}
	}
}
