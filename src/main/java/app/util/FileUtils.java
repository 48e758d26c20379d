/*
 * Static file helpers that copy a content URI or a file to a path, read extensions and MIME types
 * from URIs or names, format byte counts, build a per-app FileProvider authority and create
 * receive folders under AppConfig2.downloadDirectory. Both copy methods hand their opened stream
 * to copyToFile, which writes the target and closes that stream.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvalio.revechatsdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void copyUriToFile(Context context, Uri uri, String toFIle)
            throws FileNotFoundException, IOException {
        copyToFile(context.getContentResolver().openInputStream(uri), toFIle);
    }

    public static void copyFile(String toFile, String fromFile) throws IOException {
        // Reads from the first argument and writes to the second, overwriting it.
        copyToFile(new FileInputStream(toFile), fromFile);
    }

    /**
     * Copies in 1 KB chunks until a read returns 0 or -1, then closes both streams, also when the
     * copy fails.
     */
    private static void copyToFile(InputStream source, String toFile) throws IOException {
        // The source is declared as a resource, so it is closed even if opening the output file
        // throws.
        try (InputStream in = source; OutputStream out = new FileOutputStream(toFile)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns an extension, not a MIME type: content URIs map the resolver's MIME type back to an
     * extension, and other URIs take it from the path.
     */
    public static String getUriExtension(Context context, Uri uri){
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        } else {
            mimeType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return mimeType;
    }

    public static String getFileExtension(String file)
    {
        String extension = null;
        // Takes the text after the last dot, so "a.tar.gz" gives "gz"; with no dot the result is
        // null.
        if(file.lastIndexOf(".")!=-1)
            extension = file.substring(file.lastIndexOf(".")+1);
        else
            return null;
        return extension;
    }

    public static String getFileName(String path)
    {
        // With no slash, lastIndexOf gives -1 and the whole path is returned; "a/b/c.txt" gives
        // "c.txt".
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String getFileProviderAuthority(Context context)
    {
        String authority = "com.elvalio.revechatsdk.fileprovider." + AppUtils.getPackageName(context);
        SdkLogger.logDebug("FileUtils", "authority:" + authority);
        return authority;
    }


    public static String formatFileSize(long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        // Example: 1536 bytes with si false gives exp 1, prefix "Ki" and "1.5 KiB"; with si true
        // it gives "1.5 KB". Values below the unit print as plain bytes, and the default locale
        // decides the decimal separator.
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "KMGTPE".charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    public static String getMimeType(Context context, Uri uri){
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        }
        else {
            // Outside content URIs only pdf, txt, doc and docx are known; docx also maps to
            // application/msword, and anything else returns null.
            SdkLogger.logDebug("FileUtils", "Scheme is not content uri");
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            SdkLogger.logDebug("FileUtils", "extention:" + extension);
            if (extension.equalsIgnoreCase("pdf")){
                mimeType = "application/pdf";
            } else if (extension.equalsIgnoreCase("txt")){
                mimeType = "text/plain";
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")){
                mimeType = "application/msword";
            }
        }
        return mimeType;
    }

    public static String getMimeTypeFromFileName(String fileName)
    {
        String mimeType = null;
        if(fileName.lastIndexOf(".")!=-1)
        {
            String ext = fileName.substring(fileName.lastIndexOf(".")+1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is lowercased so "PDF" and "pdf" look up the same type.
            mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase());
        }
        return mimeType;
    }

    public static String getDocReceiveDir(Context context)
    {
        String docPath = AppConfig2.downloadDirectory + "/" + context.getString(R.string.revechatsdk_doc_receive);
        // mkdir creates only the last folder and its result is ignored, so the path is returned
        // whether or not it exists; the image and thumbnail folders work the same way.
        new File(docPath).mkdir();
        return docPath;
    }

    public static String getImagesReceiveDir(Context context)
    {
        String imagePath = AppConfig2.downloadDirectory + "/" + context.getString(R.string.revechatsdk_images_receive);
        new File(imagePath).mkdir();
        return imagePath;
    }

    public static String getThumbDir(Context context)
    {
        String thubPath = AppConfig2.downloadDirectory + "/" + context.getString(R.string.revechatsdk_thumb);
        new File(thubPath).mkdir();
        return thubPath;
    }
}
