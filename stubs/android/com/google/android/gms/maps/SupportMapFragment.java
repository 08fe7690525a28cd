// Stand-in for Google Play services' map fragment (the renderer can't be had here): a plain view
// and a GoogleMap that keeps what it is told.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(0x9C, 0xB8, 0x8A));
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
