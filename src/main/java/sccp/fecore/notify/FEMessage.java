/*
 * Carries a notification name, which pushMessage matches against queue subscriptions, together
 * with a type and an arbitrary payload.
 */
package sccp.fecore.notify;

public class FEMessage {

	public String notify = null;
	public int notifyType = 0;
	public Object payLoad = null;
	
}
