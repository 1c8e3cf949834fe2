package com.solraria.whochildgrowth.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base fragment that is inherited by other fragments.
 *
 */
public abstract class BaseFragment extends Fragment {
}
