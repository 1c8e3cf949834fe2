package com.solraria.whochildgrowth.ui.base;

import android.content.Context;

import com.solraria.whochildgrowth.growth.Child;

/**
 * Base class for fragments whose host activity implements OnMainInteractionListener. The listener
 * is set only between onAttach and onDetach.
 */
public abstract class BaseMainFragment extends BaseFragment {
    protected OnMainInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMainInteractionListener) {
            listener = (OnMainInteractionListener) context;
        } else {
            // Fails at attach time, so a host without the interface is caught before any callback
            // is made.
            throw new ClassCastException(context.toString()
                    + " must implement OnMainInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer holds the activity.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain
     * this fragment to allow an interaction in this fragment to be
     * communicated to the activity.
     */
    public interface OnMainInteractionListener {
        void onSetupRequired();

        void onChildSelected(Child child);

        void onAddChild();

        void onChildEdit(int childId);

        void onChildDelete(int childId);

        void onChildGraph(int childId);
    }
}
