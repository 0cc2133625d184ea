package com.selvitia.camera.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a spinner, shown while the screen waits for the camera.
 */
public class WaitingDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare spinner with no layout file; title and cancel behaviour are DialogFragment's
        // defaults.
        return new ProgressBar(inflater.getContext());
    }
}
