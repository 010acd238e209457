import ca.talralix.util.ExceptionViewer;

/** A caller that catches an exception and shows it in the library's error dialog. */
public class Example {
	public static void main(String[] args) {
		try {
			Integer.parseInt("not a number");
		} catch (NumberFormatException x) {
			ExceptionViewer.showErrorDialog(x);
		}
		// Exits explicitly, because the Swing threads started for the dialog keep the JVM running.
		System.exit(0);
	}
}
