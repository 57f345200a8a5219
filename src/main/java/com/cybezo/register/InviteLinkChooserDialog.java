/*
 * Shows a bottom-anchored, full-width sheet with a grid of six share targets and a cancel button.
 * The grid rows come from buildShareItems as maps holding an icon resource, a tint color resource
 * and a label. A SimpleAdapter binds the icon and label, and its getView override applies the
 * tint. Tapping a cell passes that cell's visible label to the registered
 * OnChooseItemClickListener and closes the dialog.
 */
package com.cybezo.register;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteLinkChooserDialog extends OptionDialog {
    private LayoutInflater inflater;
    OnChooseItemClickListener onChooseItemClickListener;

    public InviteLinkChooserDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root) {
        // Layout options are set here, before the content view is built, so the sheet spans the
        // screen width at the bottom with no margins and closes on an outside tap.
        setFullWidth(true);
        setGravity(Gravity.BOTTOM);
        setMargins(0, 0, 0, 0);
        setCanceledOnTouchOutside(true);
        // Kept for the no-argument createContentView, which is protected and can be overridden
        // while still using this inflater.
        this.inflater = inflater;
        return createContentView();
    }

    protected View createContentView() {
        View contentView = inflater.inflate(R.layout.invite_chooser, null);
        GridView gl = (GridView) contentView.findViewById(R.id.grid_share_file);
        gl.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the localized label text, not a position or key, so it
                // must compare against the same string resources used in buildShareItems. It has
                // to be set before any cell is tapped.
                String type = ((TextView) view.findViewById(R.id.shareText)).getText().toString();
                onChooseItemClickListener.onChooseItem(type);
                dismiss();
            }
        });
        Button mBtnCancel = (Button) contentView.findViewById(R.id.grid_share_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only ItemImage and ItemText are bound through the from/to arrays; the Color entry is
        // read separately in getView.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), buildShareItems(),
                R.layout.share_gridview_item, new String[]{"ItemImage", "ItemText"}, new int[]{R.id.share_image,
                R.id.shareText}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because every entry from buildShareItems is a HashMap whose
                // ItemImage and Color values are Integer resource ids.
                HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                ImageView imageView = (ImageView) view.findViewById(R.id.share_image);
                ViewUtils.setImageTintRes(imageView,(Integer)item.get("ItemImage")
                ,(Integer) item.get("Color"));
                return view;
            }
        };
        gl.setAdapter(simpleAdapter);
        return contentView;
    }

    /**
     * The order of the six entries here is their grid order. Each entry needs all three keys,
     * since getView unboxes ItemImage and Color and the adapter binds ItemText.
     */
    protected ArrayList<HashMap<String, Object>> buildShareItems() {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();

        HashMap<String, Object> item = new HashMap<>();
        item.put("ItemImage", R.drawable.send_wx);
        item.put("Color", R.color.color_send_wx);
        item.put("ItemText", getContext().getString(R.string.wechat));
        items.add(item);
        item = new HashMap<>();
        item.put("ItemImage", R.drawable.send_qq);
        item.put("Color", R.color.color_send_qq);
        item.put("ItemText", getContext().getString(R.string.QQ));
        items.add(item);
        item = new HashMap<>();
        item.put("ItemImage", R.drawable.send_dingding);
        item.put("Color", R.color.color_send_dingding);
        item.put("ItemText", getContext().getString(R.string.dingding));
        items.add(item);
        item = new HashMap<>();
        item.put("ItemImage", R.drawable.share_copy);
        item.put("Color", R.color.color_share_copy);
        item.put("ItemText", getContext().getString(R.string.copy_url));
        items.add(item);
        item = new HashMap<>();
        item.put("ItemImage", R.drawable.send_sms);
        item.put("Color", R.color.color_send_sms);
        item.put("ItemText", getContext().getString(R.string.sms));
        items.add(item);
        item = new HashMap<>();
        item.put("ItemImage", R.drawable.send_email);
        item.put("Color", R.color.color_send_email);
        item.put("ItemText", getContext().getString(R.string.email));
        items.add(item);
        return items;
    }

    public void setOnChooseItemClickListener(OnChooseItemClickListener onChooseItemClickListener) {
        this.onChooseItemClickListener = onChooseItemClickListener;
    }

    public interface OnChooseItemClickListener {
        void onChooseItem(String type);
    }
}
