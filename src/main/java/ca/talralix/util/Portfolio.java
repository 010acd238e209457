package ca.talralix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A file-based Map which can be stored (I.E. Portfolio.store()..) to disk and restored (I.E. Portfolio.load()..)
 * from disk.
 */
public 
class Portfolio
{
	/**
	 * On disk this is a zip archive: a "properties" entry holding the global properties, then one
	 * entry per leaf holding its serialized object, with the leaf's own properties kept as the
	 * entry comment.
	 */
	private static final Logger logger = Logger.getLogger (Portfolio.class.getName() );
	private static final String PROPERTIES = "properties";
	private File file;
	private Properties properties;
	private Map map;
	
	public Portfolio (File f){
		this.file = f;
		this.map = new HashMap();
		this.properties = new Properties();
	}
	
	public String getProperty (String property){
		return this.properties.getProperty (property);
	}
	
	public String setProperty (String name, String value){
		return (String) this.properties.setProperty (name, value);
	}
	
	public Leaf getLeaf (String name){
		return (Leaf) this.map.get (name);
	}
	
	public Leaf addLeaf (Leaf leaf){
		// The name is reserved so that no leaf can share the entry name that load reads back as
		// the global properties.
		if (Portfolio.PROPERTIES.equals (leaf.getName()))
			throw new RuntimeException ("The name '" + Portfolio.PROPERTIES + "' is reserved and " +
										"cannot be used as a leaf name");
		// A leaf with the same name replaces the earlier one, which is returned; otherwise null is
		// returned.
		return (Leaf) this.map.put (leaf.getName(), leaf);
	}
	
	public Leaf removeLeaf (String name){
		return (Leaf) this.map.remove (name);
	}
	
	/**
	 * Loaded leaves are merged into the current map, which is not cleared first, and each replaces
	 * any in-memory leaf of the same name. Global properties are replaced only if the archive has
	 * a "properties" entry.
	 */
	public void load () throws IOException{
		ZipFile zf = null;
		try{
			zf = new ZipFile (this.file);
			Enumeration enumeration = zf.entries();
			while (enumeration.hasMoreElements()){
				ZipEntry ze = (ZipEntry) enumeration.nextElement();
				if (Portfolio.PROPERTIES.equals (ze.getName())){
					this.properties = new Properties();
					this.properties.load (zf.getInputStream (ze));
					continue;
				}else{
					if (logger.isLoggable(Level.FINEST)){
						logger.finest ("Loading new Leaf..");
						logger.finest ("Leaf name=" + ze.getName());
						logger.finest ("Leaf comment=" + ze.getComment());
					}
					// the entry comment carries the leaf's properties
					Properties props = null;
					// A leaf stored without properties has no comment, so it comes back with null
					// properties.
					if (null != ze.getComment()) props = this.destringProperties (ze.getComment());
					Object o = this.readObject (zf.getInputStream ( ze ) );
					this.addLeaf ( new Portfolio.Leaf (ze.getName(), o, props) );
				}
			}
		}finally{
			try{zf.close();}catch (Exception e){}
		}
	}
	
	public void store () throws IOException{
		// Writing to a free sibling file and renaming it at the end leaves the existing file
		// untouched if serialization or writing fails.
		File temp = Portfolio.createAlternativeFile (this.file);
		if ( !temp.createNewFile() ) throw new IOException ("Temporary file '" + temp.getAbsolutePath() +
															"' could not be created.");
		ZipOutputStream zos = null;
		try{
			zos = new ZipOutputStream (new FileOutputStream (temp) );
			zos.setMethod (ZipOutputStream.DEFLATED);
			zos.setLevel (Deflater.DEFAULT_COMPRESSION);
			this.storeProperties (zos); // PROPERTIES entry
			Leaf l;
			for (Iterator it = this.map.values().iterator(); it.hasNext(); ){
				l = (Leaf) it.next();
				this.storeLeaf (zos, l);
			}
			// The archive must be closed before the move, because closing writes the zip's central
			// directory.
			zos.close();
			this.moveFile (temp, this.file);
		}catch (IOException ioe){
			try{zos.close();}catch (Exception e){}
			// On failure the partial temporary file is removed and the original error is rethrown.
			try{temp.delete();}catch (Exception e){}
			throw ioe;
		}
	}

	/*
	 * If the <code>destination</code> file already exists it is renamed,
	 * then the <code>origin</code> is renamed to the <code>destination</code>.
	 */
	private void moveFile (File origin, File destination) throws IOException{
		File alt = Portfolio.createAlternativeFile (destination);
		// The old file is moved aside first, so renameTo never has to replace an existing file,
		// which is platform dependent.
		if (destination.exists() )
			if (!destination.renameTo (alt) )
				throw new IOException ("Portfolio failed to rename the destination file '" + 
						destination.getAbsolutePath() + "' to '" + alt.getAbsolutePath() +
						"'. Manual correction may be required.");
		if ( !origin.renameTo (destination) ){
			// try to restore the original; this can fail as well
			if (alt.exists() ) alt.renameTo (destination);
			throw new IOException ("Portfolio failed to rename the temporary file '" + 
				origin.getAbsolutePath() + "' to original path '" + destination.getAbsolutePath() +
				"'. Manual correction may be required.");
		}
		// the new file is in place, so the renamed original is no longer needed
		if (alt.exists() && !alt.delete() )
			throw new IOException ("Failed to delete original File at '" + alt.getAbsolutePath() + "'." +
				" Manual correction may be required.");
	}
	
