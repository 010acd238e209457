/*
 * Shows a modal Swing dialog for a Throwable. The dialog has a message line, a collapsible details
 * panel holding the stack trace plus OS and jar build info, and a toolbar to copy, save or report
 * that text. The public static entry points all funnel into showDialog, which builds an
 * ExceptionViewer on the event dispatch thread and calls show; show blocks until the dialog closes
 * and then disposes it. The Report button opens SendReportDialog, which gathers a name, email and
 * description and submits them as an issue over XML-RPC. The default From/To addresses are mutable
 * static state shared by every dialog.
 */
package ca.talralix.util;

import helma.xmlrpc.XmlRpcClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
* Class ExceptionViewer displays a dialog for Exceptions. 
*/
public class ExceptionViewer {

	private static final int ERROR = JOptionPane.ERROR_MESSAGE;
	private static final int WARNING = JOptionPane.WARNING_MESSAGE;
	/**
	 * Sentinel type outside JOptionPane's message types; the constructor passes it through
	 * unchanged, and the title becomes "Error" because only WARNING yields "Warning".
	 */
	private static final int FEEDBACK = Integer.MAX_VALUE;

	/**
	 * Size of the details panel; the checkbox width is also taken from it, so the message column
	 * stays 300 px wide even while details are hidden.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(300, 200);
    
	/**
	 * Replaced through the validating setters below. DEFAULT_FROM is the sender when the report
	 * form's Email field is blank, and DEFAULT_TO is the destination for the overloads that take
	 * no address.
	 */
	private static String DEFAULT_FROM = "reporter@mail.example";
	private static String DEFAULT_TO   = "helpdesk@mail.example";
    
    private final JOptionPane _jOptionPane;        
    private final String      _title;
    private final Component   _parent;
    /**
     * Trimmed report address; null means no reporting, and show then hides the Report button.
     */
    private final String      _bugReportEmail;
    
    /**
     * Stays null until show creates the dialog, so the details toggle skips pack while initGUI
     * runs, and the file chooser's error dialog and the report dialog have no owner before then.
     */
    private JDialog    _jDialog = null;

	private ExceptionViewer() {
		this(null);
	}

	private ExceptionViewer(Throwable throwable) {
		this(throwable, null, DEFAULT_TO, ERROR);
	}

    private ExceptionViewer(Throwable throwable, Component parent, String bugReportEmail, int msgType) {

		// A non-null address that fails parsing throws before any widget is built.
		if (bugReportEmail != null) {
			bugReportEmail = bugReportEmail.trim();
			String errMsg = validateEmail(bugReportEmail);
			if (errMsg != null) 
				throw new RuntimeException(errMsg);
		}
		_bugReportEmail = bugReportEmail;
		
		// Must run before the label and text area are filled, because it sets the blank label and
		// the "No Detailed Message Available!" default that the trace then overwrites.
		initGUI();
		
		// Any type other than FEEDBACK or WARNING, e.g. INFORMATION_MESSAGE, is coerced to ERROR.
		int messageType = ((msgType == FEEDBACK) || (msgType == WARNING)) 
							? msgType
						    : ERROR; 
		_title = (messageType == WARNING) ? "Warning" : "Error";
		
		_parent = parent;

		Object[]  options = new String[] { " Close " };
		_jOptionPane = new JOptionPane();
		_jOptionPane.setMessage(_jPanelMessage);
		_jOptionPane.setMessageType(messageType);
		_jOptionPane.setOptions(options);
		_jOptionPane.setInitialValue(options[0]);
		
		// With a null throwable, the dialog keeps the blank message and the default details text.
		if (throwable == null) return;	
		
		// Used only when getMessage returns null: ERROR shows the generic error line, while
		// WARNING and FEEDBACK show the no-information line.
		String spareMsg = (messageType == ERROR) 
							? "An error has occured!" 
							: "Sorry, no information available!";

		String errMsg   = throwable.getMessage();

		_jLabelMessage.setText((errMsg == null) ? spareMsg : errMsg);
		
		//Store stackTrace as String
		StringWriter sw = new StringWriter();
		PrintWriter  pw = new PrintWriter(sw);
		
		throwable.printStackTrace(pw);
		// Flushing pushes any buffered characters into the StringWriter before toString reads
		// them.
		pw.flush();

		// The details text is the trace, the system line, then the optional version and build-date
		// lines; either of those may be empty.
		String msg = new StringBuffer()
								.append(sw.toString()).append("\n")
								.append(getSystemVersion()).append("\n")
								.append(getDiscoverySpaceVersion()).toString();

		_jTextAreaMessageDetails.setText(msg);
		// Caret at 0 so the scroll pane opens at the top of the trace rather than at the end of
		// the inserted text.
		_jTextAreaMessageDetails.setCaretPosition(0);

    }

