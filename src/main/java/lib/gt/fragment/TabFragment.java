package lib.gt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * this fragment represent a tab, we may not get it, because when click on specific tab, system automatically 
 * init and display correspond tab fragment.
 *
 */
public class TabFragment extends Fragment {
	/**
	 * Fragments need a public no-argument constructor so the system can re-create them after
	 * restore.
	 */
	public TabFragment() {
		super();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }	
}
