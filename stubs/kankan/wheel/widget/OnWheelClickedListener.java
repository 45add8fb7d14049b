// Stand-in for the android-wheel library's (kankan.wheel) OnWheelClickedListener.
package kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