	private void storeProperties (ZipOutputStream zos) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.properties.store (baos, null);
		byte [] bs = baos.toByteArray();
		ZipEntry ze = new ZipEntry (Portfolio.PROPERTIES);
		zos.putNextEntry (ze);
		zos.write (bs);
		zos.closeEntry();
	}
	
	/**
	 * Parses Properties that were stored as a zip entry comment.
	 * 
	 * @param comment
	 * @return the parsed Properties
	 * @throws IOException
	 */
	private Properties destringProperties (String comment) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter (baos); 
		for(int i = 0; i<comment.length(); i++){
			osw.write (comment.charAt (i));
		}
		osw.flush();
		ByteArrayInputStream bais = new ByteArrayInputStream( baos.toByteArray() );
		Properties props = new Properties();
		props.load (bais);
		baos.close();
		osw.close();
		return props;
	}
	
	/**
	 * Stores a Leaf, using the Zipfile format.
	 * 
	 * @param zos : ZipOutputStream
	 * @param l : Leaf to be stored
	 * @throws IOException 
	 */
	private void storeLeaf (ZipOutputStream zos, Leaf l) throws IOException{
		ZipEntry ze = new ZipEntry (l.getName() );
		if ( null != l.getProperties() ){
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			l.getProperties().store (baos, null);
			Reader r = new InputStreamReader (new ByteArrayInputStream (baos.toByteArray() ) );
			StringWriter sw = new StringWriter();
			int in = 0;
			// read and write the properties into the string writer
			while( ( in = r.read() ) != -1 )
				sw.write (in);
			ze.setComment (sw.toString() );	// the properties are kept as the entry comment
			baos.close();
			r.close();
			sw.close();
		}	
		// Write out an object..
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A non-serializable object makes this throw NotSerializableException, which is an
		// IOException, so store discards its temporary file.
		this.writeObject (baos, l.getObject() );
		byte [] bs = baos.toByteArray();
		baos.close();
		// The object is serialized into memory first, so the entry is opened only once its bytes
		// exist.
		zos.putNextEntry (ze);
		zos.write (bs);
		zos.closeEntry();
	}
	
	protected void writeObject (OutputStream os, Object o) throws IOException{
		ObjectOutputStream oos = new ObjectOutputStream (os);
		oos.writeObject (o);
		// Flushed but not closed, because closing would also close the stream passed in.
		oos.flush();
	}
	
	protected Object readObject (InputStream is) throws IOException{
		ObjectInputStream ois = new ObjectInputStream (is);
		try{
			return ois.readObject();
		}catch (ClassNotFoundException cnfe){
			// Wrapped so that load and its callers only have to handle IOException.
			throw new IOException ("Class not found for Object being deserialized: " +
				cnfe.getMessage());
		}
	}
	
	/**
	 * Returns a File next to the given one whose name has "_N" inserted before the
	 * last extension, using the first N (starting at 2) for which no file exists.
	 * The file is not actually created.
	 * 
	 * @param original File
	 * @return a File that does not exist yet
	 */
	private static File createAlternativeFile (File original){
		// "report.dat" gives "report_2.dat", or "report_3.dat" if that exists. "a.b.c" gives
		// "a.b_2.c", and "notes" gives "notes_2".
		String[] splits = original.getName().split ("\\.");
		int count = 2;
		while ( true ){
			StringBuffer sb = new StringBuffer();
			if (1 != splits.length){
				for (int i=0; i<splits.length; i++){
					if (i == splits.length - 1)
						sb.append ("_").append (count);
					if (0 != i)
						sb.append (".");
					sb.append (splits[i]);
				}
			}else
				sb.append (splits[0]).append ("_").append (count);
			File nf = new File (original.getParentFile(), sb.toString() );
			if ( !nf.exists() ) return nf; 
			else
				count++;
		}
	}
	
	public String toString (){
		String sep = System.getProperty ("line.separator");
		StringBuffer sb = new StringBuffer();
		sb.append ("Global Properties=")
			.append (this.properties.toString());
		sb.append (sep);
		for (Iterator it = this.map.values().iterator(); it.hasNext(); ){
			Leaf l = (Leaf) it.next();
			sb.append ("Leaf='")
				.append (l.getName())
				.append ("', Properties=");
				sb.append (l.getProperties());
			sb.append (", Value=")
				.append (l.getObject())
				.append (sep);
		}
		return sb.toString();
	}
	
public static
class Leaf{
	private String name;
	private Object object;
	private Properties properties;
	public Leaf (String nom, Object obj, Properties props){
		this.name = nom;
		this.object = obj;
		this.properties = props;
	}
	public String getName(){return this.name;}
	public Object getObject(){return this.object;}
	public void setObject (Object obj){this.object = obj;}
	public Properties getProperties(){return this.properties;}
	public void setProperties (Properties props){this.properties = props;}
}
}
