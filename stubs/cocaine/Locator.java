package cocaine;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the Cocaine locator. No Cocaine runtime runs here, so the apps it resolves
 * run in this process, each given the event name followed by its arguments.
 */
public class Locator implements AutoCloseable {
	private final static Map<String, Function<Object[], Object>> apps = Map.of(
			"DummyService", args -> Arrays.stream(args).map(String::valueOf).toArray(String[]::new),
			"echo", args -> args[1]);

	public static Locator create() {
		return new Locator();
	}

	public Service service(String name) throws LocatorResolveException {
		if (!apps.containsKey(name)) {
			throw new LocatorResolveException("Unable to resolve service: " + name);
		}
		return new Service(apps.get(name));
	}

	@Override
	public void close() {
	}
}
