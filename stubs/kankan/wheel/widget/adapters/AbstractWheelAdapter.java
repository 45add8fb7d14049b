// Stand-in for the android-wheel library's (kankan.wheel) adapters.AbstractWheelAdapter: item views
// for a WheelView, and the data-change notice to the wheels showing them.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelAdapter {
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	public void notifyDataChangedEvent() {
		for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) {
			o.onChanged();
		}
	}
}
