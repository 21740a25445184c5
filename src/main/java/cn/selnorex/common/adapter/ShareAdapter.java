/*
 * Binds share options to list rows, each row showing an icon and a text that are both taken from
 * the item as resource ids. Child views are found once per row and cached in a holder stored in
 * the view's tag, so recycled rows skip the lookups.
 */
package cn.selnorex.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.model.ShareInfo;

import java.util.List;

public class ShareAdapter extends ArrayAdapter<ShareInfo> {
	private LayoutInflater mInflater;

	public ShareAdapter(@NonNull Context context, @NonNull List<ShareInfo> objects) {
		super(context, R.layout.adapter_share, objects);
		mInflater = LayoutInflater.from(context);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View view = convertView == null ? mInflater.inflate(R.layout.adapter_share, parent, false) : convertView;
		// A freshly inflated row has no tag yet, so the holder is built only once per row view.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder==null){
			holder=new ViewHolder();
			holder.imgShare = (ImageView) view.findViewById(R.id.img_share);
			holder.textDesc = (TextView) view.findViewById(R.id.text_des);
			view.setTag(holder);
		}
		ShareInfo info = getItem(position);
		// A null item leaves whatever a recycled row showed before.
		if (info != null) {
			holder.imgShare.setImageResource(info.getImgId());
			holder.textDesc.setText(info.getDesId());
		}
		return view;
	}

	/**
	 * Caches the icon and text views of one row.
	 */
	class ViewHolder{
		ImageView imgShare;
		TextView textDesc;
	}
}
