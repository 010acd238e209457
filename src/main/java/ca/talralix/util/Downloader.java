/*
 * Downloads one URL into an existing directory through Ant tasks, then unpacks any archives found
 * under that directory. FTP URLs go to an anonymous FTP get whose fileset includes the URL path,
 * and any other protocol goes to Ant's Get, with the URL path mirrored below the directory.
 * BuildExceptions from either route are logged and rethrown as IOException. Expander then walks
 * the whole tree, extracting each .zip, .tar, .tar.gz and .gz file next to itself and deleting the
 * archive. Every Ant project here sends its log to this class's logger through AntLogConvertor.
 */
package ca.talralix.util;

import ca.talralix.util.logging.AntLogConvertor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.GUnzip;
import org.apache.tools.ant.taskdefs.Get;
import org.apache.tools.ant.taskdefs.Untar;
import org.apache.tools.ant.taskdefs.optional.net.FTP;
import org.apache.tools.ant.types.FileSet;

public class Downloader
{
  private static final Logger logger=Logger.getLogger (Downloader.class.getName());
  private static final String DEFAULT_NAME="downloadedfile";

  public void get (URL url,File outDir) throws IOException
  { // make sure destination dir exists and is a directory
    // The FTP fileset and the Get destination both expect this directory to exist already.
    if (!outDir.exists() || !outDir.isDirectory())
    { throw new IOException ("File "+outDir.getAbsolutePath()+" is not a directory or does not exist.");
    }

    try
    { if ("ftp".equals (url.getProtocol()))
      { ftpGet (url,outDir);
      } else { urlGet (url,outDir); }
    } catch (BuildException be)
    { // print logging message
      logger.warning ("Exception when loading URL '"+url.toString()+"': "+be.getMessage());
      throw new IOException (be.getMessage());
    }

    // The walk covers all of outDir, so archives that were already there get expanded and deleted
    // too.
    Downloader.Expander exp=new Downloader.Expander();
    exp.expandAll (outDir);
  }

  private void urlGet (URL url,File dir)
  {
    logger.finer ("Using GET() method");
    logger.finer ("Downloading URL "+url.toString());
    // construct download directories and destination file
    File destination=null;
    String path=url.getPath();
    logger.finer ("Path is "+path);
    if (0==path.length())
    { logger.finer ("No path component found in URL: "+url.toString());
      logger.finer ("Downloading to default filename "+DEFAULT_NAME);
      destination=new File (dir,DEFAULT_NAME);
    } else
    { String[] comps=path.split ("/");
      StringBuffer buf=new StringBuffer();
      for (int i=0; i<comps.length-1; i++)
      { if (0==comps [i].length()) continue;
        buf.append (comps [i]);buf.append ("/");
      }
      String dirStr=buf.toString();
      if (0!=dirStr.length())
      { File dirs=resolveInside (dir,dirStr);
        logger.finer ("Creating directories "+dirs.getAbsolutePath());
        dirs.mkdirs();
      }
      // String.split drops trailing empty strings, so a path of just / gives zero components and
      // falls back to the default name.
      if (0==comps.length || 0==comps [comps.length-1].length())
      { logger.finer (
          "Empty final component found in URL: "+url.toString());
        logger.finer ("Downloading to default filename "+DEFAULT_NAME);
        destination=new File (dir,DEFAULT_NAME);
      } else destination=resolveInside (dir,path);
    }

    // do the download with the <get> ant task
    URLGetter urlG=new URLGetter();
    urlG.setSrc (url);
    urlG.setDest (destination);
    logger.finer ("Destination file "+destination.getAbsolutePath());
    // Any failure here surfaces as BuildException, because URLGetter sets ignoreErrors to false.
    urlG.execute();
  }

