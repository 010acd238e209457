package ca.talralix.util;

/**
 * System properties of the running JVM, read once when the class is initialized.
 */
public class SystemProperties {
	/**
	 * Each value is fixed at class initialization; a property that is absent gives null.
	 */
	public static final String OS_ARCH = System.getProperty( "os.arch" );
	public static final String OS_NAME = System.getProperty( "os.name" );
	public static final String OS_VERSION = System.getProperty( "os.version" );
	/**
	 * Taken from NewLine, not read from a property here.
	 */
	public static final String NEWLINE = NewLine.NEWLINE;
	public static final String USER_NAME = System.getProperty( "user.name" );
	public static final String USER_HOME = System.getProperty( "user.home" );
}
