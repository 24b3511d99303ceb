/*
 * Declares a callback interface that has no methods.
 */
package sccp.fecore.http;

public interface FEHttpContentCallBack {

}
