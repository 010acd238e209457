/*
 * Checks that AntLogConvertor, added as an Ant build listener, passes each Ant priority to the
 * named java.util.logging logger at a matching level. ERR maps to SEVERE, WARN to WARNING, INFO to
 * INFO, VERBOSE to FINE and DEBUG to FINEST.
 */
package ca.talralix.util.logging;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class AntLogConvertorTest {

	@Test
	public void antMessagesReachJavaLoggingAtMatchingLevels() {
		List<Level> levels = new ArrayList<>();
		Logger logger = Logger.getLogger("ca.talralix.test.ant");
		// Level ALL is set so that FINE and FINEST records are not dropped.
		logger.setLevel(Level.ALL);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				// The handler records only levels, in arrival order, which must follow the order
				// of the priorities.
				levels.add(r.getLevel());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Project project = new Project();
		project.addBuildListener(new AntLogConvertor("ca.talralix.test.ant"));
		int[] priorities = { Project.MSG_ERR, Project.MSG_WARN, Project.MSG_INFO, Project.MSG_VERBOSE, Project.MSG_DEBUG };
		for (int p : priorities)
			project.log("message", p);
		assertEquals(Arrays.asList(Level.SEVERE, Level.WARNING, Level.INFO, Level.FINE, Level.FINEST), levels);
	}
}
