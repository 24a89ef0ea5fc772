/*
 * Shows one full-size guide image picked by a string argument. newInstance stores the type in the
 * arguments bundle, and onCreate reads it back into mType. onCreateView inflates the layout, keeps
 * the context and binds guideImg through ButterKnife. onActivityCreated then calls initImg, which
 * needs both mType and the bound view. onDestroyView releases the binding.
 */
package com.symera.fragment.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.symera.R;

public class GuideFragment extends Fragment {

    public Unbinder unbinder;
    public String mType;
    public Context context;
    public static final String ARG_TYPE = "guide";

    @BindView(R.id.guide_img)
    public ImageView guideImg;


    public GuideFragment() {

    }

    /**
     * The type goes through setArguments rather than a constructor argument so the framework can
     * restore it when it recreates the fragment.
     */
    public static GuideFragment newInstance(String type) {
        GuideFragment fragment=new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Loads guide1 through guide6 for types "1" to "6". Any other value returns with nothing
     * loaded, leaving the image empty. Requires mType to be set, because equals is called on it.
     */
    private void initImg(){
        if(mType.equals("1")) {
            // SIZE_ORIGINAL in both dimensions makes Glide decode the drawable at its own pixel
            // size instead of scaling it to the measured view.
            Glide.with(context).load(R.drawable.guide1).override(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).into(guideImg);
            return;
        }
        if(mType.equals("2")) {
            Glide.with(context).load(R.drawable.guide2).override(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).into(guideImg);
            return;
        }
        if(mType.equals("3")) {
            Glide.with(context).load(R.drawable.guide3).override(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).into(guideImg);
            return;
        }
        if(mType.equals("4")) {
            Glide.with(context).load(R.drawable.guide4).override(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).into(guideImg);
            return;
        }
        if(mType.equals("5")) {
            Glide.with(context).load(R.drawable.guide5).override(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).into(guideImg);
            return;
        }
        if(mType.equals("6")) {
            Glide.with(context).load(R.drawable.guide6).override(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).into(guideImg);
            return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so context and guideImg are already set when the image is
        // loaded.
        initImg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments bundle, mType stays null.
        if (bundle != null) {
            mType = bundle.getString(ARG_TYPE);
            String tt="onAttach: "+mType;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_guide, container, false);
        // Kept so initImg can hand a context to Glide.
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears guideImg through the binding. A second unbind on the same binding throws.
        unbinder.unbind();
    }
}
