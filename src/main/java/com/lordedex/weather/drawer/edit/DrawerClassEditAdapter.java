/*
 * Shows the saved places, in ordinal order, as rows of the drawer's edit list, with an extra
 * add-location row while fewer than 40 places exist. reloadData builds the row texts once, in the
 * constructor. getView picks each row's icon and action from its position and text: a location
 * icon for row 0, an add icon that opens ActivityAdd in ADD mode, and a remove icon on every other
 * row. Removing a row updates the in-memory list first, then deletes the matching database entry
 * and renumbers the rest.
 */
package com.lordedex.weather.drawer.edit;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedex.weather.R;
import com.lordedex.weather.drawer.edit.add.ActivityAdd;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;

public class DrawerClassEditAdapter extends BaseAdapter {
  private Context context;
  private List<String> data;

  public DrawerClassEditAdapter(Context c) {
    context = c;
    reloadData();
  }

  public void reloadData() {
    List<Frag> cities = Facade.daoSession.getFragDao().queryBuilder()
        .orderAsc(FragDao.Properties.Ordinal)
        .list();

    ArrayList<String> arr = new ArrayList<>();

    final int size = cities.size();
    for (int i = 0; i < size; i++) {
      Frag frag = cities.get(i);
      arr.add(i, frag.getName());
    }
    // At 40 places the add row is left out, so no further place can be added from this list.
    if (size < 40) {
      arr.add(size, context.getString(R.string.activity_add_location));
    }
    this.data = arr;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View row = li.inflate(R.layout.row_icn_txt, parent, false);
    String cityname = data.get(position);

    ImageView icon = (ImageView)row.findViewById(R.id.icon);

    // Row 0 gets no remove listener, so the place with ordinal 0 can't be removed here.
    if (position == 0) {
      icon.setImageResource(R.drawable.ic_my_location_white_18dp);
    } else if (data.get(position).equals(context.getString(R.string.activity_add_location))) {
      icon.setImageResource(R.drawable.ic_add_white_18dp);
      row.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(context, ActivityAdd.class);
          intent.putExtra(ActivityAdd.KEY, ActivityAdd.KEY_TYPE.ADD.getValue());
          context.startActivity(intent);
        }
      });
    } else {
      icon.setImageResource(R.drawable.ic_remove_circle_white_18dp);
      icon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onEventRmCity(position);
        }
      });
    }
    TextView label = (TextView)row.findViewById(R.id.name);
    label.setText(cityname);

    return row;
  }

  /**
   * Assumes the row position equals the stored ordinal, which holds while ordinals run 0..n-1 in
   * the order reloadData reads them.
   */
  public void onEventRmCity(int position) {
    try {
      data.remove(position);
      // Removing a place from a full list brings the add row back: 40 names minus one leaves 39
      // with a name last, so the label is appended and the list has 40 rows again.
      if (!data.get(data.size() - 1).equals(context.getString(R.string.activity_add_location))) {
        data.add(data.size(), context.getString(R.string.activity_add_location));
      }
      notifyDataSetChanged();

      FragDao fragDao = Facade.daoSession.getFragDao();
      DeleteQuery<Frag> bd = fragDao.queryBuilder()
          .where(FragDao.Properties.Ordinal.eq(position))
          .buildDelete();
      bd.executeDeleteWithoutDetachingEntities();

      // Renumber the remaining entries so their ordinals stay contiguous
      final List<Frag> dbFrags = fragDao.queryBuilder()
          .orderAsc(FragDao.Properties.Ordinal)
          .list();
      // Uses the list index as the new ordinal. With ordinals 0..9 and 5 deleted, the rows read
      // back as 0..4 and 6..9, and 6..9 become 5..8. An entry whose ordinal is -1 keeps it.
      for (int i = 0, dbSize = dbFrags.size(); i < dbSize; i++) {
        Frag frag = dbFrags.get(i);
        if (frag.getOrdinal() != -1) {
          frag.setOrdinal(i);
          fragDao.update(frag);
        }
      }
    } catch (Exception e) {
    }
  }
}
