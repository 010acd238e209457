package ca.talralix.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for one extension: accepts directories and files ending in "." plus the
 * extension, ignoring case. The empty extension accepts every file.
 */
public class ExampleFileFilter extends FileFilter {
  private final String _extension;
  private final String _description;

  public ExampleFileFilter(String extension, String description) {
    _extension = extension;
    _description = description;
  }

  public String getExtension() {
    return _extension;
  }

  public boolean accept(File f) {
    // Directories pass so the chooser can still open them.
    if (f.isDirectory() || _extension.length() == 0) {
      return true;
    }
    // With extension "txt", "Notes.TXT" passes, but "txt" and "notes.txt.bak" do not.
    return f.getName().toLowerCase().endsWith("." + _extension.toLowerCase());
  }

  public String getDescription() {
    return _description;
  }
}
