/*
 * Inflates the home layout and fills three text views from static state: the name from MyProfile,
 * and the points and views counters from HmLibGlobals. The values are read once per onCreateView,
 * so a later change shows only when the fragment is built again, such as by the Home button.
 */
package com.hm.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;

/**
 * Home: the user's name, points and views as they stand when it is shown.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView) rootView.findViewById(R.id.TXT_Name)).setText(MyProfile.FullName);
        ((TextView) rootView.findViewById(R.id.TXT_Points)).setText("Points : " + HmLibGlobals.points);
        ((TextView) rootView.findViewById(R.id.TXT_Views)).setText("Views : " + HmLibGlobals.views);
        return rootView;
    }
}