	/**
	 * Joins the three SystemProperties values with spaces behind a "System: " prefix.
	 */
	private static String getSystemVersion() {
		return new StringBuffer()
					.append("System: ").append(SystemProperties.OS_ARCH)
					.append(" ").append(SystemProperties.OS_NAME).append(" ")
					.append(SystemProperties.OS_VERSION).toString();
	}

	/**
	 * Each piece ends with its own newline, and a missing piece contributes "", so an unreadable
	 * jar yields "" and the details end with the system line.
	 */
	private static String getDiscoverySpaceVersion() {
		String version = null;
		Date   date = null;
		try{
			JarInfo ji = new JarInfo("ca.talralix.discoveryspace.jar");
			version = ji.getVersion();
			date    = ji.getDate();
		}catch(IOException x){
		}
		return new StringBuffer()
					.append(version == null ? "" : new StringBuffer().append("DS Version: ").append(version).append("\n").toString())
					.append(date    == null ? "" : new StringBuffer().append("Built on: ").append(date).append("\n").toString()).toString();
	}

	// Center the message dialog on the screen
	private static void centerDialog(JDialog jDialog) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// A wide screen counts as two side-by-side monitors, e.g. 3840x1080 has a ratio of about
		// 3.56, so the width becomes 1920 and the dialog centres on the first half.
		if( (float)screenSize.width / (float)screenSize.height > 2f ) 
			screenSize.width /= 2;	// dual-head support

