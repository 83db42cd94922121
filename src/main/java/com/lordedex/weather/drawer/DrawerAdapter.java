/*
 * Builds the ordered list of navigation-drawer rows and draws each one from a single row layout.
 * The rows are spacers, a logo, upgrade, settings, help, feedback and share, then one row per
 * entry in FSManager.Data. setData throws the old list away and builds a new one, so the ListView
 * must be told with notifyDataSetChanged afterwards. Clicks are matched to rows by position into
 * getData(), so the order here decides which model a tap reaches.
 */
package com.lordedex.weather.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lordedex.weather.R;
import com.lordedex.weather.client.server.FSManager;
import com.lordedex.weather.client.server.models.FS;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private ArrayList<DrawerModel> data;
    private Context context;

    public ArrayList<DrawerModel> getData() {
        return data;
    }

    public DrawerAdapter(Context context) {
        this.context = context;
        setData();
    }

    /**
     * Adds 11 fixed rows at positions 0 to 10, then the feature rows; with two FS entries,
     * getCount returns 13 and those rows sit at positions 11 and 12.
     */
    public void setData() {
        data = new ArrayList<>();

        // Spacer
        DrawerModel drawerModelSpacer = new DrawerModel(false);
        data.add(drawerModelSpacer);

        // Logo
        DrawerModel drawerModel0 = new DrawerModel(DrawerEnum.LOGO, 0, "HumorCast");
        data.add(drawerModel0);

        // Spacer
        DrawerModel drawerModel1 = new DrawerModel(false);
        data.add(drawerModel1);

        // Upgrade
        DrawerModel drawerModelUpgrade = new DrawerModel(DrawerEnum.UPGRADE, R.drawable.ic_shopping_cart_white_18dp, "Upgrade");
        data.add(drawerModelUpgrade);

        // Spacing
        DrawerModel drawerModel2 = new DrawerModel(false);
        data.add(drawerModel2);

        //Settings
        DrawerModel drawerModel3 = new DrawerModel(DrawerEnum.SETTINGS, R.drawable.ic_settings_white_18dp, "Settings");
        data.add(drawerModel3);

        // Spacing
        DrawerModel drawerModel4 = new DrawerModel(false);
        data.add(drawerModel4);

        //Help
        DrawerModel drawerModel5 = new DrawerModel(DrawerEnum.HELP, R.drawable.ic_help_white_18dp, "Help");
        data.add(drawerModel5);

        //Feedback
        DrawerModel drawerModel6 = new DrawerModel(DrawerEnum.FEEDBACK, R.drawable.ic_feedback2_white_18dp, "Send Feedback");
        data.add(drawerModel6);

        //Share
        DrawerModel drawerModel7 = new DrawerModel(DrawerEnum.SHARE, R.drawable.ic_share_white_18dp, "Share");
        data.add(drawerModel7);

        // Spacer
        DrawerModel drawerModelSpacer2 = new DrawerModel(false);
        data.add(drawerModelSpacer2);

        // Reads the shared list when the method is called. Each FS row stores an image URL instead
        // of a resource id, which sends getView down its URL branch. It also stores the FS title,
        // which the click handler later uses to find the FS entry again.
        List<FS> FS = FSManager.Data;
        if (!FS.isEmpty()) {

            for (FS fs : FS) {
                //FSs
                DrawerModel drawerModelFS = new DrawerModel(DrawerEnum.FEATURESWITCH, fs.getImageUrl(), fs.getTitle());
                data.add(drawerModelFS);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView asks this for each position; the spacer rows built with DrawerModel(false)
        // report false, so taps on them are not sent as item clicks.
        DrawerModel drawerModel = data.get(position);
        return drawerModel.isEnabled();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_icn_txt, parent, false);
        DrawerModel drawerModel = data.get(position);
        TextView name = (TextView) v.findViewById(R.id.name);

        // Spacers get empty text and no icon, leaving a blank gap row.
        if (drawerModel.isEnabled() == false) {
            name.setText("");
        } else if (drawerModel.getUrl() != null) {
            String url = drawerModel.getUrl();
            SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.icon);
            draweeView.setImageURI(url);
            name.setText(drawerModel.getName());
        } else {
            // Built-in rows: the resource id is turned into a resource URI so the same image view
            // can load it; an id of 0, as on the logo, skips the icon.
            int resId = drawerModel.getDrawable();
            if (resId != 0) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resId).build();
                SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.icon);
                draweeView.setImageURI(imageRequest.getSourceUri());
            }
            name.setText(drawerModel.getName());
        }

        return v;
    }
}
