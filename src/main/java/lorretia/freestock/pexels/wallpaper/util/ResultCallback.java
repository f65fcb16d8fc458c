/*
 * Single-method callback that receives one result value of type T.
 */
package lorretia.freestock.pexels.wallpaper.util;

public interface ResultCallback<T> {
	void onResult(T t);
}
