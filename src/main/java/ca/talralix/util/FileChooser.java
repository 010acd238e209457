package ca.talralix.util;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * This is just a convenience wrapper class to hide the ugliness of multiple trys and chooseDir!s.
 */
public class FileChooser {

  // File Mode constants
  public final static int FILES_ONLY = JFileChooser.FILES_ONLY;
  public final static int DIRECTORIES_ONLY = JFileChooser.DIRECTORIES_ONLY;
  public final static int FILES_AND_DIRECTORIES = JFileChooser.FILES_AND_DIRECTORIES;

  // ReturnCode constants
  public final static int CANCEL_OPTION = JFileChooser.CANCEL_OPTION;
  public final static int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

  // The JFileChooser that is used by all of this class's methods
  private final JFileChooser _jFileChooser;

  private boolean _fileExtensionEnforced = false;

  private static File _currentDir = new File(SystemProperties.USER_HOME);

  /**
   * Creates a new JFileChooser.
   */
  public FileChooser() {
    this(null, null, null);
  }

  /**
   * Creates a new JFileChooser.
   * @param currentDirectoryPath A String defining the current directory
   */
  public FileChooser(String currentDirectoryPath) {
    _jFileChooser = new JFileChooser();
    // The one-argument constructor is the directory picker, so it starts in directory-only mode
    // while the others start in files-only mode.
    _jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (currentDirectoryPath == null) {
      // A null path falls back to the last directory any dialog approved in, shared by every
      // instance in the process.
      setCurrentDirectory(_currentDir);
    } else {
      setCurrentDirectory(new File(currentDirectoryPath));
    }
  }

  /**
   * Creates a new JFileChooser.
   *
   * @param extension A String or an array of Strings defining the extension(s) to filter on
   *  (e.g., "htm") or a String array with extensions (e.g, String[]{"htm","html"}),
   *  or null (no file extension enforcement)
   * @param description A String moniker (e.g., "HTML Documents") for describing a single
   *  extension file type, or an array of monikers associated with an array of extensions or a
   *  String[] array of descriptions (e.g, String[]{"HTML Documents", "Doc Files"})
   */
  public FileChooser(Object extension, Object description) {
    this(extension, description, null);
  }

  /**
   * Creates a new JFileChooser.
   *
   * @param extension A String or an array of Strings defining the extension(s) to filter on
   *  (e.g., "htm") or a String array with extensions (e.g, String[]{"htm","html"}),
   *  or null (no file extension enforcement)
   * @param description A String moniker (e.g., "HTML Documents") for describing a single
   *  extension file type, or an array of monikers associated with an array of extensions or a
   *  String[] array of descriptions (e.g, String[]{"HTML Documents", "Doc Files"})
   * @param currentDirectoryPath A String defining the current directory
   */
  public FileChooser(Object extension, Object description, String currentDirectoryPath) {
    _jFileChooser = new JFileChooser();
    _jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (currentDirectoryPath == null) {
      setCurrentDirectory(_currentDir);
    } else {
      setCurrentDirectory(new File(currentDirectoryPath));
    }
    // With neither extension nor description given no filter is added, so extension enforcement
    // stays off.
    if (extension == null && description == null) {
      return;
    }
    if (extension == null) {
      // A lone description with no extension gets an empty extension, so a String description
      // still builds a filter.
      extension = "";
    }
    if (description == null) {
      if (extension instanceof String) {
        description = "";
      } else if (extension instanceof String[]) {
        // A missing description for an extension array becomes an array of the same length filled
        // with "", so each extension gets a blank label.
        description = new String[((String[]) extension).length];
        Arrays.fill((String[]) description, "");
      }
    }
    if (extension instanceof String && description instanceof String) {
      addChoosableFileFilter((String) extension, (String) description);
    } else if (extension instanceof String[] && description instanceof String[]) {
      addChoosableFileFilters((String[]) extension, (String[]) description);
    } else {
      // Mixed types, or types other than String and String[], reach here, so a String extension
      // with a String[] description is rejected.
      throw new RuntimeException("extension and description should either both be String or both be String[]");
    }
  }

  public FileFilter getFileFilter() {
    return _jFileChooser.getFileFilter();
  }

  public void setFileFilter(FileFilter newFilter) {
    // Choosing any filter turns enforcement on, which makes a save append the filter's extension
    // to names without a dot.
    setFileExtensionEnforced(true);
    _jFileChooser.setFileFilter(newFilter);
  }

