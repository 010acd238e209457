/*
 * Reads a jar's manifest once, when the object is built, and returns its main attributes as
 * values. A missing manifest, a missing attribute or an empty value all come back as null. The
 * date attribute is parsed against a fixed list of patterns, and the string overload reformats the
 * resulting date. The main method prints these attributes for each path given on the command line.
 */
package ca.talralix.util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class JarInfo {

	private static final Attributes.Name IMPLEMENTATION_TITLE = Attributes.Name.IMPLEMENTATION_TITLE;
	private static final Attributes.Name IMPLEMENTATION_VERSION = Attributes.Name.IMPLEMENTATION_VERSION;
	private static final Attributes.Name IMPLEMENTATION_VENDOR = Attributes.Name.IMPLEMENTATION_VENDOR;
	private static final Attributes.Name COPYRIGHT = new Attributes.Name("Copyright");
	private static final Attributes.Name DATE = new Attributes.Name("Date");

	private final Manifest _manifest;

	public JarInfo(String jarFileName) throws IOException {
		// The jar file is opened only to read the manifest.
		JarFile jf = new JarFile(jarFileName);
		// JarFile.getManifest returns null for a jar without a manifest, which is why every getter
		// checks for null first.
		_manifest = jf.getManifest();
		jf.close();
	}

	public Manifest getManifest() {
		return _manifest;
	}

	public String getTitle() {
		if(_manifest==null) return null;

		String title =(String)_manifest.getMainAttributes().get(IMPLEMENTATION_TITLE);
		return (isNull(title) ? null : title);
	}

	public String getVersion() {
		if(_manifest==null) return null;

		String version =(String)_manifest.getMainAttributes().get(IMPLEMENTATION_VERSION);
		return (isNull(version) ? null : version);
	}

	public String getVendor() {
		if(_manifest==null) return null;

		String vendor =(String)_manifest.getMainAttributes().get(IMPLEMENTATION_VENDOR);
		return (isNull(vendor) ? null : vendor);
	}

	public String getCopyright() {
		if(_manifest==null) return null;

		String copyright =(String)_manifest.getMainAttributes().get(COPYRIGHT);
		return (isNull(copyright) ? null : copyright);
	}

	/**
	 * Longer patterns come first because SimpleDateFormat.parse accepts a matching prefix and
	 * ignores trailing text. If "yyyy-MM-dd" were tried first, a value that also has a time would
	 * parse but lose the time.
	 */
	private static final SimpleDateFormat[] FORMATS = {
		new SimpleDateFormat("yyyy-MM-dd HH:mm z"),
		new SimpleDateFormat("yyyy-MM-dd HH:mm"),
		new SimpleDateFormat("yyyy-MM-dd"),
		new SimpleDateFormat("MMMM dd, yyyy HH:mm z"),
		new SimpleDateFormat("MMMM dd, yyyy HH:mm"),
		new SimpleDateFormat("MMMM dd, yyyy") };

	public Date getDate() {
		if(_manifest==null) return null;

		String dateStr =(String)_manifest.getMainAttributes().get(DATE);
		if(isNull(dateStr)) return null;

		Date date = null;
		// A ParseException moves on to the next pattern, and the first success ends the loop. If
		// no pattern fits, date stays null.
		for(int i=0; i<FORMATS.length; i++) {
			try {
				date = FORMATS[i].parse(dateStr);
			} catch(ParseException x) {
				continue;
			}
			break;
		}
		return date;
	}

	/**
	 * Gives null when getDate could not read a date; datePattern uses SimpleDateFormat syntax.
	 */
	public String getDate(String datePattern) {
		Date date = getDate();
		if(date==null) return null;

		return new SimpleDateFormat(datePattern).format(date);
	}

	private static boolean isNull(String str) {
		return str==null || str.equals("");
	}

	public static void main(String[] args) {
		// Each path has its own try, so an unreadable jar is reported and the loop goes on to the
		// remaining arguments.
		for(int i=0; i<args.length; i++) {
			try {
				JarInfo ji = new JarInfo(args[i]);
				System.out.println("JAR file " + args[i]);
				System.out.println("Title " + ji.getTitle());
				System.out.println("Version " + ji.getVersion());
				System.out.println("Date " + ji.getDate());
				System.out.println("Vendor " + ji.getVendor());
				System.out.println("Copyright " + ji.getCopyright());
			} catch(IOException x) {
				x.printStackTrace();
			}
		}
	}
}
