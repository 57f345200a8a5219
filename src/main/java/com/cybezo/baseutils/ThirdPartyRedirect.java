/*
 * Hands content and actions off to other apps on the device. It shares links and files to
 * DingTalk, WeChat and QQ, and also covers the clipboard, the camera, SMS, email, contacts, the
 * dialer, app settings and QQ chat. Each share method builds its thumbnail the same way: a
 * file-type icon or a bundled asset icon is fit into a square by scaleBitmap, then laid onto a
 * white canvas by createColoredThumb or createColoredBitmap. Most actions open another screen and
 * then play a slide-in animation on the calling activity. The only mutable static state is
 * imageUri, which captureImage writes.
 */
package com.cybezo.baseutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于跳转到其他Android电子产品应用
 */
public class ThirdPartyRedirect {
    /**
     * Content URI of the empty MediaStore image row created by the latest captureImage call, which
     * the camera is asked to fill; each call replaces it, and it stays null until the first call.
     */
    public static Uri imageUri = null;


    /**
     * Tag for the log entry written when opening a QQ chat fails.
     */
    private static final String logTag = ThirdPartyRedirect.class.getSimpleName();


    /**
     * Paints a 60x60 bitmap in the given color and draws photo on top at the origin, so
     * transparent parts of photo show the color and anything past 60 pixels is cut off. The result
     * takes photo's pixel config, so photo must not be null. The share paths pass icons already
     * fit into 60x60 by scaleBitmap, with Color.WHITE as the background.
     */
    public static Bitmap createColoredThumb(int color, Bitmap photo) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        int thumbWidth = 60;
        int thumbHeight = 60;
        Bitmap.Config conf = photo.getConfig();
        Bitmap thumb = Bitmap.createBitmap(thumbHeight, thumbWidth, conf);
        Canvas canvas = new Canvas(thumb);
        canvas.drawRect(0, 0, thumbWidth, thumbHeight, paint);
        canvas.drawBitmap(photo, 0, 0, paint);
        return thumb;
    }

    /**
     * Same compositing as createColoredThumb, but on a canvas of the given size; the link shares
     * use 160x160 to match an icon fit into 160x160.
     */
    public static Bitmap createColoredBitmap(int color, Bitmap photo,
                                             int thumbWidth, int thumbHeight) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        Bitmap.Config conf = photo.getConfig();
        Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, conf);
        Canvas canvas = new Canvas(thumb);
        canvas.drawRect(0, 0, thumbWidth, thumbHeight, paint);
        canvas.drawBitmap(photo, 0, 0, paint);
        return thumb;
    }

    /**
     * bitmap等比缩放
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, int targetW, int targetH) {
        if (bitmap == null) return null;
        // The ratio is computed in float, and the smaller of the two ratios is used so that both
        // sides fit within the target while the aspect ratio is kept. A 30x30 icon with a 60x60
        // target gives 60x60, and a 60x120 icon gives 30x60.
        float ratio = Math.min((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel, since a zero-sized bitmap cannot be created:
        // a 1000x2 icon fit into 60x60 has ratio 0.06, and its height 2 * 0.06 = 0.12 would
        // otherwise round to 0.
        int scaledH = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        int scaledW = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        // Both output sides come from the ratio above.
        return Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
    }

    /**
     * 获取用于分享到钉钉/微信的缩略图icon路径
     */
    private static String getShareIconPath(Context mContext) {
        // Looks for a bundled icon.png first and falls back to icon.jpg only when that lookup
        // comes back empty; the link-share methods open the returned path through the asset
        // manager.
        String iconPath = AssetUtils.resolvePath(mContext, "icon.png");
        if (!SystemHelper.isNotEmpty(iconPath))
            iconPath = AssetUtils.resolvePath(mContext, "icon.jpg");
        return iconPath;
    }

    /**
     * build unique id from input string
     */
    private static String buildUniqueId(String s) {
        // Appends the current time in milliseconds to the prefix, so "img" becomes "img" followed
        // by the millisecond count; two calls in the same millisecond return the same id, and a
        // null prefix yields the bare count.
        if (s == null) return String.valueOf(System.currentTimeMillis());
        return s + System.currentTimeMillis();
    }

    /**
     * 分享文件/文件夹到钉钉
     *
     * @param mContext
     * @param ddShareAPI
     * @param link
     * @param text
     * @param item
     */
    public static void shareItemToDingTalk(Context mContext, IDDShareApi ddShareAPI, String link, String text, BaseItem item) {
        // The install check runs before the API check, so a missing client gets the install hint
        // and a client failing isDDSupportAPI gets the update hint; neither case sends a request.
        if (!ddShareAPI.isDDAppInstalled()) {
            MessageBoxFactory.showToast(mContext, mContext.getString(R.string.tips_to_install_dingding));
        } else if (!ddShareAPI.isDDSupportAPI()) {
            MessageBoxFactory.showToast(mContext, mContext.getString(R.string.tips_to_update_dingding_release));
        } else {
            // init webpage object
            DDWebpageMessage webpage = new DDWebpageMessage();
            webpage.mUrl = link;
            // init media message
            DDMediaMessage message = new DDMediaMessage();
            message.mMediaObject = webpage;
            message.mTitle = text;
            // The item's name becomes the body text, and the caller's text becomes the title.
            message.mContent = item.name;

            // The icon is drawn from the item's file type at the large list-thumbnail size, then
            // shrunk to fit 60x60 and placed on white before it is attached.
            int iconSize = (int) mContext.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap icon = ImageLoaderHelper.createFileIconBitmap(mContext, FileIconUtils.getFileType(item), iconSize, iconSize);
            Bitmap thumb = createColoredThumb(Color.WHITE, scaleBitmap(icon, 60, 60));
            message.setThumbImage(thumb);
            //开始分享
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = message;
            ddShareAPI.sendReq(req);
        }
    }

    /**
     * 分享链接到DingTalk
     *
     * @param mContext
     * @param ddShareAPI
     * @param link
     * @param summary
     * @param title
     */
    public static void shareLinkToDingTalk(Context mContext, IDDShareApi ddShareAPI, String link, String summary, String title) {
        // Same two-step gating as shareItemToDingTalk; here the title and summary come straight
        // from the caller.
        if (!ddShareAPI.isDDAppInstalled()) {
            MessageBoxFactory.showToast(mContext, mContext.getString(R.string.tips_to_install_dingding));
        } else if (!ddShareAPI.isDDSupportAPI()) {
            MessageBoxFactory.showToast(mContext, mContext.getString(R.string.tips_to_update_dingding_release));
        } else {
            //init webpage object
            DDWebpageMessage webpage = new DDWebpageMessage();
            webpage.mUrl = link;
            //init media message
            DDMediaMessage message = new DDMediaMessage();
            message.mMediaObject = webpage;
            message.mTitle = title;
            message.mContent = summary;

            // set thumb
            Bitmap toShareImg = null;
            // If the asset cannot be opened, the IOException is only printed and the message is
            // still sent without a thumbnail; a null decode result is handled the same way by the
            // check below.
            try {
                toShareImg = BitmapFactory.decodeStream(mContext.getAssets().open(getShareIconPath(mContext)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != toShareImg) {
                Bitmap thumb = createColoredThumb(Color.WHITE, scaleBitmap(toShareImg, 60, 60));
                message.setThumbImage(thumb);
            }

            //开始分享
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = message;
            ddShareAPI.sendReq(req);
        }
    }

    /**
     * 分享文件/文件夹到微信好友
     *
     * @param mContext
     * @param api
     * @param url
     * @param title
     * @param item
     */
    public static void shareItemToWeChat(Context mContext, IWXAPI api, String url, String title, BaseItem item) {
        //检测是否安装微信客户端
        if (api.isWXAppInstalled()) {
            // Only the install check applies on the WeChat path; there is no API-support check as
            // there is for DingTalk.
            int iconSize = (int) mContext.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap icon = ImageLoaderHelper.createFileIconBitmap(mContext, FileIconUtils.getFileType(item), iconSize, iconSize);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = item.name;
            Bitmap thumb = createColoredThumb(Color.WHITE, scaleBitmap(icon, 60, 60));
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets a fresh transaction id built from the "img" prefix and the current
            // time.
            req.transaction = buildUniqueId("img");
            req.message = msg;
            // Both WeChat methods pass the same scene value, 0, to the SDK.
            req.scene = 0;
            api.sendReq(req);

            // The thumbnail is recycled as soon as sendReq returns, so it must not be used after
            // this point.
            thumb.recycle();
        } else {
            MessageBoxFactory.showToast(mContext, mContext.getString(R.string.tips_to_install_wechat));
        }
    }

    /**
     * 分享链接到WeChat
     *
     * @param mContext
     * @param api
     * @param url
     * @param summary
     * @param title
     */
    public static void shareLinkToWeChat(Context mContext, IWXAPI api, String url, String summary, String title) {
        //检测是否安装微信客户端
        if (api.isWXAppInstalled()) {
            // Unlike the DingTalk link share, a failure to open the icon asset drops the whole
            // share: the IOException is printed and no request is sent.
            try {
                // set thumb
                Bitmap toShareImg = BitmapFactory.decodeStream(mContext.getAssets().open(getShareIconPath(mContext)));
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = summary;

                // The icon is fit into 160x160 and then placed on a white 160x160 canvas, a larger
                // thumbnail than the 60x60 used for item shares.
                Bitmap thumb = createColoredBitmap(Color.WHITE, scaleBitmap(toShareImg, 160, 160), 160, 160);
                msg.setThumbImage(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildUniqueId("img");
                req.message = msg;
                req.scene = 0;
                api.sendReq(req);

                thumb.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MessageBoxFactory.showToast(mContext, mContext.getString(R.string.tips_to_install_wechat));
        }
    }

    /**
     * 分享文件/文件夹到QQ
     *
     * @param mContext
     * @param api
     * @param url
     * @param title
     * @param item
     * @param iUiListener
     */
    public static void shareItemToQq(Context mContext, Tencent api, String url, String title, BaseItem item, IUiListener iUiListener) {
        final Bundle bundle = new Bundle();
        // Every step, including the cast of mContext to Activity, sits inside one catch-all block.
        // A context that is not an Activity, or a failed icon build, ends the method after the
        // stack trace is printed, and nothing is shared.
        try {
            int iconSize = (int) mContext.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap icon = ImageLoaderHelper.createFileIconBitmap(mContext, FileIconUtils.getFileType(item), iconSize, iconSize);
            Bitmap toShareImg = createColoredThumb(Color.WHITE, scaleBitmap(icon, 60, 60));
            // The thumbnail is written to the file cache under the item's id; if saving fails,
            // imageLocalUrl is left out and the share goes ahead without an image.
            String localPath = CybezoFileCache.getCacheDirectory(mContext) + '/' + item.id;
            if (Utils.saveBitmap(localPath, toShareImg)) {
                bundle.putString("imageLocalUrl", localPath);
            }
            // The QQ share parameters travel as Bundle keys, with req_type 1 and the app name read
            // from resources.
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("targetUrl", url);
            bundle.putString("summary", item.name);
            bundle.putString("appName", mContext.getString(R.string.app_name));
            api.shareToQQ((Activity) mContext, bundle, iUiListener);
            // Both bitmaps are recycled only after shareToQQ returns; an exception thrown earlier
            // skips the recycling.
            icon.recycle();
            toShareImg.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接到QQ
     *
     * @param mContext
     * @param api
     * @param url
     * @param summary
     * @param item
     * @param iUiListener
     */
    public static void shareLinkToQq(Context mContext, Tencent api, String url, String summary, String item, IUiListener iUiListener) {
        // Here the argument named item is the share title, and summary fills the summary key.
        final Bundle bundle = new Bundle();
        try {
            Bitmap toShareImg = BitmapFactory.decodeStream(mContext.getAssets().open(getShareIconPath(mContext)));
            Bitmap thumb = createColoredBitmap(Color.WHITE, scaleBitmap(toShareImg, 160, 160), 160, 160);
            // The cached logo uses one fixed file name, so each call overwrites the file written
            // by the previous one.
            String localPath = CybezoFileCache.getCacheDirectory(mContext) + "/cybezo_share_logo.jpg";
            if (Utils.saveBitmap(localPath, thumb)) {
                bundle.putString("imageLocalUrl", localPath);
            }
            bundle.putInt("req_type", 1);
            bundle.putString("title", item);
            bundle.putString("targetUrl", url);
            bundle.putString("summary", summary);
            bundle.putString("appName", mContext.getResources().getString(R.string.app_name));
            api.shareToQQ((Activity) mContext, bundle, iUiListener);
            toShareImg.recycle();
            thumb.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Below Honeycomb the older text-only clipboard service is used; on newer versions the string
     * is stored as plain-text ClipData labelled "label".
     */
    public static void copyToClipboard(Context context, String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", str);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        }
    }

    /**
     * Inserts an empty row into external MediaStore images first, so the camera app has a URI to
     * write the full-size photo to. That URI is kept in imageUri, and the result comes back
     * through the page's startActivityForResult with requestCode.
     */
    public static void captureImage(BasePageInterface basePage, int requestCode) {
        // 利用系统调用摄像机
        ContentValues values = new ContentValues();
        imageUri = basePage.getBaseActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        basePage.startActivityForResult(intent, requestCode);
        CybezoAnimationUtils.slideInFromRight(basePage.getBaseActivity());
    }

    public static void composeSms(BasePageInterface basePage, String phoneNumber) {
        try {
            // The number is appended to an smsto: URI without any check; a failure to start the
            // SMS app is printed and otherwise ignored.
            Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // An empty sms_body extra opens the composer with no text.
            sendIntent.putExtra("sms_body", "");
            basePage.startActivity(sendIntent, null);
            CybezoAnimationUtils.slideInFromRight(basePage.getBaseActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void composeSmsWithBody(BasePageInterface basePage, String phoneNumber, String messageBody) {
        try {
            Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            sendIntent.putExtra("sms_body", messageBody);
            // No slide-in animation is played here, unlike composeSms.
            basePage.startActivity(sendIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only ActivityNotFoundException is caught, which turns a device without a mail app into a
     * toast; other exceptions reach the caller.
     */
    public static void composeEmail(BasePageInterface basePage, String address, String subject, String emailBody) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + address));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            basePage.startActivity(emailIntent, null);
            CybezoAnimationUtils.slideInFromRight(basePage.getBaseActivity());
        } catch (ActivityNotFoundException e) {
            Context context = basePage.getContext();
            MessageBoxFactory.showToast(context, context.getString(R.string.exception_no_email_app));
        }
    }

    /**
     * Opens the system insert-contact screen prefilled with the given fields instead of writing
     * the contact directly. It returns false if building or starting the intent throws, and true
     * otherwise; the address parameter is stored as a work email.
     */
    public static boolean addContact(BasePageInterface basePage, String name, String phone, String address, String org, String qq, Bitmap thumb) {
        BaseActivity activity = basePage.getBaseActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            // Each setType call replaces the previous type, so the intent leaves with raw_contact
            // as its type.
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            //inserts a new contact
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            // Rows handed over through Insert.DATA, each a ContentValues holding its MIMETYPE plus
            // that kind's fields; name, phone, org and address add no row when they are null or
            // empty.
            ArrayList contactData = new ArrayList();
            //named fields
            if ((null != name) && (!name.equals(""))) {
                ContentValues values = new ContentValues();
                values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, name);
                contactData.add(values);
            }
            //phone number field
            if ((null != phone) && (!phone.equals(""))) {
                ContentValues values = new ContentValues();
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phone);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                contactData.add(values);
            }
            //company name
            if ((null != org) && (!org.equals(""))) {
                ContentValues values = new ContentValues();
                values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                values.put(Organization.COMPANY, org);
                values.put(Organization.TYPE, Organization.TYPE_WORK);
                contactData.add(values);
            }
            //email address
            if ((null != address) && (!address.equals(""))) {
                ContentValues values = new ContentValues();
                values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                values.put(Email.DATA, address);
                values.put(Email.TYPE, Email.TYPE_WORK);
                contactData.add(values);
            }
            //QQ account
            if (!"".equals(qq)) {
                // This check skips only the empty string, so a null qq still adds an IM row with
                // the QQ protocol.
                ContentValues values = new ContentValues();
                values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                values.put(Im.DATA, qq);
                values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
                contactData.add(values);
            }
            //profile photo
            if (null != thumb) {
                ContentValues values = new ContentValues();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The photo goes into the Photo row as PNG-encoded bytes.
                thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] b = stream.toByteArray();
                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, b);
                contactData.add(values);
            }
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);
            activity.startActivity(intent);
            CybezoAnimationUtils.slideInFromRight(activity);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static void openAppDetailsSettings(Context mContext, String PACKAGE_NAME) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; CLEAR_TOP is
        // combined with it.
        final int COMMAND = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(COMMAND);
        // Builds a package: URI from the given package name, which the settings screen uses to
        // pick the app.
        Uri uri = Uri.fromParts("package", PACKAGE_NAME, null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到系统拨号界面
     *
     * @param basePage
     * @param phoneNum
     */
    public static void dialPhone(BasePageInterface basePage, String phoneNum) {
        BaseActivity activity = basePage.getBaseActivity();
        // With matches(), the whole string must be one or more ASCII digits, so "13800138000"
        // dials while "+8613800138000" or "138 0013 8000" shows the invalid-number toast; the lazy
        // quantifier makes no difference under matches().
        String regex = "\\d+?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNum);
        if (matcher.matches()) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
            CybezoAnimationUtils.slideInFromRight(activity);
        } else {
            MessageBoxFactory.showToast(activity, activity.getString(R.string.phone_number_not_correct));
        }
    }

    public static void composeEmailWithoutBody(BasePageInterface basePage, String address) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + address));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            basePage.startActivity(emailIntent, null);
            CybezoAnimationUtils.slideInFromRight(basePage.getBaseActivity());
        } catch (ActivityNotFoundException e) {
            Context context = basePage.getContext();
            // Same fallback as composeEmail, but shown as a typed error toast.
            MessageBoxFactory.showTypedToast(context, context.getString(R.string.exception_no_email_app), ToastType.error);
        }
    }

    /**
     * Builds an mqqwpa chat URI for the given number and returns true once startActivity returns.
     * Any exception, such as no app handling the scheme, is logged under logTag and gives false.
     */
    public static boolean openQqChat(Context activity, String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppDebug.logException(logTag, "qq chat open failed", e);
        }
        return false;
    }
}
