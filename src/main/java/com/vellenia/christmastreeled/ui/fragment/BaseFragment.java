/*
 * Fragment base class with an empty onImgChange hook; subclasses override it so sibling screens
 * can clear their image selection.
 */
package com.vellenia.christmastreeled.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onImgChange(boolean isText){

    }
}
