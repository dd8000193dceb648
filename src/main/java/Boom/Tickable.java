/*
 * Declares one callback, onSmsSent, that implementing classes must provide.
 */
package Boom;

public interface Tickable
{
	void onSmsSent();
}