  public FileFilter[] getChoosableFileFilters() {
    return _jFileChooser.getChoosableFileFilters();
  }

  public void addChoosableFileFilter(FileFilter filter) {
    _jFileChooser.addChoosableFileFilter(filter);
    // Each added filter becomes the selected one, so after adding several, the last one added is
    // active.
    setFileFilter(filter);
  }

  /**
   * Add a custom file filter that filters on the given file extension and select it,
   * which also turns on file extension enforcement. Does nothing if the extension is null.
   *
   * @param extension A String defining the extension to filter on (e.g., "htm")
   * @param description A String describing the extension type ("HTML Documents")
   */
  public void addChoosableFileFilter(String extension, String description) {
    if (extension == null) {
      return;
    }
    // A null description is passed on as it stands; only a null extension is skipped.
    addChoosableFileFilter(new ExampleFileFilter(extension, description));
  }

  public void addChoosableFileFilters(String[] extensions, String[] descriptions) {
    if (extensions == null) {
      return;
    }
    if (descriptions == null) {
      descriptions = new String[0];
    }
    // A short description array is padded with "" to the number of extensions, e.g. 3 extensions
    // and 1 description give {d0, "", ""}; extra descriptions are ignored.
    if (descriptions.length < extensions.length) {
      String[] temp = new String[extensions.length];
      Arrays.fill(temp, "");
      System.arraycopy(descriptions, 0, temp, 0, descriptions.length);
      descriptions = temp;
    }
    for (int i = 0; i < extensions.length; i++) {
      addChoosableFileFilter(extensions[i], descriptions[i]);
    }
  }

  public void setFileSelectionMode(int mode) {
    _jFileChooser.setFileSelectionMode(mode);
  }

  public int getFileSelectionMode() {
    return _jFileChooser.getFileSelectionMode();
  }

  public boolean isFileSelectionEnabled() {
    return _jFileChooser.isFileSelectionEnabled();
  }

  public void setFileExtensionEnforced(boolean b) {
    _fileExtensionEnforced = b;
  }

  public boolean isFileExtensionEnforced() {
    return _fileExtensionEnforced;
  }

  public File getCurrentDirectory() {
    return _jFileChooser.getCurrentDirectory();
  }

  public void setCurrentDirectory(File currdir) {
    _jFileChooser.setCurrentDirectory(currdir);
  }

  public void setSelectedFile(File sf) {
    _jFileChooser.setSelectedFile(sf);
  }

  public void setSelectedFiles(File[] sfs) {
    _jFileChooser.setSelectedFiles(sfs);
  }

  public File getSelectedFile() {
    return _jFileChooser.getSelectedFile();
  }

  public File[] getSelectedFiles() {
    // In single-selection mode the chooser's array can be empty, so the single selected file is
    // wrapped instead; after a cancel this gives an array holding only null.
    return _jFileChooser.getSelectedFiles().length == 0 ? new File[] {getSelectedFile()} : _jFileChooser.getSelectedFiles();
  }

  public void setAccessory(JComponent newAccessory) {
    _jFileChooser.setAccessory(newAccessory);
  }

  public JComponent getAccessory() {
    return _jFileChooser.getAccessory();
  }

  public static File getDirectoryForSaving(Component parent) {
    return getDirectoryForSaving(parent, null);
  }

  public static File getDirectoryForSaving(Component parent, String currentDirectoryPath) {
    FileChooser fc = new FileChooser(currentDirectoryPath);
    // Uses the open dialog, not the save dialog, so the chosen directory must already exist and be
    // readable.
    fc.showOpenDialogs(parent,false);
    return fc.getSelectedFile();
  }

  /**
   * Allows user to open several files at a time.  This is a convenience method of the get
   * files to open methods.  For most uses it will be sufficient to use this method instead
   * of the methods with the <CODE>extension</CODE> and <CODE>description</CODE> parameters.
   *
   * @param parent  the parent of the dialog's frame.
   * @return File[] File array of selected file objects, or an array holding only null (if user
   *         cancels the operation).
   */
  public static File[] getFilesForOpening(Component parent) {
    return getFilesForOpening(parent, null, null, null);
  }

