package ca.talralix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <p>
 * An implementation of ClassLoader that looks for class files located in the
 * jar (zip) files found within a given list of directories.
 * <p>
 * <b>NOTE:</b> 
 *  Each jar file is opened and searched for every class lookup, and class
 *  data is read byte by byte into memory.
 *
 * @see java.lang.ClassLoader
 */
public class JarLoader extends ClassLoader {
  // -------------------------------------------------------- Private Constants 
  /**
   * Default logging for this class.
   */
  private static final Logger logger = Logger.getLogger( JarLoader.class.getName( ) );
    
  // --------------------------------------------------------- Instance Members
  /**
   * A list of zip files containing values that are potentially of use to this
   * classloader. This will load any and all classes known about within any zip
   * subdirectory. No checking is performed when loading classes as to whether
   * any recorded class dependencies are available within the classpath.
   */
  private File[] zipFiles;
  
  // ------------------------------------------------------------ Constructors
  /**
   * Creates a new instance of a JarLoader that loads from jar files within 
   * the supplied list of directories and using the system ClassLoader as this
   * classLoader's parent.
   */
  public JarLoader( File[] sourceDirs ) throws IOException {
    // Uses the system class loader as parent, so classes visible on the application classpath are
    // always found there first and never defined by this loader.
    this( ClassLoader.getSystemClassLoader( ), sourceDirs );
  }
  
  /**
   * Creates a new JarLoader as a child of the specified parent ClassLoader and
   * loading classes from jar files within the supplied list of directories.
   */
  public JarLoader( ClassLoader parent, File[] sourceDirs ) 
  throws IOException {
    // The parent must be set before the jar list is built; delegation runs through the parent
    // before findClass is ever reached.
    super( parent );
    
    // The jar list is fixed here; jars added to the directories later are not seen by this
    // instance.
    zipFiles = loadZipFiles( sourceDirs );
  }
  
  // ----------------------------------------------------------------- Methods
  /**
   * <p>
   * As a final measure, looks for any matching class recorded in the jar 
   * files within the list of source directories assigned in this classloader's
   * constructor.
   *
   */
  public Class findClass( String name ) throws ClassNotFoundException 
  {
    // If the parent classLoader cannot find the class then we should be the interface of last resort.
    if( logger.isLoggable( Level.FINEST ) ) {
      // findClass is only reached through loadClass after the parent has failed, which is why the
      // message reports a parent miss.
      logger.finest( "Class not found in parent ClassLoader '" + name + "'" );
    }
    
    byte[] bytes = null;
    try {
      // Any I/O failure in any jar aborts the whole lookup, even if a later jar holds the class.
      bytes = loadZippedClassBytes( zipFiles, name );
    }
    catch( IOException ioe ) {
      // Wrapping keeps the IOException as the cause so callers see why the lookup failed.
      throw new ClassNotFoundException( "IOException whilst parsing and loading from zip files", ioe );
    }
    
    // If we don't have any bytes then we don't have the class on our path
    if ( null == bytes ) {
      // A null result means no jar holds the entry; loadClass expects ClassNotFoundException, not
      // null.
      throw new ClassNotFoundException(
        "Could not find class '" + name + "' within the configured " +
        "directories"
      );
    }
    
    // Parse the class file data into a Class, and return it to the caller.
    return defineClass( name, bytes, 0, bytes.length );
  }
  
  /**
   * Loads the data associated with the class matching className from a zip
   * entry named after the class, with dots replaced by path separators, plus
   * '.class'. The classname should not contain the file extension since it
   * is automatically appended.
   */
  private byte[] loadZippedClassBytes( File[] zips, String className ) 
  throws IOException 
  {
    // Zip entry names always use '/' as separator; append the class file extension.
    className = 
      className.replaceAll( 
        "\\.", 
        "/" )
        + ".class" 
        ;
        
    // The guard avoids building the message string when FINEST is off.
    if( logger.isLoggable( Level.FINEST ) ){
      logger.finest( 
        "Searching for classfile '" + className + "'"
      );
    }
    
    // Loop through the list of zip files looking for a matching entry.
    for( int i = 0; i < zips.length; i++ ) 
    {
      // Open the zip file.
      ZipFile zf = new ZipFile( zips[ i ] );
      // Each jar is reopened for every lookup, so the cost grows with the number of jars times the
      // number of classes loaded.
      if( logger.isLoggable( Level.FINEST ) ) {
        logger.finest( 
          "Searching zipfile '" + zips[ i ] + "'"
        );
      }
      
      // The finally block closes the zip file on every path, including the early return with the
      // bytes.
      try {
        // Get the specific file to load the resource.
        ZipEntry entry = zf.getEntry( className );
        
        // If it is null then we haven't found it here.
        if( entry != null )
        {
          // Get an input stream to read the entry.
          InputStream is = zf.getInputStream( entry );

          // Turn it into a byte array bit by bit.
          ByteArrayOutputStream baos = 
            new ByteArrayOutputStream( 
              (int)entry.getSize( ) );

          // Reading one byte at a time works for any stream. The size from getSize is only a
          // starting capacity; for an unknown size it is -1, and the int cast of that makes the
          // constructor throw.
          int data = 0;
          while( ( data = is.read( ) ) != -1 ) {
            baos.write( data );
          }

          // The first jar in the list that holds the entry wins; later jars are never opened for
          // this class.
          if( logger.isLoggable( Level.FINEST ) ) {
            logger.finest( 
              "Found for classfile '" + className + "'"
            );
          }

          // Return the bytes of the class information.
          return baos.toByteArray( );
        }
      }
      finally {
        // A close failure is ignored so it cannot hide the returned bytes or an earlier exception.
        try {
          zf.close( );
        }
        catch ( Exception e ) {
        }
      }
    }
      
    // If we reach the end of the loop without finding the resource then return
    // null;
    return null;
  }
  
