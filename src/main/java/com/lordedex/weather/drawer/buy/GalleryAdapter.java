/*
 * Each bound position shows images[position % size], so positions p and p + size show the same
 * drawable. A tap does nothing locally; it posts a DrawerClassIAP.EVT_IMG_TOGGLE carrying the
 * drawable id on the EventBus for its subscriber to handle.
 */
package com.lordedex.weather.drawer.buy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Endless horizontal gallery of an upgrade's images: positions wrap around the list, so starting
 * in the middle (Integer.MAX_VALUE / 2) scrolls both ways. Tapping an image shows it full size.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    private final Context context;
    private final List<Integer> images;

    public GalleryAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // The parent's height is 0 before its first layout, so the width falls back to
        // MATCH_PARENT. Otherwise each cell is square, with width equal to height.
        int size = parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // These values are raw pixels, not dp.
        view.setPadding(8, 8, 8, 8);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // With 3 images and a start at Integer.MAX_VALUE / 2 = 1073741823, which is divisible by
        // 3, the first cell shows image 0.
        final int image = images.get(position % images.size());
        holder.image.setImageResource(image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerClassIAP.EVT_IMG_TOGGLE evt = new DrawerClassIAP.EVT_IMG_TOGGLE();
                evt.img_path = image;
                EventBus.getDefault().post(evt);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 items, so the modulo in onBindViewHolder never divides by zero.
        return images.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
