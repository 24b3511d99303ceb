/*
 * Callback interface that reports a parse status flag with a frame index.
 */
package sccp.widget;

public abstract interface GifAction {

	public abstract void parseOk(boolean parseStatus, int frameIndex);

}
