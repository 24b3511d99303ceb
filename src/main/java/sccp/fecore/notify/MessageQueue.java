/*
 * Holds the state for one queue name: pending messages in arrival order, and the notification
 * names this queue accepts.
 */
package sccp.fecore.notify;

import java.util.HashMap;
import java.util.Vector;

class MessageQueue {
	Vector queue = new Vector();
	
	HashMap<String, String> notifyMap = new HashMap<String, String>();
}
