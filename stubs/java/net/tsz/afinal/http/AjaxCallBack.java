// Stand-in for afinal's AjaxCallBack: the two callbacks the app overrides (no other members, so an
// anonymous subclass inside an Activity still reaches the Activity's own methods).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}
}
