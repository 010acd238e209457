/*
 * Stand-in for the issue tracker that ExceptionViewer's report dialog sends to
 * (talralix.gin.services.addIssue over XML-RPC on http://tracker.example/), which can't be had
 * here. It serves XML-RPC with Helma's own WebServer on the port given as its argument, keeps each
 * issue it receives, prints one line per issue and answers with the new issue's number.
 * Start the reporting program with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT to reach it.
 */
package tracker;

import helma.xmlrpc.WebServer;
import helma.xmlrpc.XmlRpcHandler;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class TrackerStandIn implements XmlRpcHandler {
	private final List issues = new Vector();

	/** Each issue as the eight strings received: name, summary, product, type, message, status, priority, assignee. */
	public List getIssues() {
		return issues;
	}

	/** Helma splits "talralix.gin.services.addIssue" at the first dot: this handler gets the rest. */
	public Object execute(String method, Vector params) throws Exception {
		if (!"gin.services.addIssue".equals(method) || params.size() != 8)
			throw new Exception("Unknown method or wrong number of parameters: talralix." + method);
		issues.add(params);
		int number = issues.size();
		System.out.println("Issue " + number + ": " + params.get(0) + " | " + params.get(1) + " | "
				+ params.get(2) + " | " + params.get(3));
		return Integer.valueOf(number);
	}

	/** Serves a new stand-in on the port; shut it down with the returned server. */
	public static WebServer start(int port, TrackerStandIn tracker) throws IOException {
		WebServer server = new WebServer(port);
		server.addHandler("talralix", tracker);
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port, new TrackerStandIn());
		System.out.println("Tracker stand-in serving XML-RPC on port " + port);
	}
}
