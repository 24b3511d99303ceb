/*
 * Abstract hook that turns one result object into another.
 */
package sccp.fecore.http;

public abstract class FEHttpContentProcessor {
	
	public abstract Object process(Object result_);

}
