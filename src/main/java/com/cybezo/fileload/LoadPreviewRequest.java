/*
 * Describes one preview load: which file item, which representation kind, and whether it is a
 * thumbnail, an original file version or a review file. The constructor is private, so instances
 * come only from the getPreviewInstance factories, which set the flags and adjust the kind. toKey,
 * built by toString, is the request's identity: equals and hashCode use it, and its leading prefix
 * lets callers select tasks of one type.
 */
package com.cybezo.fileload;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

public class LoadPreviewRequest implements Serializable {
    public FileItem fileItem;
    public DataTypes.Representation_Kind kind;
    /**
     * Set to true only by the factory that takes an item, a kind and a thumb flag; the review and
     * file-version factories set it to false.
     */
    public boolean loadFormCache;
    public boolean thumbImage;
    public boolean isOriginFile;//是否为原始文件
    public long fileversion_id;
    public boolean isReviewFile;//是否评论文件
    public long review_id;
    /**
     * Key prefixes; getPrefix picks one, and toString puts it at the start of the key.
     */
    public final static String PROFIX_ORIGIN = "origin:";
    public final static String PROFIX_THUMB = "thumb:";
    public final static String PROFIX_PREVIEW = "preview:";
    public final static String PROFIX_REVIEW = "review:";


    private LoadPreviewRequest() {
    }

    /**
     * Tests run in the order image, document, video, audio, yiqixie, and the first match wins; an
     * item matching none gives null.
     */
    public static DataTypes.Representation_Kind getDefaultKind(FileItem fileItem) {
        return CybezoFileCache.isPreviewable(fileItem) ? DataTypes.Representation_Kind.image
                : CybezoFileCache.isDocumentItem(fileItem) ? DataTypes.Representation_Kind.pdf
                : CybezoFileCache.isVideoItem(fileItem) ? DataTypes.Representation_Kind.video
                : CybezoFileCache.isAudioItem(fileItem) ? DataTypes.Representation_Kind.audio
                : CybezoFileCache.isYiqixieItem(fileItem) ? DataTypes.Representation_Kind.yiqixie
                : null;
    }

    /**
     * Unlike getDefaultKind, this never returns null: it falls back to pdf and maps images to
     * image_1024. Documents need no test of their own because pdf is the starting value.
     */
    public static DataTypes.Representation_Kind getFileKind(FileItem fileItem) {
        String kindStr = "pdf";
        if (CybezoFileCache.isPreviewable(fileItem)) {
            kindStr = DataTypes.Representation_Kind.image_1024.name();
        } else if (CybezoFileCache.isVideoItem(fileItem)) {
            kindStr = DataTypes.Representation_Kind.video.name();
        } else if (CybezoFileCache.isAudioItem(fileItem)) {
            kindStr = DataTypes.Representation_Kind.audio.name();
        } else if (CybezoFileCache.isYiqixieItem(fileItem)) {
            kindStr = DataTypes.Representation_Kind.yiqixie.name();
        }
        return DataTypes.Representation_Kind.valueOf(kindStr);
    }

    /**
     * Splits the key on ':', compares the first piece with prefix, and returns the second '_'
     * field of the rest; for example, "thumb:42_v1_image" with prefix "thumb" gives "v1". A key
     * without a colon or an underscore throws inside the try, so it is printed and null is
     * returned.
     */
    public static String getFileVersionKeyFormKey(String key, String prefix) {
        try {
            String[] tmp = key.split(":");
            if (prefix.equals(tmp[0])) {
                return tmp[1].split("_")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem) {
        return getPreviewInstance(fileItem, getDefaultKind(fileItem));
    }

    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, DataTypes.Representation_Kind kind) {
        return getPreviewInstance(fileItem, kind, false);
    }

    /**
     * Passes a null kind, so getFileKind chooses it.
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, long review_id) {
        return getPreviewInstance(fileItem, review_id, null, false);
    }

    /**
     * Review requests never read from the cache; a plain image kind is raised to image_1024, and a
     * null kind is taken from getFileKind.
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, long review_id, DataTypes.Representation_Kind kind, boolean thumb) {
        LoadPreviewRequest request = new LoadPreviewRequest();
        request.fileItem = fileItem;
        request.loadFormCache = false;
        request.isReviewFile = true;
        request.thumbImage = thumb;

        if (kind != null) {
            request.kind = kind;
            if (DataTypes.Representation_Kind.image.equals(kind)) {
                request.kind = DataTypes.Representation_Kind.image_1024;
            }
        } else {
            request.kind = getFileKind(fileItem);
        }
        request.review_id = review_id;
        return request;
    }

    /**
     * For an image, image_2048 is chosen when hasCachedPreviewItem reports a cached preview,
     * otherwise image_1024; other kinds are kept as given.
     */
    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem, DataTypes.Representation_Kind kind, boolean thumb) {
        LoadPreviewRequest request = new LoadPreviewRequest();
        request.fileItem = fileItem;
        request.loadFormCache = true;
        if (kind != null) {
            request.kind = kind;
            if (DataTypes.Representation_Kind.image.equals(kind)) {
                if (CybezoFileCache.hasCachedPreviewItem(fileItem)) {
                    request.kind = DataTypes.Representation_Kind.image_2048;
                } else {
                    request.kind = DataTypes.Representation_Kind.image_1024;
                }
            }
        } else {
            request.kind = getFileKind(fileItem);
        }
        request.thumbImage = thumb;
        return request;
    }

    /**
     * The item comes from the version's convertItem, and fileversion_id is stored so that each
     * version gets its own key.
     */
    public static LoadPreviewRequest getPreviewInstance(DataTypes.FileVersion fileVersion) {
        LoadPreviewRequest request = new LoadPreviewRequest();
        request.fileItem = fileVersion.convertItem();
        request.loadFormCache = false;
        request.isOriginFile = true;
        request.kind = getFileKind(request.fileItem);
        request.fileversion_id = fileVersion.id;
        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LoadPreviewRequest) {
            return toKey().equals(((LoadPreviewRequest) o).toKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return toKey().hashCode();
    }

    public long getFileId() {
        return fileItem.id;
    }

    public String getFileName() {
        return fileItem.name;
    }

    public String getFileVersionKey() {
        return fileItem.getFile_version_key();
    }

    public String getPrefix() {
        // Precedence is thumb, then origin, then review, then preview; a request flagged as both
        // thumb and origin gets the thumb prefix.
        return thumbImage ? PROFIX_THUMB : isOriginFile ? PROFIX_ORIGIN : isReviewFile ? PROFIX_REVIEW : PROFIX_PREVIEW;
    }

    public String toKey() {
        return toString();
    }

    @Override
    public String toString() {
        // kind must be non-null here because kind.name() is called. For example, id 42, version
        // key "v1", kind image_1024, isOriginFile true and fileversion_id 7 give
        // "origin:42_v1_image_1024originFile_7".
        StringBuilder builder = new StringBuilder().append(getFileId()).append("_").append(getFileVersionKey()).append("_").append(kind.name());
        StringBuilder str = new StringBuilder(getPrefix());
        if (thumbImage) {
            str.append(builder.toString());
        } else if (isOriginFile) {
            str.append(builder.toString()).append("originFile").append("_").append(fileversion_id);
        } else if (isReviewFile) {
            str.append(builder.toString()).append("reviewFile").append("_").append(review_id);
        } else {
            str.append(builder.toString());
        }
        return str.toString();
    }
}