  /**
   * Allows user to open several files at a time.
   *
   * @param parent  the parent of the dialog's frame.
   * @param currentDirectoryPath A String defining the current directory
   * @return File[] File array of selected file objects, or an array holding only null (if user
   *         cancels the operation).
   */
  public static File[] getFilesForOpening(Component parent, String currentDirectoryPath) {
    return getFilesForOpening(parent, null, null, currentDirectoryPath);
  }

  public static File[] getFilesForOpening(Component parent, Object extension, Object description) {
    return getFilesForOpening(parent, extension, description, null);
  }

  /**
   * Allows user to open several files at a time, with a file type filter.
   *
   * @param parent  the parent of the dialog's frame.
   * @param extension A String defining the extension to filter on (e.g., "htm")
   *        or a String array with extensions (e.g, String[]{"htm","html"}),
   *        or null (no file extension enforcement)
   * @param description A String moniker (e.g., "HTML Documents") for describing a single
   *        extension file type, or an array of monikers associated with an array of
   *        extensions or a String[] array of descriptions (e.g,
   *        String[]{"HTML Documents", "Doc Files"})
   * @param currentDirectoryPath A String defining the current directory
   * @return File[] File array of selected file objects, or an array holding only null (if user
   *         cancels the operation).
   */
  public static File[] getFilesForOpening(Component parent, Object extension, Object description, String currentDirectoryPath) {
    FileChooser fc = new FileChooser(extension,description,currentDirectoryPath);
    fc.showOpenDialogs(parent,true);
    return fc.getSelectedFiles();
  }

  public static File getFileForOpening(Component parent) {
    return getFileForOpening(parent, null, null, null);
  }

  public static File getFileForOpening(Component parent, String currentDirectoryPath) {
    return getFileForOpening(parent, null, null, currentDirectoryPath);
  }

  public static File getFileForOpening(Component parent, Object extension, Object description) {
    return getFileForOpening(parent, extension, description, null);
  }

  public static File getFileForOpening(Component parent, Object extension, Object description, String currentDirectoryPath) {
    FileChooser fc=new FileChooser(extension,description,currentDirectoryPath);
    fc.showOpenDialogs(parent, false);
    return fc.getSelectedFile();
  }

  public static File getFileForSaving(Component parent) {
    return getFileForSaving(parent, null, null, null);
  }

  public static File getFileForSaving(Component parent, String currentDirectoryPath) {
    return getFileForSaving(parent, null, null, currentDirectoryPath);
  }

  public static File getFileForSaving(Component parent, Object extension, Object description) {
    return getFileForSaving(parent, extension, description, null);
  }

  public static File getFileForSaving(Component parent, Object extension, Object description, String currentDirectoryPath) {
    FileChooser fc = new FileChooser(extension, description, currentDirectoryPath);
    fc.showSaveDialogs(parent);
    return fc.getSelectedFile();
  }

  public static File getFileForSaving(Component parent, Object extension, Object description, String currentDirectoryPath, JComponent accessory) {
    if (accessory == null) {
      throw new IllegalArgumentException();
    }
    FileChooser fc = new FileChooser(extension, description, currentDirectoryPath);
    fc.setAccessory(accessory);
    fc.showSaveDialogs(parent);
    return fc.getSelectedFile();
  }

  /**
   * Starting at the specified directory and recursing into subdirectories, return an
   * array of all files whose absolute path matches the regular expression.
   *
   * @param directory a directory File instance
   * @param fullPathRegex a string containing a regular expression compatible with the Java RE library
   * @return a File[] array containing the matching files
   */
  public static File[] recursiveFileLookup(File directory, String fullPathRegex) {
    // A match is searched with find() against the absolute path, so the regex can hit any part of
    // the path unless it is anchored.
    List result = recursiveLookup(directory, Pattern.compile(fullPathRegex), true, false, new LinkedList());
    return (File[]) result.toArray(new File[result.size()]);
  }

  /**
   * Starting at the specified directory and recursing into subdirectories, return an
   * array of all files and directories whose absolute path matches the regular expression.
   * To find only files, use {@link #recursiveFileLookup} instead.
   *
   * @param directory a directory File instance
   * @param fullPathRegex a string containing a regular expression compatible with the Java RE library
   * @return a File[] array containing the matching files
   */
  public static File[] recursiveLookup(File directory, String fullPathRegex) {
    List result = recursiveLookup(directory, Pattern.compile(fullPathRegex), true, true, new LinkedList());
    return (File[]) result.toArray(new File[result.size()]);
  }


