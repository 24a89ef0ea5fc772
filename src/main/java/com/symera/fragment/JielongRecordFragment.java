package com.symera.fragment;

import androidx.fragment.app.Fragment;

/** The records of one relay picture (kind, number). */
public class JielongRecordFragment extends Fragment {
    public int kind;
    public int number;

    /** The framework recreates fragments through this constructor; kind and number stay 0. */
    public JielongRecordFragment() {
    }

    public JielongRecordFragment(int kind, int number) {
        this.kind = kind;
        this.number = number;
    }
}
