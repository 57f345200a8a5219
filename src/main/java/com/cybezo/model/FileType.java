/*
 * Classifies files by their extension, and also lists folder kinds used as item types. A lookup
 * table from lowercase suffix to type is filled once by the static block; getFileType reads it and
 * falls back to unknown. isImageDeviceSupport is a separate fixed check that does not use the
 * table.
 */
package com.cybezo.model;

import java.util.HashMap;

public enum FileType
{
    unknown,
    folder,//normal folder
    collab_folder,//内部的
    external_collab_folder,//外部的
    shared_folder,
    department_folder,
    persional_folder,
    cad,
    ps,
    ai,
    video,
    audio,
    word,
    excel,
    csv,
    ppt,
    visio,
    pdf,
    img,
    rar,
    html,
    text,
    ydoc,
    yxls,//表格
    project,
    revit;
	
	/**
	 * Keys are lowercase suffixes without a dot. This declaration must stay above the static
	 * block, since the block fills it and static initializers run in source order.
	 */
	private static HashMap<String,FileType> fileTypeWithSuffixes=new HashMap<String, FileType>();

    /**
     * Builds a new map each call; a null suffix array gives an empty map.
     */
    private static HashMap<String, FileType> addData(FileType fileType, String... suffixes) {
        HashMap<String, FileType> map = new HashMap<String, FileType>();
        if (suffixes != null) {
            for (String suffix : suffixes) {
                map.put(suffix, fileType);
            }
        }
        return map;
    }

    /**
     * The suffix is lowercased first, so "DOCX" gives word; null or any unlisted suffix gives
     * unknown. No suffix maps to the folder kinds, to unknown's neighbours or to persional_folder,
     * so those are never returned here.
     */
    public static FileType getFileType(String suffix) {
        FileType fileType = null;

        if (suffix != null && (fileType = fileTypeWithSuffixes.get(suffix.toLowerCase())) != null) {
            return fileType;
        }
        return unknown;
    }

    /**
     * Independent of the table: only jpeg, jpg, bmp, png and gif pass, ignoring case, and null
     * gives false.
     */
    public static boolean isImageDeviceSupport(String extension) {
        return "jpeg".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension) || "bmp".equalsIgnoreCase(extension) || "png".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension);
    }

    static {
        // putAll lets a later line overwrite an earlier key, so the order matters if a suffix is
        // ever listed twice. Note that the suffix "ps" maps to img below, while the ps type comes
        // only from "psd".
        fileTypeWithSuffixes.putAll(addData(word, "doc", "docx", "odt", "rtf", "wps"));
        fileTypeWithSuffixes.putAll(addData(ppt, "ppt", "pptx", "odp", "dps"));
        fileTypeWithSuffixes.putAll(addData(excel, "xls", "xlsx", "ods", "et"));
        fileTypeWithSuffixes.putAll(addData(visio, "vsd", "vsdx", "vsdm", "vdw"));
        fileTypeWithSuffixes.putAll(addData(project, "mpp"));
        fileTypeWithSuffixes.putAll(addData(ydoc, "ydoc"));
        fileTypeWithSuffixes.putAll(addData(yxls, "yxls"));
        fileTypeWithSuffixes.putAll(addData(revit, "rvt", "rfa"));
        fileTypeWithSuffixes.putAll(addData(pdf, "pdf"));
        fileTypeWithSuffixes.putAll(addData(ps, "psd"));
        fileTypeWithSuffixes.putAll(addData(ai, "ai"));
        fileTypeWithSuffixes.putAll(addData(csv, "csv"));
        fileTypeWithSuffixes.putAll(addData(rar, "rar", "zip", "tar", "jar", "7z", "bz2", "gz", "xz", "z", "lzma", "pack"));
        fileTypeWithSuffixes.putAll(addData(text, "tsv",
                "as", "as3", "asm", "bat", "c", "cc", "cmake", "cpp", "cs", "csh", "css", "cxx", "diff", "erb",
                "groovy", "h", "haml", "hh", "java", "js", "less", "m", "make", "ml", "mm",
                "php", "pl", "plist", "properties", "py", "rb", "sass", "scala", "scm", "script", "sh", "sml",
                "sql", "txt", "vi", "vim", "xml", "xsd", "xsl", "xslt", "yaml", "markdown", "md", "mdown"));
        fileTypeWithSuffixes.putAll(addData(html, "html", "xhtml", "htm"));
        fileTypeWithSuffixes.putAll(addData(video, "3g2", "3gp", "avi", "f4v", "flv", "m2v", "m2ts", "m4v", "mkv", "mov", "mp4", "mpg", "mpeg", "mts", "qt", "wmv", "rmvb", "rm"));
        fileTypeWithSuffixes.putAll(addData(audio, "aac", "aif", "ape", "aifc", "amr", "aiff", "au", "flac", "m4a", "mp3", "ra", "ram", "wav", "wma", "ogg"));
        fileTypeWithSuffixes.putAll(addData(img, "png", "jpg", "jpeg", "jpf", "jp2", "gif", "tif", "tiff", "bmp", "aix", "ico", "ps", "eps", "svg"));
        fileTypeWithSuffixes.putAll(addData(cad, "dwg", "dwf", "dxf"));
    }
}
