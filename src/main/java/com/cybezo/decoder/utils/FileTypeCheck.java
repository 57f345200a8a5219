/*
 * Works out a file's extension and MIME type, either from the text after the last dot in its name
 * or, when that is missing, from the file's leading bytes. readFileMagic reads up to four bytes,
 * bytesToHex turns them into an uppercase hex key, and that key is looked up in
 * MAGIC_TO_EXTENSION. The extension is then resolved to a MIME type through Android's MimeTypeMap,
 * and when that yields nothing, through the class's own EXTENSION_TO_MIME table. getMimeType runs
 * this whole chain, while the other public methods expose single steps plus simple image and GIF
 * checks. Both tables are static maps filled once in static initializers and shared by every
 * caller.
 */
package com.cybezo.decoder.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 文件工具类.
 * 通过获取文件类型和对应的文件mimetype，二者配合可以在系统中查找可打开的程序
 */
public class FileTypeCheck {
    /**
     * Keys are uppercase hex strings with two digits per byte, as bytesToHex produces them, and
     * must match exactly; the lookups in this class always build the key from four bytes, that is
     * eight hex digits. The map is public and mutable, so entries changed by any caller affect
     * every later lookup.
     */
    public static final HashMap<String, String> MAGIC_TO_EXTENSION = new HashMap<String, String>();

    static {
        MAGIC_TO_EXTENSION.put("FFD8FFE1", "jpg");
        MAGIC_TO_EXTENSION.put("89504E47", "png");
        MAGIC_TO_EXTENSION.put("47494638", "gif");
        MAGIC_TO_EXTENSION.put("474946", "gif");
        MAGIC_TO_EXTENSION.put("474938", "gif");
        MAGIC_TO_EXTENSION.put("49492A00", "tif");// tiff
        MAGIC_TO_EXTENSION.put("424D", "bmp");
        MAGIC_TO_EXTENSION.put("41433130", "dwg");// CAD
        MAGIC_TO_EXTENSION.put("38425053", "psd");
        MAGIC_TO_EXTENSION.put("7B5C727466", "rtf");
        MAGIC_TO_EXTENSION.put("3C3F786D6C", "xml");
        MAGIC_TO_EXTENSION.put("68746D6C3E", "html");
        MAGIC_TO_EXTENSION.put("44656C69766572792D646174653A", "eml");// 邮件
        MAGIC_TO_EXTENSION.put("D0CF11E0", "doc");
        MAGIC_TO_EXTENSION.put("5374616E64617264204A", "mdb");
        MAGIC_TO_EXTENSION.put("252150532D41646F6265", "ps");
        MAGIC_TO_EXTENSION.put("255044462D312E", "pdf");
        MAGIC_TO_EXTENSION.put("504B0304", "zip");
        MAGIC_TO_EXTENSION.put("52617221", "rar");
        MAGIC_TO_EXTENSION.put("57415645", "wav");
        MAGIC_TO_EXTENSION.put("41564920", "avi");
        MAGIC_TO_EXTENSION.put("2E524D46", "rm");
        MAGIC_TO_EXTENSION.put("000001BA", "mpg");
        MAGIC_TO_EXTENSION.put("000001B3", "mpg");
        MAGIC_TO_EXTENSION.put("6D6F6F76", "mov");
        MAGIC_TO_EXTENSION.put("3026B2758E66CF11", "asf");
        MAGIC_TO_EXTENSION.put("4D546864", "mid");
        MAGIC_TO_EXTENSION.put("1F8B08", "gz");
        MAGIC_TO_EXTENSION.put("", "");
        MAGIC_TO_EXTENSION.put("", "");
    }


