/*
 * Loads the enterprise's custom logos for the login and about pages, keeping them as PNG files in
 * the app cache directory that are named by enterprise id. A caller gets the shared loader through
 * getInstance, which must run first because it sets the context and both cache paths.
 * loadLoginLogo and loadAboutLogo then show a bitmap right away, from the cached file or the
 * bundled asset. If the saved material info is over a day old or the file is missing, they hand a
 * BaseGetEnterpriseBitmap task to TaskBuilder. That task fetches material info, saves it with
 * SettingProvider and downloads both logos into those same paths.
 */
package com.cybezo.login.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cybezo.baseutils.AssetUtils;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.login.product.listener.OnEnterpriseLogoLoadListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

/**
 * 自有品牌logo加载类
 */

public class EnterpriseLoginIconLoader {

    /**
     * One shared loader; getInstance rewrites its context and paths on every call, so the fields
     * match the last caller's enterprise.
     */
    private static EnterpriseLoginIconLoader instance;
    Context context;

    /**
     * Default decode bounds of 160x64 dp, in pixels, used by getLoginLogo and by the cached about
     * logo.
     */
    int logoWidth, logoHeight;
    String loginLogoPath = null;
    String aboutLogoPath = null;

    private EnterpriseLoginIconLoader(Context context) {
        this.context = context;
        logoWidth = SystemHelper.dpToPx(this.context, 160.0F);
        logoHeight = SystemHelper.dpToPx(this.context, 64.0F);

    }

    public static EnterpriseLoginIconLoader getInstance(Context context) {
        if (instance == null) {
            instance = new EnterpriseLoginIconLoader(context);
        }
        // Swaps in the application context, even on first creation, so the long-lived singleton
        // keeps no activity.
        instance.context = context.getApplicationContext();
        Enterprise enterprise = SettingProvider.getEnterprise(context);
        long enterpriseId = enterprise == null ? 0 : enterprise.id;
        // For enterprise 42 this gives "<cacheDir>/42_loginlogo.png"; with no enterprise the id is
        // 0, giving "<cacheDir>/0_loginlogo.png".
        instance.loginLogoPath = String.format("%s/%s_%s", context.getCacheDir().getPath(), enterpriseId, "loginlogo.png");
        instance.aboutLogoPath = String.format("%s/%s_%s", context.getCacheDir().getPath(), enterpriseId, "aboutlogo.png");
        return instance;
    }

    /**
     * 本地没有缓存的logo，或者material_version为新的，就需要更新
     */
    private boolean needsMaterialUpdate(DataTypes.MaterialInfo latest) {
        DataTypes.MaterialInfo local = SettingProvider.getMaterialInfo(context);
        // True when no logo is cached, whatever latest holds; otherwise only when latest is
        // non-null and the stored version is missing or differs.
        return !hasCachedLogo() || latest != null && (local == null || local.material_version == null
                || !local.material_version.equals(latest.material_version));
    }

    //获取当前企业Id，没有企业时返回0
    final long getEnterpriseId() {
        Enterprise enterprise = SettingProvider.getEnterprise(context);

        return (enterprise == null) ? 0 : enterprise.id;
    }

    /**
     * 判断本地保存的素材信息是否已超过一天未更新
     */
    private boolean isLogoStale() {
        DataTypes.MaterialInfo materialInfo = SettingProvider.getMaterialInfo(context);
        // Integer division by 86,400,000 ms: 30 hours elapsed gives 1 (stale), 20 hours gives 0
        // (fresh); no saved info counts as stale.
        return materialInfo == null || (SystemHelper.getCurrentTime() - materialInfo.latestUpdate) / (24 * 3600 * 1000) >= 1;
    }

    private boolean hasCachedLogo() {
        //判断是否存在企业Id对应的资源图片
        return (aboutLogoPath != null && SystemHelper.isFileExist(aboutLogoPath) && loginLogoPath == null) || CybezoFileCache.isImageFile(loginLogoPath);
    }

    public Bitmap getLoginLogo() {
        Bitmap bitmap = null;
        // A cached enterprise logo wins; the bundled "loginlogo.png" asset is the fallback when
        // the file is absent or fails to decode.
        if (loginLogoPath != null && CybezoFileCache.isImageFile(loginLogoPath)) {
            bitmap = ImageUtil.decodeFileWithSize(context, loginLogoPath, logoWidth, logoHeight);

        }

        if (bitmap == null) {
            bitmap = ImageUtil.decodeAssetWithSize(context, AssetUtils.resolvePath(context, "loginlogo.png"), logoWidth, logoHeight);
        }
        return bitmap;
    }

