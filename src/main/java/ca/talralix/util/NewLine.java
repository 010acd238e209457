package ca.talralix.util;

/**
 * An environment-specific value to describe newlines within that environment.
 */
public class NewLine {
	
  /**
   * Read once, when the class is initialized.
   */
  public static final String NEWLINE = System.getProperty( "line.separator" );
    
}
