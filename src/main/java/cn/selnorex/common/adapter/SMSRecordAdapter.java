/*
 * Lists sent SMS records with the receiver's name, a formatted time and the message text. Long
 * messages can be expanded or collapsed. A record gets the open/close toggle only when its text,
 * measured as a single line, is wider than the text view at the list's width. The record's open
 * flag picks between one line and unlimited lines. Tapping the toggle label or icon flips that
 * flag and rebinds the rows.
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
import cn.selnorex.common.model.SMSRecordInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SMSRecordAdapter extends ArrayAdapter<SMSRecordInfo> {
    private static final String TAG = SMSRecordAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * A fixed numeric date-time pattern with an explicit locale, shared by every bind of this
     * adapter.
     */
    private SimpleDateFormat mFormate;
    private boolean mIsEditMode;

    public SMSRecordAdapter(@NonNull Context context, @NonNull List<SMSRecordInfo> objects) {
        super(context, R.layout.adapter_sms_record, objects);
        mInflater = LayoutInflater.from(context);
        mFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View itemView = convertView == null ? mInflater.inflate(R.layout.adapter_sms_record, parent, false) : convertView;
        TextView textRevName = (TextView) itemView.findViewById(R.id.text_rev_name);
        TextView textTime = (TextView) itemView.findViewById(R.id.text_time);
        TextView textContent = (TextView) itemView.findViewById(R.id.text_sms_content);
        final ImageView imgOpenClose = (ImageView) itemView.findViewById(R.id.img_open_close);
        final TextView textOpenClose = (TextView) itemView.findViewById(R.id.text_open_close);
        final SMSRecordInfo itemRecord = getItem(position);
        if(itemRecord != null) {
            textRevName.setText(itemRecord.getReceiveName());
            // updateTime is in seconds and is scaled to milliseconds in long arithmetic; for
            // example, 86400 becomes 86,400,000 ms.
            textTime.setText(mFormate.format(itemRecord.getUpdateTime() * 1000l));
            textContent.setText(itemRecord.getSmsContent());
            // The toggle appears only when the text measured in one line is wider than the view's
            // width as measured within the list's width.
            float contentWidth = textContent.getPaint().measureText(itemRecord.getSmsContent());
            // This is the usable width inside the list: for a 720 px list with 16 px padding on
            // each side it is 688. It is clamped at 0, so a list that has not been laid out yet,
            // with width 0, gives 0 rather than a negative size.
            int listWidth = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            // The row is measured at exactly that width with unbounded height, so textContent has
            // a measured width before layout, even for a newly inflated row.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if(contentWidth > textContent.getMeasuredWidth()) {
                imgOpenClose.setVisibility(View.VISIBLE);
                textOpenClose.setVisibility(View.VISIBLE);
                if(itemRecord.isOpen()) {
                    // An open record shows the whole message, and the toggle offers "close".
                    textContent.setMaxLines(Integer.MAX_VALUE);
                    textOpenClose.setText(R.string.s_close);
                    imgOpenClose.setImageResource(R.mipmap.img_close);
                } else {
                    // A collapsed record is cut to one line, and the toggle offers "open".
                    textContent.setMaxLines(1);
                    textOpenClose.setText(R.string.s_open);
                    imgOpenClose.setImageResource(R.mipmap.img_open);
                }
            } else {
                imgOpenClose.setVisibility(View.GONE);
                textOpenClose.setVisibility(View.GONE);
            }
            // The label and the icon flip the same open flag, and notifyDataSetChanged rebinds the
            // row so the new maxLines and toggle text take effect.
            textOpenClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemRecord.setOpen(!itemRecord.isOpen());
                    notifyDataSetChanged();
                }
            });

            imgOpenClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemRecord.setOpen(!itemRecord.isOpen());
                    notifyDataSetChanged();
                }
            });
        }
        return itemView;
    }


}