    public void loadLoginLogo(int width, int height, final OnEnterpriseLogoLoadListener listener) {

        Bitmap logo;
        // Shows something at once: the cached file if it is a valid image, otherwise the bundled
        // asset.
        if (loginLogoPath != null && CybezoFileCache.isImageFile(loginLogoPath)) {
            logo = ImageUtil.decodeFileWithSize(context, loginLogoPath, width, height);
        } else {
            logo = ImageUtil.decodeAssetWithSize(context, AssetUtils.resolvePath(context, "loginlogo.png"), width, height);
        }

        // onLoadSuccess may fire here and later be followed by onLoadComplete with the refreshed
        // bitmap, so a listener can get two bitmaps.
        if (listener != null && logo != null) {
            listener.onLoadSuccess(logo);
        }


        long enterpriseId = getEnterpriseId();
        //先判断本地是否有该企业的图片，然后通过企业的materialInfo接口来判断远程是否有更新
        if (isLogoStale() || (loginLogoPath == null || !CybezoFileCache.isImageFile(loginLogoPath))) {
            // A fetch needs a real enterprise id; id 0 (no enterprise) goes straight to
            // onLoadFailed.
            if (enterpriseId > 0 && (isLogoStale() || !hasCachedLogo())) {
                TaskBuilder.getInstance().execute(new BaseGetEnterpriseBitmap(width, height, listener) {
                    @Override
                    protected void onResult(Object resultObject) {
                        if (listener != null) {
                            if (SystemHelper.isFileExist(loginLogoPath)) {
                                // Re-reads the file at loginLogoPath, which downloadLogos writes
                                // under the same name, and decodes it at the caller's size.
                                listener.onLoadComplete(ImageUtil.decodeFileWithSize(context, loginLogoPath, width, height));
                            } else {
                                listener.onLoadFinish();
                            }
                        }
                    }
                });
                if (listener != null) {
                    // onLoadStart is called only after the task has been handed to TaskBuilder.
                    listener.onLoadStart();
                }
            } else if (listener != null) {
                listener.onLoadFailed();
            }

        } else if (listener != null) {
            listener.onLoadFailed();
        }


    }

    public void loadAboutLogo(int width, int height, final OnEnterpriseLogoLoadListener listener) {


        Bitmap logo;
        if (aboutLogoPath != null && CybezoFileCache.isImageFile(aboutLogoPath)) {
            // The cached about logo is decoded at the loader's default 160x64 dp bounds, while the
            // asset fallback uses the caller's width and height.
            logo = ImageUtil.decodeFileWithSize(context, aboutLogoPath, logoWidth, logoHeight);
        } else {
            logo = ImageUtil.decodeAssetWithSize(context, AssetUtils.resolvePath(context, "aboutlogo.png"), width, height);
        }

        if (listener != null && logo != null) {
            listener.onLoadSuccess(logo);
        }


        long enterpriseId = getEnterpriseId();
        //先判断本地是否有该企业的图片，然后通过企业的materialInfo接口来判断远程是否有更新
        if (isLogoStale() || (aboutLogoPath == null || !CybezoFileCache.isImageFile(aboutLogoPath))) {
            // Same gate as the login logo: a stale record or missing cache triggers one material
            // fetch, which refreshes both logos.
            if (enterpriseId > 0 && (isLogoStale() || !hasCachedLogo())) {
                TaskBuilder.getInstance().execute(new BaseGetEnterpriseBitmap(width, height, listener) {
                    @Override
                    protected void onResult(Object resultObject) {
                        if (listener != null) {
                            if (SystemHelper.isFileExist(aboutLogoPath)) {
                                listener.onLoadComplete(ImageUtil.decodeFileWithSize(context, aboutLogoPath, logoWidth, logoHeight));
                            } else {
                                listener.onLoadFinish();
                            }
                        }
                    }
                });
                if (listener != null) {
                    listener.onLoadStart();
                }
            } else if (listener != null) {
                listener.onLoadFailed();
            }

        } else if (listener != null) {
            listener.onLoadFailed();
        }


    }

    /**
     * Task that pulls material info and downloads both logo files; subclasses override onResult to
     * report the result.
     */
    class BaseGetEnterpriseBitmap extends BaseProcessable {

        protected OnEnterpriseLogoLoadListener listener;

        protected int width, height;

        protected DownloadFileTool downloadTool;

        public BaseGetEnterpriseBitmap(int width, int height, OnEnterpriseLogoLoadListener listener) {
            this.listener = listener;
            this.width = width;
            this.height = height;
        }

        //拉取企业素材信息，有更新时下载登录页和关于页的logo
        @Override
        protected Object process(Bundle bundle) {
            if (context != null) {
                long enterpriseId = getEnterpriseId();
                // The handler returns false for every NetworkException; the null-or-old-version
                // check below then decides what happens.
                DataTypes.MaterialInfo info = NetworkManager.getOrCreateInstance(context).getMaterialInfo(enterpriseId, new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException e) {
                        return false;
                    }
                });

                // The download tool is rebuilt on each run; both its error and completion
                // callbacks end in onLoadFinish.
                downloadTool = new DownloadFileTool(context, new OnDownloadUpdateListener() {
                    @Override
                    public void onDownloadProgress(long soFar, long total) {

                    }

                    @Override
                    public void onFileReady(String filePath, boolean isComplete) {

                    }

                    @Override
                    public void onDownloadError(Exception e) {
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    }

                    @Override
                    public void onDownloadCompleted() {
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    }
                });
                if (needsMaterialUpdate(info)) {
                    // Saves the fetched info before downloading, which resets the one-day
                    // staleness clock in isLogoStale.
                    SettingProvider.saveMaterialInfo(context, info);
                    downloadLogos(info);
                } else if (listener != null) {
                    listener.onLoadFailed();
                }

            }
            // Always returns true; listeners learn the outcome only through their callbacks.
            return true;
        }

        protected void downloadLogos(DataTypes.MaterialInfo info) {
            if (info != null) {
                long enterpriseId = getEnterpriseId();
                // File names match the paths getInstance builds, so the next load finds
                // launch_url's image as the login logo and material_url's as the about logo.
                downloadTool.downloadFile(info.launch_url, context.getCacheDir().getPath(), enterpriseId + "_loginlogo.png");
                downloadTool.downloadFile(info.material_url, context.getCacheDir().getPath(), enterpriseId + "_aboutlogo.png");
            } else if (listener != null) {

                listener.onLoadFinish();
            }
        }


        @Override
        protected void onResult(Object resultObject) {

        }
    }
}
