package com.dc.battery.monitor2.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the home screen's tab pages.
 */
public class BaseFragment extends Fragment {
}
