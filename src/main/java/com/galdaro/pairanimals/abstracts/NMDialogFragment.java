/*
 * Base for the app's dialogs: it splits the fragment lifecycle into four hooks, with data read in
 * onCreate, the root view built by the subclass, and widgets and data filled in once that view
 * exists.
 */
package com.galdaro.pairanimals.abstracts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creating the dialog runs initData; building its view runs initRootView, then initUI and
 * loadData once the view exists.
 */
public abstract class NMDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned here is the one onViewCreated later receives and passes to initUI.
        return initRootView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI runs before loadData, so loaded data finds its widgets already bound.
        initUI(view, savedInstanceState);
        loadData(savedInstanceState);
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract View initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initUI(View view, Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);
}
