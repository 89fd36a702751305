/*
 * Answers a WebView's file-input requests. onShowFileChooser and the three-argument
 * openFileChooser store the page's callback and pick an intent from the first accept type. They
 * start it under request code 9998 (video pick), 9999 (camera capture) or 10000 (image content
 * pick). The host must pass activity results into onActivityResultForBaseFileChooser, which turns
 * them into Uris, hands them to the stored callback and clears it. For capture, setOutput records
 * the target file in captureFile and the 9999 branch reads it back, so a capture must finish
 * before another one overwrites it.
 */
package com.qualator.open.lib.library.webview.external;

import sdk.core.lib.base.web.view.client.chooser.FileChooser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFileChooser implements FileChooser {

    /**
     * Single-Uri callback, set only by the three-argument openFileChooser; deliverResult clears it
     * after passing one value.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser. Each result branch sets it back to null once it
     * has passed a value, so a later duplicate result finds nothing to answer.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Types tried in turn by findAcceptType. HashSet order is unspecified, but no string can start
     * with two of the three type words, so the order never changes the outcome.
     */
    public Set<FileType> acceptedTypes;
    public Context context;
    /**
     * Target of the most recent camera intent, written by setOutput and read when result 9999
     * arrives. It keeps its earlier value when no camera app resolves.
     */
    public File captureFile;

    public BaseFileChooser(Context context) {
        this.acceptedTypes = new HashSet<>();
        this.context = context;
        acceptedTypes.add(FileType.IMAGE);
        acceptedTypes.add(FileType.VIDEO);
        acceptedTypes.add(FileType.AUDIO);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    /**
     * The callback is stored and a chooser launched only when both capture and acceptType are
     * non-empty. launchChooser then always returns true for the one-element array, so the
     * one-argument fallback runs only when either string is empty.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        boolean launchChooser = false;
        if (!TextUtils.isEmpty(capture) && !TextUtils.isEmpty(acceptType)) {
            this.uploadMessage = uploadMsg;
            launchChooser = launchChooser(context, new String[]{acceptType}, null);
        }
        if (!launchChooser) {
            openFileChooser(uploadMsg);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intent contentSelectionIntent = null;
        if (fileChooserParams == null) {
            return false;
        }
        // Stored before the checks below; the video path clears it again when it returns false.
        this.uploadMessageArray = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // With capture enabled, the accept types choose the camera intent. When they are null or
        // empty, launchChooser returns false and nothing starts.
        if (fileChooserParams.isCaptureEnabled()) {
            return launchChooser(context, acceptTypes, fileChooserParams.createIntent());
        }
        FileType findAcceptType = findAcceptType(acceptTypes);
        if (findAcceptType == FileType.VIDEO) {
            Intent pickVideoIntent = fileChooserParams.createIntent();
            if (context == null) {
                this.uploadMessageArray = null;
                return false;
            }
            PackageManager pm = context.getPackageManager();
            // The picker is started only if some activity can handle it. Otherwise the callback is
            // dropped and false tells the WebView that nothing was shown.
            if (pm.resolveActivity(pickVideoIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                pickPhotoVideoForResult(pickVideoIntent, 9998);
                return true;
            } else {
                this.uploadMessageArray = null;
                return false;
            }
        } else {
            contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
        }
        ((Activity) context).startActivityForResult(Intent.createChooser(contentSelectionIntent, "Image Chooser"), 10000);
        return true;
    }

    public final FileType findAcceptType(String[] acceptTypes) {
        // Only the first accept type is examined: {"video/mp4", "image/png"} yields VIDEO, while
        // {".mp4"} yields null.
        if (acceptTypes == null || acceptTypes.length == 0) return null;
        String accType = acceptTypes[0];
        for (FileType type : acceptedTypes) {
            Pattern pattern = Pattern.compile(type.pattern);
            Matcher matcher = pattern.matcher(accType);
            if (matcher.find()) {
                return type;
            }
        }
        return null;
    }

    /**
     * Builds a capture intent for a known media type, otherwise a generic content picker.
     */
    public final boolean launchChooser(Context context, String[] acceptTypes, Intent captureIntent) {
        if (acceptTypes == null || acceptTypes.length == 0) return false;
        FileType type = findAcceptType(acceptTypes);

        // For an unknown type, the caller's intent is kept if one was given, such as the params'
        // own intent; otherwise the user picks any openable file.
        if (type == null) {
            if (captureIntent == null) {
                captureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                captureIntent.addCategory(Intent.CATEGORY_OPENABLE);
                captureIntent.setType("*/*");
            }
        } else {
            // A known type replaces any intent passed in with a camera intent, and building it
            // also sets captureFile.
            captureIntent = buildTakeIntent(context, type);
        }

        // Always returns true after handing the intent to takePhotoVideoForResult under request
        // code 9999.
        takePhotoVideoForResult(captureIntent, 9999);
        return true;
    }

    /**
     * Answers whichever callbacks are stored and clears each one. A null uri reaches the array
     * callback as null, not as an array holding null.
     */
    public final void deliverResult(Uri uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }

        if (uploadMessageArray != null) {
            if (uri == null)
                uploadMessageArray.onReceiveValue(null);
            else
                uploadMessageArray.onReceiveValue(new Uri[]{uri});
            uploadMessageArray = null;
        }
    }

    /**
     * Returns true when a 9999 or 9998 result is handled. The 10000 branch answers its callback
     * yet still returns false, as does any unknown code.
     */
    public boolean onActivityResultForBaseFileChooser(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 9999) {
            if (resultCode == Activity.RESULT_OK) {
                // With no callback stored, deliverResult(null) does nothing. With no captureFile,
                // or no file written by the camera, it answers the stored callbacks with null.
                if (uploadMessage == null && uploadMessageArray == null) {
                    deliverResult(null);
                    return true;
                }
                if (captureFile == null) {
                    deliverResult(null);
                    return true;
                }
                // A file Uri is built from the path even when setOutput gave the camera a
                // FileProvider Uri, since both name the same file.
                File file = new File(captureFile.getPath());
                if (!file.exists()) {
                    deliverResult(null);
                    return true;
                }

                Uri result = Uri.fromFile(file);
                deliverResult(result);
                return true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                deliverResult(null);
                return true;
            }
        } else if (requestCode == 9998) {
            if (resultCode == Activity.RESULT_OK) {
                if (uploadMessageArray == null) return true;
                // parseResult turns the picker's result intent into the Uri array the WebView
                // expects.
                uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (uploadMessageArray == null) return true;
                uploadMessageArray.onReceiveValue(null);
            } else {
                // Other result codes keep the callback stored and skip the clearing below.
                return true;
            }
            uploadMessageArray = null;
            return true;
        } else if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                // results stays null when the intent is null or carries neither a data string nor
                // ClipData.
                Uri[] results = null;
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // A data string replaces any ClipData array, so a result carrying both yields
                    // just that one Uri.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                if (uploadMessageArray == null) return false;
                uploadMessageArray.onReceiveValue(results);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (uploadMessageArray == null) return false;
                uploadMessageArray.onReceiveValue(null);
            } else {
                return false;
            }
            uploadMessageArray = null;
        }
        return false;
    }

    public void pickPhotoVideoForResult(Intent intent, int requestCode) {
        // With no context, or one that is not an Activity, nothing starts and the stored callback
        // stays unanswered.
        if (context == null) return;
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void takePhotoVideoForResult(Intent intent, int requestCode) {
    }

    public Intent buildTakeIntent(Context context, FileType fileType) {
        Intent captureIntent = new Intent();
        captureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // VIDEO maps to video capture; IMAGE and AUDIO both map to image capture.
        captureIntent.setAction(fileType == FileType.VIDEO ?
                MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        setOutput(context, captureIntent, fileType);
        return captureIntent;
    }

    public Intent setOutput(Context context, Intent captureIntent, FileType fileType) {

        // If no app handles the capture intent, it is returned unchanged, without EXTRA_OUTPUT and
        // without touching captureFile.
        if (captureIntent.resolveActivity(context.getPackageManager()) == null) return captureIntent;

        // The folder is DCIM/camera under the app's external files dir when storage is mounted,
        // otherwise camera under internal files.
        if (existSDCard()) {
            captureFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                    "camera");
        } else {
            captureFile = new File(context.getFilesDir(), "camera");
        }

        // Names are prefix + yyyyMMdd_HHmmss + suffix, so an image becomes IMG_ followed by the
        // timestamp and .jpg. AUDIO gets the bare timestamp with no extension.
        if (fileType == FileType.VIDEO)
            captureFile = createFile(captureFile, "VIDEO_", ".mp4");
        else if (fileType == FileType.IMAGE)
            captureFile = createFile(captureFile, "IMG_", ".jpg");
        else
            captureFile = createFile(captureFile, "", "");

        // Android 7.0以前版本
        if (Build.VERSION.SDK_INT <= 23) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(captureFile));
            return captureIntent;
        }

        try {
            // The authority is the package name plus .webview.provider and must match a
            // FileProvider declared in the manifest whose paths cover captureFile. If it does not,
            // getUriForFile throws and the catch below falls back to a file Uri.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".webview.provider", captureFile);
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each app that can handle the intent is granted read and write access to the content
            // Uri, so whichever camera runs can write the file.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        } catch (Exception e) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(captureFile));
        }

        return captureIntent;
    }

    public static File createFile(File folder, String prefix, String suffix) {
        // Only the folder is created; the file is left for the camera to write. Two calls within
        // the same second produce the same name.
        if (!folder.exists() || !folder.isDirectory()) folder.mkdirs();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String filename = prefix + dateFormat.format(new Date(System.currentTimeMillis())) + suffix;
        return new File(folder, filename);
    }

    public static boolean existSDCard() {
        // A read-only mount is not MEDIA_MOUNTED, so it counts as absent and setOutput falls back
        // to internal storage.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public enum FileType {
        /**
         * Each string is a regex applied by findAcceptType to the start of an accept type.
         */
        IMAGE("^image/*"), VIDEO("^video/*"), AUDIO("^audio/*");

        public String pattern;

        FileType(String patternStr) {
            this.pattern = patternStr;
        }
    }

}
