/*
 * Stand-in for Google Maps' MapFragment, which no registry here serves: an empty fragment, no map is drawn.
 */
package com.google.android.gms.maps;

import android.app.Fragment;

/**
 * Has no getMapAsync, which the real class offers.
 */
public class MapFragment extends Fragment {
}
