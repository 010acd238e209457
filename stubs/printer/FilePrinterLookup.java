/*
 * Stand-in for a printer: this machine, like most build hosts, has none. Registered through
 * META-INF/services/javax.print.PrintServiceLookup, it offers one print service that writes each
 * job as PostScript (the JDK's own stream print service does the writing) to the file named by
 * the system property printer.file, default printer-output.ps in the working directory.
 */
package printer;

import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrinterLookup extends PrintServiceLookup {

	public PrintService getDefaultPrintService() {
		return PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(new FileStream());
	}

	public PrintService[] getPrintServices() {
		return new PrintService[] { getDefaultPrintService() };
	}

	/**
	 * Attributes are ignored here, though the lookup contract filters services by them as well as
	 * by flavor.
	 */
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService service = getDefaultPrintService();
		if (flavor != null && !service.isDocFlavorSupported(flavor))
			return new PrintService[0];
		return new PrintService[] { service };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	/** Opens the file on the first byte written, so a service looked up but not used writes nothing. */
	private static class FileStream extends FilterOutputStream {
		FileStream() {
			super(null);
		}

		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			if (out == null)
				out = new FileOutputStream(System.getProperty("printer.file", "printer-output.ps"));
			out.write(b, off, len);
		}

		public void flush() throws IOException {
			if (out != null)
				out.flush();
		}
	}
}