		// Clamping only feeds the location arithmetic and does not resize the dialog; an oversized
		// dialog ends up at 0 on that axis.
		Dimension frameSize  = jDialog.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		// Example: a 1920x1080 screen and a 400x300 dialog give the location (760, 390).
		jDialog.setLocation((screenSize.width - frameSize.width) / 2,
		                    (screenSize.height - frameSize.height) / 2);
	}
	
	//-------------------------------------------------------------------------
	// Public stuff
	//-------------------------------------------------------------------------
	
	//Setters for the default values FROM/TO
	public static void setDefaultEmailFrom(String adr) {
		// Validation happens before assignment, so a rejected address leaves the previous default
		// in place; unlike the constructor, these setters do not trim.
		String msg = validateEmail(adr);
		if (null != msg) throw new IllegalArgumentException(msg);
		DEFAULT_FROM = adr;
	}
	public static void setDefaultEmailTo(String adr) {
		String msg = validateEmail(adr);
		if (null != msg) throw new IllegalArgumentException(msg);
		DEFAULT_TO = adr;
	}

	/**
	 * Opens the report form with no error text, which hides its error section, and with no owner
	 * dialog.
	 */
	public static void showReportDialog() {
		showReportDialog(DEFAULT_TO);
	}
	/**
	 * Blocks until the modal report form is closed.
	 */
	public static void showReportDialog(String reportEmail) {
		new SendReportDialog(null, null, reportEmail);
	}

	/**
	 * DEFAULT_TO is read at call time, so a later setDefaultEmailTo affects subsequent calls.
	 */
	public static void showWarningDialog(Throwable throwable) {
		showWarningDialog(throwable, null, DEFAULT_TO);
	}
	public static void showWarningDialog(Throwable throwable, Component parent) {
		showWarningDialog(throwable, parent, DEFAULT_TO);
	}
	public static void showWarningDialog(Throwable throwable, String bugReportEmail) {
		showWarningDialog(throwable, null, bugReportEmail);
	}
	/**
	 * A null address shows the dialog without a Report button.
	 */
	public static void showWarningDialog(Throwable throwable, Component parent, String bugReportEmail) {
		showDialog(throwable, parent, bugReportEmail, WARNING);
	}

	public static void showErrorDialog(Throwable throwable) {
		showErrorDialog(throwable, null, DEFAULT_TO);
	}
	public static void showErrorDialog(Throwable throwable, Component parent) {
		showErrorDialog(throwable, parent, DEFAULT_TO);
	}
	public static void showErrorDialog(Throwable throwable, String bugReportEmail) {
		showErrorDialog(throwable, null, bugReportEmail);
	}
	public static void showErrorDialog(Throwable throwable, Component parent, String bugReportEmail) {
		showDialog(throwable, parent, bugReportEmail, ERROR);
	}
	
	private static void showDialog(final Throwable throwable, 
						   		   final Component parent, 
								   final String bugReportEmail,
						   		   final int msgType) {

		// Swing widgets must be built on the event dispatch thread; when already on it, the modal
		// show pumps events itself, so the dialog is built directly.
		if (SwingUtilities.isEventDispatchThread()) {
			new ExceptionViewer(throwable, parent, bugReportEmail, msgType).show();
			return;
		}
		
		try {
			// invokeAndWait blocks the calling thread until the user closes the dialog.
			SwingUtilities.invokeAndWait(new Runnable () {
				public void run() {
					new ExceptionViewer(throwable, parent, bugReportEmail, msgType).show();
				}				
			});
		} catch (InterruptedException x) {
			// An interruption, or an exception thrown inside run such as the constructor's
			// invalid-address RuntimeException, is only printed, and the caller carries on as if
			// the dialog had been shown.
			x.printStackTrace();	// unexpected
		} catch (InvocationTargetException x) {
			x.printStackTrace();	// unexpected
		}
			
	}

	private void show() {
        // Report button visibility is set here rather than in initGUI, because it depends on the
        // constructor's address.
        if (_bugReportEmail == null) {
			_jButtonReport.setVisible(false);
        } else {
			_jButtonReport.setVisible(true);
        	_jButtonReport.setToolTipText("Send a report");
        } 	
		// createDialog centres the dialog relative to the parent, so manual centring is needed
		// only when there is no parent.
		_jDialog = _jOptionPane.createDialog(_parent, _title);
		if (_parent == null)
			centerDialog(_jDialog);
		_jDialog.setResizable(true);
        // A modal show blocks until Close is pressed; dispose then releases the window's native
        // resources.
        _jDialog.show();
        _jDialog.dispose();
    }

	//-----------------------------------------------------------------------------------------
	// private stuff
	//-----------------------------------------------------------------------------------------

	// Validate the passed in email addresses
	private static String validateEmail(String adr) {
		// InternetAddress.parse accepts a bare local name such as "helpdesk" as it stands. Returns
		// null when valid, otherwise the parser's message.
		try{
			InternetAddress.parse(adr);
		} catch(AddressException x){
			return x.getMessage();
		}
		return null;	
	}
	
	private void jButtonReport_actionPerformed(ActionEvent e) {
		// Passes the current details text (trace plus version lines) as the error message, with
		// the viewer dialog as owner; send disposes that owner, so pressing Send also closes the
		// viewer.
		new SendReportDialog(_jDialog, _jTextAreaMessageDetails.getText(), _bugReportEmail);
	}

	private void jButtonCopy_actionPerformed(ActionEvent e) {
		// With no selection, everything is selected and copied. Either way the selection then
		// collapses to its original start; e.g. a selection from 10 to 25 copies those 15
		// characters and leaves the caret at 10.
		int selectionStart = _jTextAreaMessageDetails.getSelectionStart();
		int selectionEnd   = _jTextAreaMessageDetails.getSelectionEnd();
		if( selectionStart == selectionEnd ){
			_jTextAreaMessageDetails.setCaretPosition(0);
			_jTextAreaMessageDetails.moveCaretPosition(_jTextAreaMessageDetails.getText().length());
		}
		_jTextAreaMessageDetails.copy();
		_jTextAreaMessageDetails.setCaretPosition(selectionStart);
		_jTextAreaMessageDetails.moveCaretPosition(selectionStart);
	}

	private void jButtonSave_actionPerformed(ActionEvent e) {
		// A null return means the chooser was cancelled. The text is written with a trailing
		// platform newline, and a failure shows the file name and the exception message.
		File file = FileChooser.getFileForSaving(null, "txt", "DISCOVERYspace Error Report");
		if( file == null ) return;
		Writer w = null;
		try{
			w = new FileWriter(file);
			w.write(_jTextAreaMessageDetails.getText() + SystemProperties.NEWLINE);
		}catch(IOException x){
			String errMsg = new StringBuffer().append("Cannot save to file: ").append(file.getName()).append("\n")
			                   				  .append(x.getMessage() == null ? "" : x.getMessage()).toString();  
			JOptionPane.showMessageDialog(_jDialog, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
		}finally{
			// Closing in finally releases the file even after a failed write; exceptions from
			// close are ignored.
			try{ w.close(); }catch(Exception x){}
		}
	}

	private void jCheckBoxDetails_actionPerformed(ActionEvent e) {
		// The details panel and the separator are shown alternately, so exactly one of them fills
		// the bottom row; pack then resizes the dialog to fit the new content.
		if( _jCheckBoxDetails.isSelected() ){
			_jPanelMessageDetails.setVisible(true);
			_jSeparator.setVisible(false);
			_jButtonReport.grabFocus();
		}else{
			_jPanelMessageDetails.setVisible(false);
			_jSeparator.setVisible(true);
		}
		if( _jDialog != null ) _jDialog.pack();
	}
	
	//-----------------------------------------------------------------------------------------
	// Class SendReportDialog
	//-----------------------------------------------------------------------------------------

	private static class SendReportDialog {

		public String getName() { 
			// Name and email are trimmed, but the description and error text are returned as
			// typed.
			return __jTextFieldName.getText().trim(); 
		}

		public String getEmail(){ 
			return __jTextFieldEmail.getText().trim(); 
		}

		public String getDescription(){ 
			return __jTextAreaDescription.getText(); 
		}

		public String getErrorMessage(){ 
			return __jTextAreaErrorMessage.getText(); 
		}
		
		/**
		 * Skips lines made only of whitespace and returns the first other line cut to 80
		 * characters, e.g. "\n  \nCrash on save" gives "Crash on save"; empty or all-blank text
		 * gives "No description!".
		 */
		public String getSummary() {
			Pattern emptyLine = Pattern.compile("^\\p{Space}*$");
			BufferedReader desc = new BufferedReader(new StringReader(getDescription()));
			try {
				String line;
				while (null != (line = desc.readLine()) && emptyLine.matcher(line).matches());	
				if (line == null) return "No description!";
				return line.substring(0, Math.min(80, line.length()));
			} catch (Exception x) {
				x.printStackTrace();
			}
			// Reached only when reading throws, giving the same fallback text as an all-blank
			// description.
			return "No description!";			
		}

		public void setName(String name) { 
			__jTextFieldName.setText(name); 
		}

		public void setEmail(String email){ 
			__jTextFieldEmail.setText(email); 
		}

		public void setDescription(String desc){ 
			__jTextAreaDescription.setText(desc); 
		}

		public void setErrorMessage(String msg){ 
			__jTextAreaErrorMessage.setText(msg); 
		}

		/**
		 * Builds the form, prefills the name from the user-name property, then shows a modal
		 * Send/Cancel pane that blocks until it is closed.
		 */
		public SendReportDialog(JDialog parent, String errorMessage, final String reportEmail) {
			
			try {
				guiInit(errorMessage);
			} catch (Exception x) {
				// Any failure while laying out the form is wrapped, so no dialog is shown.
				throw new RuntimeException("GUI Exception", x);
			}
					
			final String CANCEL = "Cancel";
		
			final JButton SEND = new JButton("Send");
			// Send is a real JButton, so pressing it runs send through this listener instead of
			// closing the pane by value, and send disposes the dialog itself; the Cancel string
			// closes the pane normally.
			SEND.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					send(reportEmail);
				}
			});
			
			setName(SystemProperties.USER_NAME);
		
			__parent = parent;
			JOptionPane jOptionPane = new JOptionPane(__jPanelMessage, 
												      JOptionPane.PLAIN_MESSAGE, 
												      JOptionPane.YES_NO_OPTION, 
												      null, 
												      new Object[] { SEND, CANCEL },
												      SEND);
			__jDialogSend = jOptionPane.createDialog(__parent, "Send Report");
			// Set after createDialog so it overrides the packed size with a fixed 400x400.
			__jDialogSend.setSize(400, 400);

			__jDialogSend.setResizable(true);
			SEND.grabFocus();
			__jDialogSend.show();
			__jDialogSend.dispose();
		}  
		
		// Submit the report to the issue tracker via XML-RPC
		private void send(String reportEmail) {
			
			String to   = reportEmail;
			String from = getEmail().equals("") ? DEFAULT_FROM : getEmail();
			
			// The issue body holds the name, description and error text, separated by divider
			// lines.
			String msg = new StringBuffer()
									.append("User Name:       ").append(getName())
									.append("\n\n =========================== \n\n") 
									.append("Description:   \n").append(getDescription())
									.append("\n\n =========================== \n\n")
									.append("Error Message: \n").append(getErrorMessage())
									.append("\n\n =========================== \n\n").toString();
			
			// Both dialogs are disposed before the remote call, so the form and the viewer close
			// before submission starts.
			__jDialogSend.dispose();
			if (__parent != null) __parent.dispose();
			
			// Send report
			try {
				XmlRpcClient xrc = new XmlRpcClient("http://tracker.example/");
				
				// Positional arguments in the order the remote addIssue method expects: reporter
				// name, summary, product, kind, body, status, then "1" and "nobody".
				Vector params = new Vector();
				params.add(getName());
				params.add(getSummary());
				params.add("DISCOVERYspace");
				params.add("bug");
				params.add(msg);
				params.add("pending");
				params.add("1");
				params.add("nobody");
				
				xrc.execute("talralix.gin.services.addIssue", params);
					
			} catch (Exception ex) {
				// A failed submission is only printed, and the thanks line below is printed
				// whether or not the call succeeded.
				ex.printStackTrace();	
			}			
			
			System.out.println(" Thanks for sending the report!");
		}
		
		private final String OPTIONAL_TEXT = " Optional ";
		/**
		 * Red for the " Optional " markers and a muted blue-grey for the field labels.
		 */
		private final Color OPTIONAL_COLOR = new Color(255, 102, 153);
		private final Color LABEL_COLOR    = new Color(102, 102, 154);
		
		private String     __reportEmail;
	
		private JDialog    __parent;
		private JDialog    __jDialogSend;
		private JPanel     __jPanelMessage        = new JPanel();
		private JTextField __jTextFieldName       = new JTextField();
		private JTextField __jTextFieldEmail      = new JTextField();
		private JTextArea  __jTextAreaDescription = new JTextArea();
		private JTextArea  __jTextAreaErrorMessage= new JTextArea();
	   	
		// Initialize the send report dialog
		private void guiInit(String errorMessage) {
		  	// Lays out a three-column grid: name and email rows with an Optional marker each, the
		  	// description label row, the description pane, then the error label and the error
		  	// pane.
		  	JLabel jLabelName1        = new JLabel();
			JLabel jLabelOptional1    = new JLabel();
			JLabel jLabelEmail1       = new JLabel();
			JLabel jLabelOptional2    = new JLabel();
			JLabel jLabelDescription1 = new JLabel();
			JLabel jLabelOptional3    = new JLabel();
			JScrollPane jScrollPaneDescription = new JScrollPane(__jTextAreaDescription);
			JLabel jLabelErrorMessage1         = new JLabel();
			JScrollPane jScrollPaneErrorMessage= new JScrollPane(__jTextAreaErrorMessage);
			
			jLabelOptional1.setText(OPTIONAL_TEXT);
			jLabelOptional2.setText(OPTIONAL_TEXT);
			jLabelOptional3.setText(OPTIONAL_TEXT);

			jLabelOptional1.setForeground(OPTIONAL_COLOR);
			jLabelOptional2.setForeground(OPTIONAL_COLOR);
			jLabelOptional3.setForeground(OPTIONAL_COLOR);

			jLabelName1.setText("Name:");
			jLabelName1.setForeground(LABEL_COLOR);

			jLabelEmail1.setText("Email:");
			jLabelEmail1.setForeground(LABEL_COLOR);

			jLabelDescription1.setText("Description:");
			jLabelDescription1.setForeground(LABEL_COLOR);

			jLabelErrorMessage1.setText("Error Message:");
			jLabelErrorMessage1.setForeground(LABEL_COLOR);

			// With no error text, the error label and pane are hidden, and the area still receives
			// placeholder text.
			if (errorMessage == null) {
				jLabelErrorMessage1.setVisible(false);
				jScrollPaneErrorMessage.setVisible(false);
				errorMessage = "No Error!";	
			}
			__jTextAreaErrorMessage.setCaretPosition(0);
			__jTextAreaErrorMessage.setEditable(false);
			__jTextAreaErrorMessage.setBackground(Color.LIGHT_GRAY);
			__jTextAreaErrorMessage.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			__jTextAreaErrorMessage.setText(errorMessage);
			__jTextAreaErrorMessage.setCaretPosition(0);

			__jPanelMessage.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			__jPanelMessage.setLayout(new GridBagLayout());
			// Only the field column (weightx 1) widens, and the two scroll panes (weighty 1 each)
			// share extra height equally; the later rows span all three columns.
			__jPanelMessage.add(jLabelName1,             
				                // gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady 
								new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,10), 0, 0));
			__jPanelMessage.add(__jTextFieldName,        
								new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
            __jPanelMessage.add(jLabelOptional1,         
				                new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
			__jPanelMessage.add(jLabelEmail1,            
								new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
			__jPanelMessage.add(__jTextFieldEmail,       
								new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
			__jPanelMessage.add(jLabelOptional2,         
								new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
			__jPanelMessage.add(jLabelDescription1,      
								new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0, 0));
			__jPanelMessage.add(jLabelOptional3,         
								new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0, 0));
			__jPanelMessage.add(jScrollPaneDescription,  
                               	new GridBagConstraints(0, 3, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			__jPanelMessage.add(jLabelErrorMessage1,     
								new GridBagConstraints(0, 4, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0, 0));
			__jPanelMessage.add(jScrollPaneErrorMessage, 
								new GridBagConstraints(0, 5, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}		
	}
	
	//-----------------------------------------------------------------------------------------
	// Private stuff
	//-----------------------------------------------------------------------------------------
	
  	private final JPanel _jPanelMessage = new JPanel();
	private final JLabel _jLabelMessage = new JLabel();
	private final JCheckBox  _jCheckBoxDetails  = new JCheckBox();
	private final JPanel     _jPanelMessageDetails = new JPanel();
	private final JToolBar   _jToolBar           = new JToolBar();
	private final JButton    _jButtonSave        = new JButton();
	private final JButton    _jButtonCopy        = new JButton();
	private final JButton    _jButtonReport      = new JButton();
	private final JScrollPane _jScrollPane       = new JScrollPane();
	private final JTextArea   _jTextAreaMessageDetails = new JTextArea();
	private final JSeparator    _jSeparator       = new JSeparator();
	private final ImageIcon  _imageCopy          = new ImageIcon(ClassLoader.getSystemResource("toolbarButtonGraphics/general/Copy16.gif"));
	private final ImageIcon  _imageSave          = new ImageIcon(ClassLoader.getSystemResource("toolbarButtonGraphics/general/Save16.gif"));
	private final ImageIcon  _imageReport        = new ImageIcon(ClassLoader.getSystemResource("toolbarButtonGraphics/general/SendMail16.gif"));
		
	/**
	 * Stacks the message label, checkbox, details panel and separator in one GridBag column; only
	 * the details row has weighty 1, so it takes the extra height when the dialog is resized.
	 */
	private void initGUI() {
		_jPanelMessage.setLayout(new GridBagLayout());
		_jPanelMessageDetails.setLayout(new BorderLayout());
		
		_jLabelMessage.setText(" "); 

		_jPanelMessageDetails.setPreferredSize(PREFERRED_SIZE);
		
		_jTextAreaMessageDetails.setEditable(false);
		_jTextAreaMessageDetails.setText("No Detailed Message Available!");
		_jTextAreaMessageDetails.setMargin(new Insets(5,5,5,5));
		_jTextAreaMessageDetails.setBackground(Color.LIGHT_GRAY);
			
		_jCheckBoxDetails.setText("Show Details");
		_jCheckBoxDetails.setMnemonic('D');
		// Keeps the checkbox's own height but forces the shared 300 px width.
		_jCheckBoxDetails.setPreferredSize(new Dimension(PREFERRED_SIZE.width, _jCheckBoxDetails.getPreferredSize().height));
		_jCheckBoxDetails.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxDetails_actionPerformed(e);
			}
		});

		_jButtonSave.setText(" Save... ");
		_jButtonSave.setMnemonic('S');
		_jButtonSave.setToolTipText("Save to a file");
		_jButtonSave.setIcon(_imageSave);
		_jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});

		_jButtonCopy.setText(" Copy ");
		_jButtonCopy.setMnemonic('C');
		_jButtonCopy.setToolTipText("Copy to the clipboard");
		_jButtonCopy.setIcon(_imageCopy);
		_jButtonCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCopy_actionPerformed(e);
			}
		});

		_jButtonReport.setText(" Report... ");
		_jButtonReport.setMnemonic('R');
		_jButtonReport.setIcon(_imageReport);
		_jButtonReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonReport_actionPerformed(e);
			}
		});
		
		_jToolBar.add(_jButtonReport);
		_jToolBar.add(_jButtonCopy);
		_jToolBar.add(_jButtonSave);

		// The read-only text area becomes the scroll pane's view.
		_jScrollPane.getViewport().add(_jTextAreaMessageDetails, null);
		
		_jPanelMessage.add( _jLabelMessage,  
					        new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9,0,9,0), 0, 0));
		_jPanelMessage.add( _jCheckBoxDetails, 
							new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		_jPanelMessage.add( _jPanelMessageDetails, 
							new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9,0,0,0), 0, 0));
		_jPanelMessage.add( _jSeparator, 
							new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9,0,0,0), 0, 0));

		// The toolbar sits above the scrolling text, so the Report, Copy and Save buttons appear
		// only while details are shown.
		_jPanelMessageDetails.add(_jToolBar, BorderLayout.NORTH);
		_jPanelMessageDetails.add(_jScrollPane, BorderLayout.CENTER);
		
		// Applies the unchecked state at start: details hidden and separator shown; _jDialog is
		// still null here, so no pack happens.
		jCheckBoxDetails_actionPerformed(null);
	}

	//-------------------------------------------------------------------------------------------- 
	//					private static methods
	//--------------------------------------------------------------------------------------------
	private static Pattern _pattern = Pattern.compile("\\s*nested exception is.*", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * Strips the nested-exception tail and appends the next exception's message after "<br>"; e.g.
	 * "Send failed;\n nested exception is: ..." becomes "Send failed;" followed by "<br>" and the
	 * inner message.
	 */
	private static String getMessage(MessagingException x) {
		Exception innerException = x.getNextException();
		return new StringBuffer()
					.append(_pattern.matcher(x.getMessage()).replaceFirst(""))
					.append(innerException == null ? "" 
												   : new StringBuffer().append("<br>").append(innerException.getMessage()).toString()).toString();
	}

}
