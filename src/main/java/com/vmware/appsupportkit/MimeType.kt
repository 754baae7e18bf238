/*
 * Maps file extensions to MIME type strings using a fixed lowercase lookup table. Callers can pass
 * a bare extension or a whole path; the path form takes the text after the last dot and runs the
 * same case-insensitive lookup. Both lookups return null for anything not in the table and leave
 * any fallback type to the caller.
 */
package com.vmware.appsupportkit

/**
 * Holds no state of its own; both methods read the shared companion map, so every instance gives
 * the same answers.
 */
internal class MimeType {

    companion object {
        const val JPG = "image/jpg"
        /**
         * Neither lookup returns this for an unknown extension; in the table it is only the value
         * for generic binary extensions such as "exe", "iso" and "dmg".
         */
        const val DEFAULT_MIME_TYPE = "application/octet-stream"
        /**
         * Every key is lowercase with no leading dot, and lookups lowercase their input, so a key
         * added with capitals could never match. Several keys share one value, e.g. "jpg" and
         * "jpeg" both give "image/jpeg".
         */
        val mimeTypes: Map<String, String> = mapOf(
            "html" to "text/html",
            "htm" to "text/html",
            "shtml" to "text/html",
            "css" to "text/css",
            "xml" to "text/xml",
            "gif" to "image/gif",
            "jpeg" to "image/jpeg",
            "jpg" to "image/jpeg",
            "js" to "application/javascript",
            "atom" to "application/atom+xml",
            "rss" to "application/rss+xml",
            "mml" to "text/mathml",
            "txt" to "text/plain",
            "log" to "text/plain",
            "jad" to "text/vnd.sun.j2me.app-descriptor",
            "wml" to "text/vnd.wap.wml",
            "htc" to "text/x-component",
            "png" to "image/png",
            "tif" to "image/tiff",
            "tiff" to "image/tiff",
            "wbmp" to "image/vnd.wap.wbmp",
            "ico" to "image/x-icon",
            "jng" to "image/x-jng",
            "bmp" to "image/x-ms-bmp",
            "svg" to "image/svg+xml",
            "svgz" to "image/svg+xml",
            "webp" to "image/webp",
            "woff" to "application/font-woff",
            "jar" to "application/java-archive",
            "war" to "application/java-archive",
            "ear" to "application/java-archive",
            "json" to "application/json",
            "hqx" to "application/mac-binhex40",
            "doc" to "application/msword",
            "pdf" to "application/pdf",
            "ps" to "application/postscript",
            "eps" to "application/postscript",
            "ai" to "application/postscript",
            "rtf" to "application/rtf",
            "m3u8" to "application/vnd.apple.mpegurl",
            "xls" to "application/vnd.ms-excel",
            "eot" to "application/vnd.ms-fontobject",
            "ppt" to "application/vnd.ms-powerpoint",
            "wmlc" to "application/vnd.wap.wmlc",
            "kml" to "application/vnd.google-earth.kml+xml",
            "kmz" to "application/vnd.google-earth.kmz",
            "7z" to "application/x-7z-compressed",
            "cco" to "application/x-cocoa",
            "jardiff" to "application/x-java-archive-diff",
            "jnlp" to "application/x-java-jnlp-file",
            "run" to "application/x-makeself",
            "pl" to "application/x-perl",
            "pm" to "application/x-perl",
            "prc" to "application/x-pilot",
            "pdb" to "application/x-pilot",
            "rar" to "application/x-rar-compressed",
            "rpm" to "application/x-redhat-package-manager",
            "sea" to "application/x-sea",
            "swf" to "application/x-shockwave-flash",
            "sit" to "application/x-stuffit",
            "tcl" to "application/x-tcl",
            "tk" to "application/x-tcl",
            "der" to "application/x-x509-ca-cert",
            "pem" to "application/x-x509-ca-cert",
            "crt" to "application/x-x509-ca-cert",
            "xpi" to "application/x-xpinstall",
            "xhtml" to "application/xhtml+xml",
            "xspf" to "application/xspf+xml",
            "zip" to "application/zip",
            "bin" to DEFAULT_MIME_TYPE,
            "exe" to DEFAULT_MIME_TYPE,
            "dll" to DEFAULT_MIME_TYPE,
            "deb" to DEFAULT_MIME_TYPE,
            "dmg" to DEFAULT_MIME_TYPE,
            "iso" to DEFAULT_MIME_TYPE,
            "img" to DEFAULT_MIME_TYPE,
            "msi" to DEFAULT_MIME_TYPE,
            "msp" to DEFAULT_MIME_TYPE,
            "msm" to DEFAULT_MIME_TYPE,
            "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "mid" to "audio/midi",
            "midi" to "audio/midi",
            "kar" to "audio/midi",
            "mp3" to "audio/mpeg",
            "ogg" to "audio/ogg",
            "m4a" to "audio/x-m4a",
            "ra" to "audio/x-realaudio",

            "3gpp" to "video/3gpp",
            "3gp" to "video/3gpp",
            "ts" to "video/mp2t",
            "mp4" to "video/mp4",
            "mpeg" to "video/mpeg",
            "mpg" to "video/mpeg",
            "mov" to "video/quicktime",
            "webm" to "video/webm",
            "flv" to "video/x-flv",
            "m4v" to "video/x-m4v",
            "mng" to "video/x-mng",
            "asx" to "video/x-ms-asf",
            "asf" to "video/x-ms-asf",
            "wmv" to "video/x-ms-wmv",
            "avi" to "video/x-msvideo"

        )
    }


    /**
     * Kotlin's lowercase() uses the root locale, so matching does not change with the device
     * language.
     */
    internal fun getMimeTypeFromExt(extension: String): String? {
        // Example: "PNG" becomes "png" and returns "image/png". Any key that is absent gives null,
        // and so does input with a leading dot, since ".png" is not a key.
        return mimeTypes[extension.lowercase()]
    }

    /**
     * Only the final dot segment counts, so "archive.tar.gz" looks up "gz" and returns null
     * because "gz" is not in the table.
     */
    internal fun getMimeTypeFromPath(path: String): String? {
        // substringAfterLast returns the whole string when there is no dot. "README" therefore
        // looks up "readme" and gets null, but a bare "zip" still matches "application/zip". A dot
        // in a folder name, as in "dir.v2/file", yields "v2/file", which never matches.
        val fileExt = path.substringAfterLast(".")
        // An empty path, or one ending in a dot such as "name.", gives an empty extension and
        // returns null without a lookup.
        return if (fileExt.isNotEmpty())
            getMimeTypeFromExt(fileExt)
        else
            null
    }
}
