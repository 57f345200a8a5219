/*
 * Holds one upload-file row: an editable name field and a thumbnail. bindFile stores the bean,
 * fills the field, registers the holder itself as the field's TextWatcher and starts
 * loadThumbnail. From then on, each edit reaches afterTextChanged, which writes the text back into
 * the stored bean. Renames therefore land in the same UploadFileBeen the adapter holds.
 */
package com.cybezo.extension;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.model.FileType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

public class ExtersionUploadItemHolder extends BaseItemHolder implements TextWatcher {

    Context context;
    EditText nameEdit;
    TextView dateView;
    ImageView thumbView;
    UploadFileBeen file;

    public ExtersionUploadItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        nameEdit = (EditText) itemView.findViewById(R.id.album_name);
        dateView = (TextView) itemView.findViewById(R.id.album_date);
        thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);

    }

    public void bindFile(UploadFileBeen file) {
        this.file = file;
        // Either view may be missing from the inflated layout, so each one is used only when
        // findViewById found it.
        if (nameEdit != null) {
            nameEdit.setText(file.getName());
            nameEdit.addTextChangedListener(this);
        }
        if (thumbView != null) {
            loadThumbnail(file.getPath());
        }
    }

    public void loadThumbnail(String path) {
        // The fallback icon comes from the file type guessed from the path's name. It serves as
        // the placeholder while an image loads and as the final image for files whose extension is
        // not supported.
        int defaultIcon = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileTypeByName(path));
        String extension=SystemHelper.getExtension(path);
        boolean supported = FileType.isImageDeviceSupport(extension);

        if (supported) {
            ImageLoaderHelper.getInstance(context).displayCenterCrop(
                    thumbView, path, defaultIcon);
        } else {
            // Cancelling first keeps a load started for this view by an earlier bind from later
            // replacing the icon.
            ImageLoaderHelper.getInstance(context).cancelDisplay(
                    thumbView);
            thumbView.setImageResource(defaultIcon);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        file.setName(s.toString());
    }
}
