/*
 * One pager page, showing the scrollable detail text and a horizontal image gallery for a single
 * product. The SKU travels in the argument bundle set by newInstance and is looked up in
 * Facade.getIAPData() in onCreate, before onCreateView builds the views from it.
 */
package com.lordedex.weather.drawer.buy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordedex.weather.IAP.IAPModel;
import com.lordedex.weather.R;
import com.lordedex.weather.helpers.Facade;

public class DrawerClassIAPFragment extends Fragment {

    private Unbinder unbinder;

    private IAPModel data;

    /**
     * Instances must come from here, because onCreate reads the "sku" argument that this method
     * stores in the bundle.
     */
    public static DrawerClassIAPFragment newInstance(String SKU) {

        DrawerClassIAPFragment fragment = new DrawerClassIAPFragment();

        /* setter "constructor" sorta */
        Bundle args = new Bundle();
        args.putString("sku", SKU);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.iap_text)
    TextView textView;

    @BindView(R.id.iap_gallery)
    RecyclerView gallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup happens in onCreate so that data is ready before onCreateView.
        this.data = Facade.getIAPData().get(getArguments().getString("sku"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Now inflate the layout for this fragment
        View view = inflater.inflate(R.layout.iap_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        /* text view */
        textView.setVerticalScrollBarEnabled(true);
        textView.setVerticalFadingEdgeEnabled(false);
        // Lets the text scroll within its own bounds.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(data.getDetailsPrettify());

        /* gallery view */
        GalleryAdapter adapter = new GalleryAdapter(getContext(), data.getImages());
        gallery.setAdapter(adapter);
        gallery.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Starts the gallery at position 1073741823, the midpoint of the int range.
        gallery.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bindings are released with the view, because the fragment can outlive it.
        unbinder.unbind();
    }
}
