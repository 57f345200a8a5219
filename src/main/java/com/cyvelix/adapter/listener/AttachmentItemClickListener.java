/*
 * Opens a tapped image attachment in an image viewer, together with every other image attachment
 * in the same list. On a tap it reads the file suffix of the attachment at that position and acts
 * only if Utils.isImage accepts it. It then collects the content URLs of all image attachments in
 * list order and passes them to ImageActivity, with the position of the tapped attachment's URL in
 * that list. Taps on other attachments do nothing.
 */
package com.cyvelix.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvavia.cyvelix.ImageActivity;
import com.cyvelix.base.BaseItemClickListener;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentItemClickListener extends BaseItemClickListener {
    private List<Attachment> attachments;

    public AttachmentItemClickListener(List<Attachment> attachments, Context context) {
        super(context);
        this.attachments = attachments;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Attachment attachment = attachments.get(position);
        // The suffix is the text after the last '.'. If the name has no dot, lastIndexOf returns
        // -1, so the whole name is tested; for example, "photo" stays "photo".
        String fileSuffix=attachment.getName().substring(attachment.getName().lastIndexOf('.') + 1);
        if(Utils.isImage(fileSuffix))
        {
            List<String> imageUrls=new ArrayList<>();
            // The same suffix test is applied to every attachment, so the viewer's list contains
            // only images.
            for (int j = 0; j <attachments.size() ; j++) {
                Attachment attachment1=attachments.get(j);
                if(Utils.isImage(attachment1.getName().substring(attachment1.getName().lastIndexOf('.') + 1)))
                    imageUrls.add(attachment1.getContent_url());
            }
            Intent intent = new Intent(context, ImageActivity.class);
            // This index counts only images. For [a.pdf, b.jpg, c.png], tapping c.png at position
            // 2 passes index 1.
            intent.putExtra("image_index", imageUrls.indexOf(attachments.get(position).getContent_url()));
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
            context.startActivity(intent);
        }
    }
}