  /**
   * Starting at the specified directory and recursing into subdirectories, return an
   * array of all directories whose absolute path matches the regular expression.
   *
   * @param directory a directory File instance
   * @param fullPathRegex a string containing a regular expression compatible with the Java RE library
   * @return a File[] array containing the matching directories
   */
  public static File[] recursiveDirLookup(File directory, String fullPathRegex) {
    List result = recursiveLookup(directory, Pattern.compile(fullPathRegex), false, true, new LinkedList());
    return (File[]) result.toArray(new File[result.size()]);
  }

  /**
   * Results are added in place to the list passed in and that same list is returned, so one list
   * gathers matches from every level of recursion.
   */
  private static List recursiveLookup(File directory, Pattern pattern, boolean includeFiles, boolean includeDirs, List result) {
    // An unreadable directory contributes nothing and is not descended into.
    if (directory.canRead()) {
      File[] fileList = directory.listFiles();
      // listFiles() yields null for plain files and on I/O errors
      if (fileList == null) {
        return result;
      }
      for (int i=0; i<fileList.length; i++) {
        File f = fileList[i];
        Matcher nameMatcher = pattern.matcher(f.getAbsolutePath());
        if (f.isDirectory()) {
          if (includeDirs && nameMatcher.find()) {
            result.add(f);
          }
          // Every subdirectory is descended into whether or not it matched, so a non-matching
          // parent can still yield matching children.
          recursiveLookup(f, pattern, includeFiles, includeDirs, result); // call recursively
        } else if (includeFiles && nameMatcher.find()) {
          result.add(f);
        }
      }
    }
    return result;
  }

  /**
   * Loops until the user approves a selection that passes the checks, or cancels; on approval the
   * checked files replace the chooser's selection and become the shared start directory.
   */
  public int showOpenDialogs(Component parent, boolean multiSelectionEnabled){
    _jFileChooser.setMultiSelectionEnabled(multiSelectionEnabled);
    Vector inFilesVector=new Vector(100,100);
    while(true){
      int chosenValue=_jFileChooser.showOpenDialog(parent);
      if(chosenValue!=JFileChooser.APPROVE_OPTION) return selectionCanceled();

      File[] inFiles=getSelectedFiles();
      // The vector is rebuilt each round because the previous round may have removed ignored files
      // from it.
      inFilesVector.clear();
      for(int i=0;i<inFiles.length;i++){inFilesVector.add(inFiles[i]);}

      boolean rechoose = false;
      for(Iterator inFilesIterator=inFilesVector.iterator(); inFilesIterator.hasNext();){
        File inFile=(File)inFilesIterator.next();
        if(inFile.exists()){
          Object chosenOption = null;
          while(!inFile.canRead()){
            String msg="<html>Cannot read file:<p><code>"+inFile.getPath()+"</code>";
            // With a single file "Ignore" is not offered, since dropping it would leave nothing
            // selected.
            if(inFilesVector.size()<2) {
              chosenOption = OptionPane.showRetryDialog(parent,msg,"File Not Readable!");
            } else {
              chosenOption = OptionPane.showIgnoreOrRetryDialog(parent,msg,"File Not Readable!");
            }
            if(chosenOption==OptionPane.IGNORE_FILE) {
              // Removing through the iterator keeps the loop over the vector valid while files are
              // dropped.
              inFilesIterator.remove();
              break;
            } else if (chosenOption==OptionPane.RETRY) {
            } else if (chosenOption==OptionPane.BROWSE) {
              rechoose = true;
              break;
            } else if (chosenOption==OptionPane.CANCEL) {
              return selectionCanceled();
            }
          }
          if (chosenOption == OptionPane.BROWSE) {
            break;
          }
        } else {
          Object chosenOption = null;
          String msg="<html>File not found:<p><code>"+inFile.getPath()+"</code>";
          if(inFilesVector.size()<2) {
            chosenOption=OptionPane.showBrowseDialog(parent,msg,"File Not Found!");
          } else {
            chosenOption=OptionPane.showIgnoreDialog(parent,msg,"File Not Found!");
          }
          if (chosenOption==OptionPane.IGNORE_FILE) {
            inFilesIterator.remove();
          }
          if (chosenOption==OptionPane.BROWSE) {
            // Any Browse reopens the chooser and discards the checks made so far this round.
            rechoose = true;
            break;
          } else if (chosenOption==OptionPane.CANCEL) {
            return selectionCanceled();
          }
        }
      }
      if (rechoose) continue;
      // If every file was ignored, this approves an empty selection.
      File[] selectedFiles=new File[inFilesVector.size()];
      inFilesVector.copyInto(selectedFiles);
      _jFileChooser.setSelectedFiles(selectedFiles);
      // Remembered only after a successful choice, so a cancel leaves the shared start directory
      // unchanged.
      _currentDir = getCurrentDirectory();
      return JFileChooser.APPROVE_OPTION;
    }
  }

