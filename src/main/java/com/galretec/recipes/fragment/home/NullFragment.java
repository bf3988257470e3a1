package com.galretec.recipes.fragment.home;

import android.support.v4.app.Fragment;

/**
 * Empty placeholder for the third tab of the detail screens, whose real action happens on the tab
 * tap itself. It has no view and ignores its arguments.
 */
public class NullFragment extends Fragment {
}