  /**
   * Scans the list of directories for valid jar files and returns an array of 
   * any files considered to be a valid zip file.
   */
  private File[] loadZipFiles( File[] dirs ) throws IOException {
    // The order of jars follows the directory order and then the order from listFiles, which is
    // unspecified. That order decides which duplicate class wins.
    Vector zips = new Vector( );
    
    // We want to look for files and folders, but with a bit of fancy output.
    ZipFileFilter zff = new ZipFileFilter( );
    
    // A null dirs array throws NullPointerException here; an empty array gives a loader with no
    // jars.
    for( int i = 0; i < dirs.length; i++ ) {
      File dir = dirs[ i ];
      
      // Missing paths and plain files are skipped rather than failing the constructor.
      if( dir.exists( ) && dir.isDirectory( ) ) {
        // Grab a list of all of the zip FILES in this directory.
        File[] zs = dir.listFiles( zff );
        
        // Add them to the list of known zip files.
        for( int j = 0; j < zs.length; j++ ) {
          // Logged at FINE, so registration shows at a coarser level than the per-lookup messages.
          if( logger.isLoggable( Level.FINE ) ) {
            logger.fine( 
              "Registering zip file '" + 
              zs[ j ].getAbsolutePath( ) + "'." 
            ); 
          }
          
          // The filter has already opened each file as a zip, so only readable archives get this
          // far.
          zips.add( zs[ j ] );
        }
      }
      else {
        // Not guarded by isLoggable, unlike the other calls.
        logger.finest(
          "File '" + dir.getAbsoluteFile( ) + "' does not exist or is" + 
          " not a directory. This file will not be scanned for jar files."
        );
      }
    }
    
    // Return the list of zips
    return (File[])zips.toArray( new File[ 0 ] );
  }
   
   /**
    * A test of this class, whereby a prescribed 'lib' directory is searched
    * for zip files which in turn should contain class information to be
    * loaded by this classloader.
    */
    public static void main( String[] args ) throws Exception {
      // Setup logging
      Logger log = logger;
      // Walks up to the root logger so both the loggers and their handlers pass FINEST records.
      // Setting only this logger would still leave the messages filtered by handler levels.
      while( null != log ) {
        log.setLevel( Level.FINEST );
        Handler[] hs = log.getHandlers( );
        
        for( int i = 0; i < hs.length; i++ ) {
          hs[ i ].setLevel( Level.FINEST );
        }
        
        log = log.getParent( );
      }
      // Confirms the level change took effect before any loading starts.
      logger.finest( "Starting at level: " + logger.getLevel( ) );
      
      // Setup the configuration of this loader.
      File[] fs = { new File( "/opt/svn/discovery/trunk/lib" ) };
      
      // Create and run the loader.
      JarLoader djl = new JarLoader( fs );
      // loadClass tries the parent first, so this only reaches findClass if the class is not
      // already on the classpath.
      Class c = djl.loadClass( "com.bitmechanic.util.Queue" );
      
      // Reached only when the class was found; a miss throws out of main instead.
      logger.info( "Successfully loaded class '" + c.getName( ) + "'" );
      
      // Marks a normal end of the run.
      logger.info( "Ending." );
    }
    
    // --------------------------------------------------------- Inner Classes
    /** 
     * Implementation of FileFilter for selecting all zip files in a directory.
     */
    public class ZipFileFilter implements FileFilter 
    {    
      /**
       * Each candidate is opened as a zip to test it, so a directory scan costs one open per file.
       */
      public boolean accept( File file ) 
      {
        // Directories and special files are rejected before any attempt to open them.
        if( !file.isFile( ) ) {
          logger.finest( 
            "File '" + file.getAbsolutePath( ) + "' is not a normal file." 
          );
          // Rejected files are only logged at FINEST and never included.
          return false;
        }
        
        // Stays null if the constructor throws; the close below then fails and that failure is
        // ignored.
        ZipFile zipFile = null;
        try {
          // Any file the zip reader accepts counts, whatever its extension.
          zipFile = new ZipFile( file );
        }
        catch ( Exception ex ) {
          logger.finest( 
            "File '" + file.getAbsolutePath( ) + "' is not a zip file." 
          );
          // The finally block still runs after this return.
          return false;
        }
        finally {
          try {
            // Closed right away; findClass reopens the file each time.
            zipFile.close();
          } 
          catch ( Exception e ) {
          }
        }
    
        // Reached only when the open succeeded.
        return true;
      }
    
    } // END: <class> ZipFileFilter
}
