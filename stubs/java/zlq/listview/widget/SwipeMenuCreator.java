// Stand-in for the swipe-menu list library's SwipeMenuCreator: fills a row's menu.
package zlq.listview.widget;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
