/*
 * Forwards Ant build log messages to a java.util.logging Logger, turning each Ant message priority
 * into a logging level. Every other build event (build, target and task start and finish) is
 * accepted and ignored.
 */
package ca.talralix.util.logging;

import java.util.logging.Logger;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

public class AntLogConvertor implements BuildListener
{
	private Logger logger;

	/**
	 * Logger.getLogger returns one shared logger per name, so converters built with the same name
	 * write to the same logger.
	 */
	public AntLogConvertor(String logger_name)
	{
		logger = Logger.getLogger(logger_name);
	}

	public void messageLogged(BuildEvent event)
	{
		switch(event.getPriority())
		{
			case Project.MSG_ERR: logger.severe(event.getMessage()); break;
			case Project.MSG_WARN: logger.warning(event.getMessage()); break;
			case Project.MSG_INFO: logger.info(event.getMessage()); break;
			case Project.MSG_VERBOSE: logger.fine(event.getMessage()); break;
			case Project.MSG_DEBUG: logger.finest(event.getMessage()); break;
			// Any priority outside Ant's five constants is logged at the lowest level, like debug
			// output.
			default:
				logger.finest(event.getMessage());
				break;
		}
	}

	public void buildFinished(BuildEvent event)
	{
	}

	public void buildStarted(BuildEvent event)
	{
	}

	public void targetFinished(BuildEvent event)
	{
	}

	public void targetStarted(BuildEvent event)
	{
	}

	public void taskFinished(BuildEvent event)
	{
	}

	public void taskStarted(BuildEvent event)
	{
	}
}
