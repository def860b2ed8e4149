package cocaine;

/** Stand-in for the Cocaine locator's error for a service name it does not know. */
public class LocatorResolveException extends Exception {
	public LocatorResolveException(String message) {
		super(message);
	}
}
