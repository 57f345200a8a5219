/*
 * Holds one expandable header row in a RecyclerView: the label and arrow views are looked up once,
 * and bind() fills them for each row.
 */
package com.cybezo.folderlist.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

public class ExpandArrowItemHolder extends RecyclerView.ViewHolder {
    private TextView tipsText;
    private ImageView arrowImage;

    public ExpandArrowItemHolder(View itemView) {
        super(itemView);
        tipsText = (TextView) itemView.findViewById(R.id.tips);
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow);
    }

    public void bind(String title, boolean isExpand, int textColor) {
        tipsText.setText(title);
        arrowImage.setImageResource(isExpand ? R.drawable.vector_arrow_up : R.drawable.vector_arrow_down);
        // A textColor of -1 leaves the label's current color as it is, so a recycled row keeps its
        // last color.
        if (textColor != -1) tipsText.setTextColor(textColor);

    }
}