  /**
   * Returns base joined with relPath, but throws BuildException if the canonical result lies
   * outside base. From base /opt/temp, ../x resolves to /opt/x and is rejected. The separator
   * appended to basePath stops /opt/tempX from passing as inside /opt/temp. The second check
   * accepts a path equal to base itself.
   */
  private static File resolveInside (File base,String relPath)
  { File f=new File (base,relPath);
    try
    { String basePath=base.getCanonicalFile().getPath();
      if (!basePath.endsWith (File.separator)) basePath+=File.separator;
      String filePath=f.getCanonicalFile().getPath();
      if (!filePath.startsWith (basePath) && !(filePath+File.separator).equals (basePath))
      { throw new BuildException ("Path '"+relPath+"' lies outside directory "+base.getAbsolutePath());
      }
    } catch (IOException x)
    { throw new BuildException (x.getMessage());
    }
    return f;
  }

  private void ftpGet (URL url,File dir)
  {
    logger.finer ("Using FTP() method");
    logger.finer ("Destination directory = "+dir.getAbsolutePath());
    // get all the info for the ftp
    String host=url.getHost();
    logger.finer ("Host = "+host);
    String path=url.getPath();
    // The leading slash is removed so the path works as a relative include pattern in the fileset,
    // and it may hold wildcards such as hum*.
    if (path.startsWith ("/")) path=path.substring (1);
    logger.finer ("Path = "+path);

    // create a FileSet pointing to the destination directory
    FileSet fset=new FileSet();
    fset.setDir (dir);
    fset.setIncludes (path);

    // do the FTP GET
    FTPGetter ftpG=new FTPGetter();
    ftpG.setServer (host);
    // The fileset's dir is the local target, while its includes name the remote files to fetch.
    ftpG.addFileset (fset); // point to a destination dir (must already exist!)
    ftpG.execute();
  }

  public static void main (String[] args) throws IOException
  { URL url1=new URL (
      "ftp://ftp.expasy.org/databases/swiss-prot/release_compressed/hum*");
    File dest=new File ("/opt/temp");
    Downloader dr=new Downloader();
    dr.get (url1,dest);
    System.out.println ("\n\nDONE!!!!!!!!!!!!!!");
  }

  /**
   * All three tasks share one Project and Target, and zip and tar extraction skip files that
   * already exist.
   */
  public static class Expander
  { private Untar.UntarCompressionMethod none=new Untar.UntarCompressionMethod();
    private Untar.UntarCompressionMethod gzip=new Untar.UntarCompressionMethod();
    private Expand expand;
    private Untar untar;
    private GUnzip gunzip;

    public Expander()
    { none.setValue ("none");
      gzip.setValue ("gzip");
      Project project=new Project();
      project.addBuildListener (new AntLogConvertor (Downloader.class.getName()));
      project.init();
      Target target=new Target();
      String taskName="Expander";
      expand=new Expand();
      expand.setProject (project);
      expand.setOwningTarget (target);
      expand.setTaskName (taskName);
      expand.setOverwrite (false);
      untar=new Untar();
      untar.setProject (project);
      untar.setOwningTarget (target);
      untar.setTaskName (taskName);
      untar.setOverwrite (false);
      gunzip=new GUnzip();
      gunzip.setProject (project);
      gunzip.setOwningTarget (target);
      gunzip.setTaskName (taskName);
    }