  /**
   * Same loop as the open dialog: Browse reopens the chooser, Cancel clears the selection, and
   * approval needs the target to be writable or creatable.
   */
  public int showSaveDialogs(Component parent){
    _jFileChooser.setMultiSelectionEnabled(false);

    while(true){
      int chosen = _jFileChooser.showSaveDialog(parent);
      if(chosen!=JFileChooser.APPROVE_OPTION) return selectionCanceled();

      // The start directory is remembered as soon as the dialog is approved, even if a later
      // prompt is cancelled.
      _currentDir = getCurrentDirectory();
      // The extension is appended before the existence check, so the check applies to the name
      // that will actually be written.
      if(isFileExtensionEnforced()) appendExtensionToSelectedFile();
      File outFile=getSelectedFile();
      if(outFile.exists()){
        String msg="<html>File already exists:<p><code>"+outFile.getPath()+"</code>";
        Object chosenOption = OptionPane.showOverwriteDialog(parent,msg,"File Exists!");
        if (chosenOption == OptionPane.BROWSE) {
        } else if(chosenOption == OptionPane.CANCEL) {
          return selectionCanceled();
        } else {
          // Reached for Overwrite; each Retry checks writability again.
          while(!outFile.canWrite()){
            msg="<html>Cannot write to file:<p><code>"+outFile.getPath()+"</code>";
            chosenOption=OptionPane.showRetryDialog(parent,msg,"File Not Writable!");
            if (chosenOption==OptionPane.RETRY) {
            } else if(chosenOption==OptionPane.BROWSE) {
              break;
            } else if (chosenOption==OptionPane.CANCEL) {
              return selectionCanceled();
            }
          }
          if (chosenOption == OptionPane.BROWSE) {
          } else {
            return JFileChooser.APPROVE_OPTION;
          }
        }
      }else{ // !outFile.exists()
        // A name with no parent directory gives null here.
        File filePath=outFile.getParentFile();
        if(filePath.exists()){
          Object chosenOption = null;
          while(!filePath.canWrite()){
            String msg="<html>Cannot write to folder:<p><code>"+filePath.getPath()+"</code>";
            chosenOption = OptionPane.showRetryDialog(parent,msg,"Folder Not Writable!");
            if (chosenOption==OptionPane.RETRY) {
            } else if(chosenOption==OptionPane.BROWSE) {
              break;
            } else if (chosenOption==OptionPane.CANCEL) {
              return selectionCanceled();
            }
          }
          if (chosenOption == OptionPane.BROWSE) {
          } else {
            return JFileChooser.APPROVE_OPTION;
          }
        } else { // !filePath.exists()
          String msg="<html>Folder does not exsit:<p><code>"+filePath.getPath()+"</code>";
          Object chosenOption=OptionPane.showCreatePathDialog(parent,msg,"Path Not Found!");
          if (chosenOption == OptionPane.BROWSE) {
          }
          if(chosenOption == OptionPane.CANCEL) {
            return selectionCanceled();
          } else if (chosenOption == OptionPane.CREATE_PATH) {
            chosenOption = null;
            // mkdirs() also creates missing ancestors; a failed attempt asks Retry, Browse or
            // Cancel.
            while(!filePath.mkdirs()){
              msg="<html>Cannot create folder:<p><code>"+filePath.getPath()+"</code>";
              chosenOption=OptionPane.showRetryDialog(parent,msg,"Error While Creating Path!");
              if (chosenOption==OptionPane.RETRY) {
              } else if(chosenOption==OptionPane.BROWSE) {
                break;
              } else if (chosenOption==OptionPane.CANCEL) {
                return selectionCanceled();
              }
            }
            if (chosenOption == OptionPane.BROWSE) {
            } else {
              return JFileChooser.APPROVE_OPTION;
            }
          }
        }
      }
    }
  }

