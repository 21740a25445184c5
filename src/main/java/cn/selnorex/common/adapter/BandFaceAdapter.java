/*
 * Binds a list of BandWatchFace items to rows that show each face's image resource and a checkbox
 * set from its selected flag. Recycled rows are reused, and their child views are cached in a
 * holder stored as the row's tag, so the view lookups run once per row view rather than on every
 * bind.
 */
package cn.selnorex.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.BandWatchFace;

import java.util.List;

public class BandFaceAdapter extends ArrayAdapter<BandWatchFace> {
    private LayoutInflater mInflater;
    public BandFaceAdapter(@NonNull Context context, @NonNull List<BandWatchFace> objects) {
        super(context, R.layout.adapter_watch_face, objects);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is; only a null convertView causes a new inflate, without
        // attaching it to the parent.
        View itemView = convertView == null ? mInflater.inflate(R.layout.adapter_watch_face, parent, false) : convertView;
        // A freshly inflated row has no tag yet, so the holder is built and attached once; later
        // binds of the same view skip findViewById.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            holder.imgFace = (ImageView) itemView.findViewById(R.id.img_watch_face);
            holder.checkSelect = (CheckBox) itemView.findViewById(R.id.check_face_select);
            itemView.setTag(holder);
        }

        // A null item leaves the image and checkbox as the recycled row last showed them.
        BandWatchFace itemWatchFace = getItem(position);
        if(itemWatchFace != null) {
            holder.imgFace.setImageResource(itemWatchFace.getFacePhoto());
            holder.checkSelect.setChecked(itemWatchFace.isSelect());
        }
        return itemView;
    }

    class ViewHolder {
        ImageView imgFace;
        CheckBox checkSelect;
    }
}