    /**
     * listFiles is taken once, so files extracted into a directory during this pass are not
     * revisited in it. .tar.gz must be tested before .gz, or tar-gz files would only be gunzipped.
     * A .Z file throws and stops the rest of the walk.
     */
    public void expandAll (File baseDir) throws IOException
    { File[] files=baseDir.listFiles();
      for (int i=0; i<files.length; i++)
      { // recurse if this is a directory
        if (files [i].isDirectory()) expandAll (files [i]);
        // check if is zip
        else if (files [i].getAbsolutePath().endsWith (".zip"))
        { unzip (files [i]);
          // An archive is only deleted when extraction returns normally, because a failure throws
          // before this step.
          files [i].delete();
          logger.fine ("zip file '"+files [i].getAbsolutePath()+"' successfully deleted");
        // check if is compress (.Z)
        } else if (files [i].getAbsolutePath().endsWith (".Z"))
        { throw new RuntimeException (
            "The file '"+files [i].getAbsolutePath()+" is a file "+
            "compressed using the 'compress' format. The Expander "+
            "cannot handle the 'compress' format. Please manually "+
            "decompress this file using the appropriate utility; "+
            "WinZip (on Windows) or Gunzip (on Unix-like environments).");
        // check if .tar
        } else if (files [i].getAbsolutePath().endsWith (".tar"))
        { untar (files [i],false);
          files [i].delete();
          logger.fine ("tar file '"+files [i].getAbsolutePath()+"' successfully deleted");
        // check if .tar.gz
        } else if (files [i].getAbsolutePath().endsWith (".tar.gz"))
        { untar (files [i],true);
          files [i].delete();
          logger.fine (".tar.gz file '"+files [i].getAbsolutePath()+"' successfully deleted");
        // check if .gz
        } else if (files [i].getAbsolutePath().endsWith (".gz"))
        { gunzip (files [i]);
          files [i].delete();
          logger.fine ("gz file '"+files [i].getAbsolutePath()+"' successfully deleted");
        }
      }
    }

    /**
     * Extracts into the archive's own directory, and any task error becomes an IOException.
     */
    public void unzip (File f) throws IOException
    { try
      { expand.setDest (f.getParentFile());
        expand.setSrc (f);
        logger.fine ("Unzipping file '"+f.getAbsolutePath()+"' into directory '"+
          f.getParentFile().getAbsolutePath()+"'");
        expand.execute();
      } catch (Exception e)
      { logger.warning ("Error when unzipping file '"+f.getAbsolutePath()+"':"+e.getMessage());
        throw new IOException (e.getMessage());
      }
    }

    public void gunzip (File f) throws IOException
    { try
      { gunzip.setDest (f.getParentFile());
        gunzip.setSrc (f);
        logger.fine ("GUnzipping file '"+f.getAbsolutePath()+"' into directory '"+
          f.getParentFile().getAbsolutePath()+"'");
        gunzip.execute();
      } catch (Exception e)
      { throw new IOException (e.getMessage());
      }
    }

    /**
     * The ungz flag picks gzip or no compression for the tar stream before the task runs.
     */
    public void untar (File f,boolean ungz) throws IOException
    { try
      { untar.setDest (f.getParentFile());
        untar.setSrc (f);
        if (ungz)
        { logger.fine ("Untarring and GUnzipping file '"+f.getAbsolutePath()+"' into directory '"+
            f.getParentFile().getAbsolutePath()+"'");
          untar.setCompression (gzip);
        } else
        { logger.fine ("Untarring file '"+f.getAbsolutePath()+"' into directory '"+
            f.getParentFile().getAbsolutePath()+"'");
          untar.setCompression (none);
        }
        untar.execute();
      } catch (Exception e)
      { throw new IOException (e.getMessage());
      }
    }
  }

  /**
   * Fills the task's protected project, target and name fields directly, because the task runs
   * outside any build file. It logs in anonymously and always performs a get.
   */
  public class FTPGetter extends FTP
  {
    public FTPGetter()
    { this.project=new Project();
      this.project.addBuildListener (new AntLogConvertor (Downloader.class.getName()));
      this.project.init();
      this.taskType="FTPGetter";
      this.taskName="FTPGetter";
      this.target=new Target();
      Action ftpa=new FTP.Action();
      ftpa.setValue ("get");
      this.setAction (ftpa);
      this.setUserid ("anonymous");
      this.setPassword ("anonymous");
      this.setVerbose (true);
    }
  }

  /**
   * With useTimestamp on, Ant's Get sets the saved file's time from the server. ignoreErrors false
   * makes download failures throw BuildException, which get turns into an IOException.
   */
  public class URLGetter extends Get
  {
    public URLGetter()
    { this.project=new Project();
      this.project.addBuildListener (new AntLogConvertor (Downloader.class.getName()));
      this.project.init();
      this.taskType="getter";
      this.taskName="getter";
      this.target=new Target();
      this.setUseTimestamp (true);
      this.setIgnoreErrors (false);
      this.setVerbose (true);
    }
  }
}
