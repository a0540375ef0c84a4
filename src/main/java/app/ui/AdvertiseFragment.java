/*
 * Displays the fragment_advertise layout and keeps no view references. onCreate casts the host to
 * MainActivity, so attaching this fragment to any other activity throws ClassCastException. It
 * reads "param1" and "param2" only when arguments were supplied.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.tv.startfmmobile.MainActivity;

public class AdvertiseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_advertise, container, false);
    }
}