    /**
     * Returns null when the file does not exist, when its name has no dot, or when the only dot is
     * the first character, as in ".nomedia". The text after the last dot keeps its original case,
     * so "scan.final.PDF" gives "PDF". A name ending in a dot gives an empty string.
     */
    public static String getExtension(String filePath) {
        String extension = null;
        File file = new File(filePath);
        if (file.exists()) {
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex > 0) {
                extension = fileName.substring(dotIndex + 1);
            }
        }
        return extension;

    }

    /**
     * 根据文件 Magic 判断扩展名
     *
     * @param b 文件字节流
     * @return 扩展名
     */
    public static String getExtensionByMagic(byte[] b) {
        // b must hold at least four elements, or the indexing throws
        // ArrayIndexOutOfBoundsException; any bytes past the fourth are ignored.
        byte[] magic = {b[0], b[1], b[2], b[3]};
        String magicString = bytesToHex(magic);
        return MAGIC_TO_EXTENSION.get(magicString);
    }

    public static String getMimeType(String filePath) {
        String extension = getExtension(filePath);
        // An empty or missing extension triggers a read of the file header. For a file that does
        // not exist, that read fails, readFileMagic returns null, and the lookup leaves the
        // extension null.
        if (extension == null || extension.equals("")) extension = getExtensionByFileHeader(filePath);
        // Android's MimeTypeMap is asked first; the local table decides only when that returns
        // null or an empty string, and the final result can still be null.
        String ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (ext == null || ext.equals("")) {
            ext = getMimeTypeByExtension(extension);
        }
        return ext;
    }

    /**
     * 字节数组转16进制
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        String hex = null;
        // Null or empty input returns null rather than an empty string.
        if (bytes != null && bytes.length > 0) {
            int digital;
            for (byte aByte : bytes) {
                digital = aByte;

                // Java bytes are signed, so adding 256 moves -128..-1 onto 128..255; for example,
                // byte -1 becomes 255.
                if (digital < 0) {
                    digital += 256;
                }
                // Values below 16 get a leading zero so that every byte yields exactly two digits:
                // 5 becomes "05", 255 becomes "FF", and the bytes -1, 0, 16, 5 together give
                // "FF001005".
                if (digital < 16) {
                    md5str.append("0");
                }
                // Uppercasing makes the output match the uppercase keys of MAGIC_TO_EXTENSION.
                md5str.append(Integer.toHexString(digital).toUpperCase());
            }
            hex = md5str.toString();
        }
        return hex;
    }

    /**
     * Keys are lowercase extensions without the dot. The table is reached only through
     * getMimeTypeByExtension, which lowercases its input first, so a key containing uppercase
     * letters would never match.
     */
    private static HashMap<String, String> EXTENSION_TO_MIME = new HashMap<String, String>();

    static {
        EXTENSION_TO_MIME.put("", "application/octet-stream");
        EXTENSION_TO_MIME.put("323", "text/h323");
        EXTENSION_TO_MIME.put("acx", "application/internet-property-stream");
        EXTENSION_TO_MIME.put("ai", "application/postscript");
        EXTENSION_TO_MIME.put("aif", "audio/x-aiff");
        EXTENSION_TO_MIME.put("aifc", "audio/x-aiff");
        EXTENSION_TO_MIME.put("aiff", "audio/x-aiff");
        EXTENSION_TO_MIME.put("asf", "video/x-ms-asf");
        EXTENSION_TO_MIME.put("asr", "video/x-ms-asf");
        EXTENSION_TO_MIME.put("asx", "video/x-ms-asf");
        EXTENSION_TO_MIME.put("au", "audio/basic");
        EXTENSION_TO_MIME.put("avi", "video/x-msvideo");
        EXTENSION_TO_MIME.put("axs", "application/olescript");
        EXTENSION_TO_MIME.put("bas", "text/plain");
        EXTENSION_TO_MIME.put("bcpio", "application/x-bcpio");
        EXTENSION_TO_MIME.put("bin", "application/octet-stream");
        EXTENSION_TO_MIME.put("bmp", "image/bmp");
        EXTENSION_TO_MIME.put("c", "text/plain");
        EXTENSION_TO_MIME.put("cat", "application/vnd.ms-pkiseccat");
        EXTENSION_TO_MIME.put("cdf", "application/x-cdf");
        EXTENSION_TO_MIME.put("cer", "application/x-x509-ca-cert");
        EXTENSION_TO_MIME.put("class", "application/octet-stream");
        EXTENSION_TO_MIME.put("clp", "application/x-msclip");
        EXTENSION_TO_MIME.put("cmx", "image/x-cmx");
        EXTENSION_TO_MIME.put("cod", "image/cis-cod");
        EXTENSION_TO_MIME.put("cpio", "application/x-cpio");
        EXTENSION_TO_MIME.put("crd", "application/x-mscardfile");
        EXTENSION_TO_MIME.put("crl", "application/pkix-crl");
        EXTENSION_TO_MIME.put("crt", "application/x-x509-ca-cert");
        EXTENSION_TO_MIME.put("csh", "application/x-csh");
        EXTENSION_TO_MIME.put("css", "text/css");
        EXTENSION_TO_MIME.put("dcr", "application/x-director");
        EXTENSION_TO_MIME.put("der", "application/x-x509-ca-cert");
        EXTENSION_TO_MIME.put("dir", "application/x-director");
        EXTENSION_TO_MIME.put("dll", "application/x-msdownload");
        EXTENSION_TO_MIME.put("dms", "application/octet-stream");
        EXTENSION_TO_MIME.put("doc", "application/msword");
        EXTENSION_TO_MIME.put("dot", "application/msword");
        EXTENSION_TO_MIME.put("dvi", "application/x-dvi");
        EXTENSION_TO_MIME.put("dxr", "application/x-director");
        EXTENSION_TO_MIME.put("eps", "application/postscript");
        EXTENSION_TO_MIME.put("etx", "text/x-setext");
        EXTENSION_TO_MIME.put("evy", "application/envoy");
        EXTENSION_TO_MIME.put("exe", "application/octet-stream");
        EXTENSION_TO_MIME.put("fif", "application/fractals");
        EXTENSION_TO_MIME.put("flr", "x-world/x-vrml");
        EXTENSION_TO_MIME.put("gif", "image/gif");
        EXTENSION_TO_MIME.put("gtar", "application/x-gtar");
        EXTENSION_TO_MIME.put("gz", "application/x-gzip");
        EXTENSION_TO_MIME.put("h", "text/plain");
        EXTENSION_TO_MIME.put("hdf", "application/x-hdf");
        EXTENSION_TO_MIME.put("hlp", "application/winhlp");
        EXTENSION_TO_MIME.put("hqx", "application/mac-binhex40");
        EXTENSION_TO_MIME.put("hta", "application/hta");
        EXTENSION_TO_MIME.put("htc", "text/x-component");
        EXTENSION_TO_MIME.put("htm", "text/html");
        EXTENSION_TO_MIME.put("html", "text/html");
        EXTENSION_TO_MIME.put("htt", "text/webviewhtml");
        EXTENSION_TO_MIME.put("ico", "image/x-icon");
        EXTENSION_TO_MIME.put("ief", "image/ief");
        EXTENSION_TO_MIME.put("iii", "application/x-iphone");
        EXTENSION_TO_MIME.put("ins", "application/x-internet-signup");
        EXTENSION_TO_MIME.put("isp", "application/x-internet-signup");
        EXTENSION_TO_MIME.put("jfif", "image/pipeg");
        EXTENSION_TO_MIME.put("jpe", "image/jpeg");
        EXTENSION_TO_MIME.put("jpeg", "image/jpeg");
        EXTENSION_TO_MIME.put("jpg", "image/jpeg");
        EXTENSION_TO_MIME.put("js", "application/x-javascript");
        EXTENSION_TO_MIME.put("latex", "application/x-latex");
        EXTENSION_TO_MIME.put("lha", "application/octet-stream");
        EXTENSION_TO_MIME.put("lsf", "video/x-la-asf");
        EXTENSION_TO_MIME.put("lsx", "video/x-la-asf");
        EXTENSION_TO_MIME.put("lzh", "application/octet-stream");
        EXTENSION_TO_MIME.put("m13", "application/x-msmediaview");
        EXTENSION_TO_MIME.put("m14", "application/x-msmediaview");
        EXTENSION_TO_MIME.put("m3u", "audio/x-mpegurl");
        EXTENSION_TO_MIME.put("man", "application/x-troff-man");
        EXTENSION_TO_MIME.put("mdb", "application/x-msaccess");
        EXTENSION_TO_MIME.put("me", "application/x-troff-me");
        EXTENSION_TO_MIME.put("mht", "message/rfc822");
        EXTENSION_TO_MIME.put("mhtml", "message/rfc822");
        EXTENSION_TO_MIME.put("mid", "audio/mid");
        EXTENSION_TO_MIME.put("mny", "application/x-msmoney");
        EXTENSION_TO_MIME.put("mov", "video/quicktime");
        EXTENSION_TO_MIME.put("movie", "video/x-sgi-movie");
        EXTENSION_TO_MIME.put("mp2", "video/mpeg");
        EXTENSION_TO_MIME.put("mp3", "audio/mpeg");
        EXTENSION_TO_MIME.put("mpa", "video/mpeg");
        EXTENSION_TO_MIME.put("mpe", "video/mpeg");
        EXTENSION_TO_MIME.put("mpeg", "video/mpeg");
        EXTENSION_TO_MIME.put("mpg", "video/mpeg");
        EXTENSION_TO_MIME.put("mpp", "application/vnd.ms-project");
        EXTENSION_TO_MIME.put("mpv2", "video/mpeg");
        EXTENSION_TO_MIME.put("ms", "application/x-troff-ms");
        EXTENSION_TO_MIME.put("mvb", "application/x-msmediaview");
        EXTENSION_TO_MIME.put("nws", "message/rfc822");
        EXTENSION_TO_MIME.put("oda", "application/oda");
        EXTENSION_TO_MIME.put("p10", "application/pkcs10");
        EXTENSION_TO_MIME.put("p12", "application/x-pkcs12");
        EXTENSION_TO_MIME.put("p7b", "application/x-pkcs7-certificates");
        EXTENSION_TO_MIME.put("p7c", "application/x-pkcs7-mime");
        EXTENSION_TO_MIME.put("p7m", "application/x-pkcs7-mime");
        EXTENSION_TO_MIME.put("p7r", "application/x-pkcs7-certreqresp");
        EXTENSION_TO_MIME.put("p7s", "application/x-pkcs7-signature");
        EXTENSION_TO_MIME.put("pbm", "image/x-portable-bitmap");
        EXTENSION_TO_MIME.put("pdf", "application/pdf");
        EXTENSION_TO_MIME.put("pfx", "application/x-pkcs12");
        EXTENSION_TO_MIME.put("pgm", "image/x-portable-graymap");
        EXTENSION_TO_MIME.put("pko", "application/ynd.ms-pkipko");
        EXTENSION_TO_MIME.put("pma", "application/x-perfmon");
        EXTENSION_TO_MIME.put("pmc", "application/x-perfmon");
        EXTENSION_TO_MIME.put("pml", "application/x-perfmon");
        EXTENSION_TO_MIME.put("pmr", "application/x-perfmon");
        EXTENSION_TO_MIME.put("pmw", "application/x-perfmon");
        EXTENSION_TO_MIME.put("pnm", "image/x-portable-anymap");
        EXTENSION_TO_MIME.put("pot,", "application/vnd.ms-powerpoint");
        EXTENSION_TO_MIME.put("ppm", "image/x-portable-pixmap");
        EXTENSION_TO_MIME.put("pps", "application/vnd.ms-powerpoint");
        EXTENSION_TO_MIME.put("ppt", "application/vnd.ms-powerpoint");
        EXTENSION_TO_MIME.put("prf", "application/pics-rules");
        EXTENSION_TO_MIME.put("ps", "application/postscript");
        EXTENSION_TO_MIME.put("pub", "application/x-mspublisher");
        EXTENSION_TO_MIME.put("qt", "video/quicktime");
        EXTENSION_TO_MIME.put("ra", "audio/x-pn-realaudio");
        EXTENSION_TO_MIME.put("ram", "audio/x-pn-realaudio");
        EXTENSION_TO_MIME.put("ras", "image/x-cmu-raster");
        EXTENSION_TO_MIME.put("rgb", "image/x-rgb");
        EXTENSION_TO_MIME.put("rmi", "audio/mid");
        EXTENSION_TO_MIME.put("roff", "application/x-troff");
        EXTENSION_TO_MIME.put("rtf", "application/rtf");
        EXTENSION_TO_MIME.put("rtx", "text/richtext");
        EXTENSION_TO_MIME.put("scd", "application/x-msschedule");
        EXTENSION_TO_MIME.put("sct", "text/scriptlet");
        EXTENSION_TO_MIME.put("setpay", "application/set-payment-initiation");
        EXTENSION_TO_MIME.put("setreg", "application/set-registration-initiation");
        EXTENSION_TO_MIME.put("sh", "application/x-sh");
        EXTENSION_TO_MIME.put("shar", "application/x-shar");
        EXTENSION_TO_MIME.put("sit", "application/x-stuffit");
        EXTENSION_TO_MIME.put("snd", "audio/basic");
        EXTENSION_TO_MIME.put("spc", "application/x-pkcs7-certificates");
        EXTENSION_TO_MIME.put("spl", "application/futuresplash");
        EXTENSION_TO_MIME.put("src", "application/x-wais-source");
        EXTENSION_TO_MIME.put("sst", "application/vnd.ms-pkicertstore");
        EXTENSION_TO_MIME.put("stl", "application/vnd.ms-pkistl");
        EXTENSION_TO_MIME.put("stm", "text/html");
        EXTENSION_TO_MIME.put("svg", "image/svg+xml");
        EXTENSION_TO_MIME.put("sv4cpio", "application/x-sv4cpio");
        EXTENSION_TO_MIME.put("sv4crc", "application/x-sv4crc");
        EXTENSION_TO_MIME.put("swf", "application/x-shockwave-flash");
        EXTENSION_TO_MIME.put("t", "application/x-troff");
        EXTENSION_TO_MIME.put("tar", "application/x-tar");
        EXTENSION_TO_MIME.put("tcl", "application/x-tcl");
        EXTENSION_TO_MIME.put("tex", "application/x-tex");
        EXTENSION_TO_MIME.put("texi", "application/x-texinfo");
        EXTENSION_TO_MIME.put("texinfo", "application/x-texinfo");
        EXTENSION_TO_MIME.put("tgz", "application/x-compressed");
        EXTENSION_TO_MIME.put("tif", "image/tiff");
        EXTENSION_TO_MIME.put("tiff", "image/tiff");
        EXTENSION_TO_MIME.put("tr", "application/x-troff");
        EXTENSION_TO_MIME.put("trm", "application/x-msterminal");
        EXTENSION_TO_MIME.put("tsv", "text/tab-separated-values");
        EXTENSION_TO_MIME.put("txt", "text/plain");
        EXTENSION_TO_MIME.put("uls", "text/iuls");
        EXTENSION_TO_MIME.put("ustar", "application/x-ustar");
        EXTENSION_TO_MIME.put("vcf", "text/x-vcard");
        EXTENSION_TO_MIME.put("vrml", "x-world/x-vrml");
        EXTENSION_TO_MIME.put("wav", "audio/x-wav");
        EXTENSION_TO_MIME.put("wcm", "application/vnd.ms-works");
        EXTENSION_TO_MIME.put("wdb", "application/vnd.ms-works");
        EXTENSION_TO_MIME.put("wks", "application/vnd.ms-works");
        EXTENSION_TO_MIME.put("wmf", "application/x-msmetafile");
        EXTENSION_TO_MIME.put("wps", "application/vnd.ms-works");
        EXTENSION_TO_MIME.put("wri", "application/x-mswrite");
        EXTENSION_TO_MIME.put("wrl", "x-world/x-vrml");
        EXTENSION_TO_MIME.put("wrz", "x-world/x-vrml");
        EXTENSION_TO_MIME.put("xaf", "x-world/x-vrml");
        EXTENSION_TO_MIME.put("xbm", "image/x-xbitmap");
        EXTENSION_TO_MIME.put("xla", "application/vnd.ms-excel");
        EXTENSION_TO_MIME.put("xlc", "application/vnd.ms-excel");
        EXTENSION_TO_MIME.put("xlm", "application/vnd.ms-excel");
        EXTENSION_TO_MIME.put("xls", "application/vnd.ms-excel");
        EXTENSION_TO_MIME.put("xlt", "application/vnd.ms-excel");
        EXTENSION_TO_MIME.put("xlw", "application/vnd.ms-excel");
        EXTENSION_TO_MIME.put("xof", "x-world/x-vrml");
        EXTENSION_TO_MIME.put("xpm", "image/x-xpixmap");
        EXTENSION_TO_MIME.put("xwd", "image/x-xwindowdump");
        EXTENSION_TO_MIME.put("z", "application/x-compress");
        EXTENSION_TO_MIME.put("zip", "application/zip");
    }

    public static String getMimeTypeByExtension(String extension) {
        // A null extension returns null; after lowercasing, an unknown extension also returns null
        // because HashMap.get finds no entry.
        if (extension == null) return null;
        return EXTENSION_TO_MIME.get(extension.toLowerCase());
    }

    public static String getExtensionByFileHeader(String filePath) {
        //read file -> bytesToHex
        String magic = readFileMagic(filePath);
        return MAGIC_TO_EXTENSION.get(magic);
    }

    public static boolean isImageExtension(String extension) {
        if (extension != null) {
            extension = extension.toLowerCase();
            // Matches eight extensions after lowercasing, so "JPG" and "Jpeg" count as images;
            // null returns false. Only the name is checked, not the file's content.
            if (extension.equals("jpg") || extension.equals("gif")
                    || extension.equals("png") || extension.equals("jpeg")
                    || extension.equals("bmp") || extension.equals("wbmp")
                    || extension.equals("ico") || extension.equals("jpe")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGif(String extension) {
        // Calling equalsIgnoreCase on the literal makes a null argument return false instead of
        // throwing.
        return "gif".equalsIgnoreCase(extension);
    }

    public static String readFileMagic(String fileName) {
        FileInputStream is = null;
        String magic = null;
        try {
            is = new FileInputStream(fileName);
            // The array starts zero-filled and only one read call is made, so a file shorter than
            // four bytes gives zeros in the missing positions; a two-byte file yields its two
            // bytes' hex followed by "0000".
            byte[] bytes = new byte[4];

            int read = is.read(bytes, 0, bytes.length);
            // A result of -1 means the end of the file came at once, as with an empty file, and
            // leaves magic null; a failure to open or read is caught below and also leaves null.
            if (-1 != read)
                magic = bytesToHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file descriptor on every path, including after a
            // failed read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return magic;
    }
}