  /**
   * Clears the selection so callers see null (or an array holding only null) after a cancel.
   */
  private int selectionCanceled() {
    setSelectedFile(null);
    setSelectedFiles(null);
    return JFileChooser.CANCEL_OPTION;
  }

  private void appendExtensionToSelectedFile(){
    // the active filter may be the built-in "All Files" filter rather than an ExampleFileFilter
    FileFilter fileFilter = _jFileChooser.getFileFilter();
    // A filter other than ExampleFileFilter gives an empty extension, which leaves the name alone.
    String extension = (fileFilter instanceof ExampleFileFilter ? ((ExampleFileFilter)fileFilter).getExtension() : "");

    File selectedFile=getSelectedFile();
    // Only names without any dot are changed, e.g. "report" becomes "report.htm" while
    // "report.txt" is left alone.
    if(selectedFile!=null && selectedFile.getName().indexOf(".")<0 && extension.length()>0)
      setSelectedFile(new File(selectedFile.getPath()+"."+extension));
  }

  private static class OptionPane {

    /**
     * Options are compared by reference with ==, so only these exact objects count as a given
     * choice; the spaces pad the button labels.
     */
    public static final Object OK="\u0020OK\u0020";
    public static final Object OVERWRITE="\u0020Overwrite\u0020";
    public static final Object RETRY="\u0020Retry\u0020";
    public static final Object CREATE_PATH="\u0020Create\u0020Path\u0020";
    public static final Object IGNORE_FILE="\u0020Ignore\u0020File\u0020";
    public static final Object BROWSE="\u0020Browse\u0020";
    public static final Object CANCEL="\u0020Cancel\u0020";

    // Message Types
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

    public static Object showBrowseDialog(Component parent,String msg,String title){
      Object[] options={BROWSE,CANCEL};
      return showDialog(parent,msg,title,INFORMATION_MESSAGE,options,BROWSE);
    }

    public static Object showRetryDialog(Component parent,String msg,String title){
      Object[] options={RETRY,BROWSE,CANCEL};
      // Browse is the default button, so pressing Enter reopens the chooser rather than retrying.
      return showDialog(parent,msg,title,INFORMATION_MESSAGE,options,BROWSE);
    }

    public static Object showOverwriteDialog(Component parent,String msg,String title){
      Object[] options={OVERWRITE,BROWSE,CANCEL};
      return showDialog(parent,msg,title,WARNING_MESSAGE,options,BROWSE);
    }

    public static Object showCreatePathDialog(Component parent,String msg,String title){
      Object[] options={CREATE_PATH,BROWSE,CANCEL};
      return showDialog(parent,msg,title,INFORMATION_MESSAGE,options,CREATE_PATH);
    }

    public static Object showIgnoreDialog(Component parent,String msg,String title){
      Object[] options={IGNORE_FILE,BROWSE,CANCEL};
      return showDialog(parent,msg,title,INFORMATION_MESSAGE,options,IGNORE_FILE);
    }

    public static Object showIgnoreOrRetryDialog(Component parent,String msg,String title){
      Object[] options={IGNORE_FILE,RETRY,BROWSE,CANCEL};
      return showDialog(parent,msg,title,INFORMATION_MESSAGE,options,IGNORE_FILE);
    }

    public static void showErrorDialog(Component parent,String msg,String title){
      Object[] options={OK};
      showDialog(parent,msg,title,ERROR_MESSAGE,options,OK);
    }

    public static Object showDialog(Component parent,String msg,String title,int msgType,Object[] options,Object selectedOption){
      JOptionPane jOptionPane=new JOptionPane(msg,msgType);
      jOptionPane.setOptions(options);
      jOptionPane.setInitialValue(selectedOption);
      JDialog dialog=jOptionPane.createDialog(parent,title);
      dialog.show();
      dialog.dispose();
      Object chosen = jOptionPane.getValue();
      // Closing the dialog without a button gives a null value and Escape gives CLOSED_OPTION;
      // both are treated as Cancel.
      return (chosen==null || chosen.equals(JOptionPane.CLOSED_OPTION) ? CANCEL : chosen);
    }

  }

}
