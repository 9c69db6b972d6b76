/*
 * Backs a list of games from an AppInfo array, drawing each as a GameItemView with rating, title,
 * size, icon and one action button whose label and colors follow install and download state. Icons
 * are decoded from local files through the shared BitmapCache; when none can be shown the default
 * icon appears and a one-time download of the icon file starts, whose completion redraws the list.
 * Button clicks launch, install, resume or start a download, and each new download also queues a
 * report through GameRequestManager. Download callbacks redraw by messaging the handler, not by
 * calling notifyDataSetChanged directly.
 */
package com.cysavex.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.cysavex.sdk.ad.GameItemView;
import com.cysavex.sdk.request.GameRequestManager;
import com.cysavex.sdk.download.DownloadListener;
import com.cysavex.sdk.download.DownloadManager;
import com.cysavex.sdk.download.DownloadTask;
import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.util.ApkFileUtil;
import com.cysavex.sdk.util.BitmapCache;
import com.cysavex.sdk.util.DrawableLoader;
import com.cysavex.sdk.util.GradientFactory;
import com.cysavex.sdk.util.Logger;
import com.cysavex.sdk.util.SdkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameItemAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    /**
     * Positions whose icon prefetch was already attempted; entries are only added, so each
     * position triggers at most one prefetch per adapter even when its download fails or
     * getApkFile returns null.
     */
    private Set requestedPositions = new HashSet();
    private Map fileByPosition = new HashMap();
    private BitmapCache bitmapCache;
    /**
     * While true, icons not already in the cache are replaced by the default icon and prefetch
     * starts nothing.
     */
    private boolean paused;
    protected Drawable defaultIcon;
    private DownloadManager downloadManager;
    /**
     * Screen density read once in the constructor and used to size decoded icons.
     */
    private int densityDpi = 0;
    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * creates the adapter.
     */
    Handler handler = new AdapterHandler(this);
    /**
     * One shared listener attached to every task this adapter starts or finds in the
     * DownloadManager, so any state change refreshes all rows.
     */
    private DownloadListener downloadListener = new DownloadRefreshListener(this);
    private AppInfo[] apps;

    public GameItemAdapter(Context context, AppInfo[] apps) {
        this.context = context;
        this.apps = apps;
        bitmapCache = BitmapCache.getInstance(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;

        defaultIcon = DrawableLoader.loadDrawable(context, "cooguo_res/default_item_icon.png");
        downloadManager = DownloadManager.getInstance(context);
    }
    
    /**
     * Cached bitmap by path first; if none is cached and paused is set, the default icon;
     * otherwise a decode from disk when the path is an existing regular file. Returns null for a
     * null file or when nothing decodes, which makes bindView show the default and prefetch.
     */
    private Drawable decodeIcon(File file) {
        Drawable d = null;
        if (file != null) {
            Bitmap b = bitmapCache.get(file.getPath());
            if (b == null && paused) {
                d = defaultIcon;
            } else {
                if (b == null && file.exists() && file.isFile()) {
                    b = decodeBitmap(file);
                }

                if (b != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(b);
                    d = bitmapDrawable;
                    // Target density is densityDpi times densityDpi/240 (DENSITY_HIGH), truncated
                    // to int: 240 dpi stays 240, 320 dpi gives 320 * 1.333 = 426, and 160 dpi
                    // gives 160 * 0.667 = 106.
                    bitmapDrawable.setTargetDensity(
                            (int) (densityDpi * (1f * densityDpi / DisplayMetrics.DENSITY_HIGH)));
                }
            }
        }
        return d;
    }

    /**
     * Downloads the game's APK into the file ApkFileUtil picks from the AppInfo and versionName,
     * then queues a report. When no file can be obtained, a toast says no SD card is mounted and
     * suggests unplugging USB, and nothing is started or reported.
     */
    private void startDownload(AppInfo appInfo) {
        File apkFile = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
        if (apkFile == null) {
            SdkHelper.showToast(context, "您手机没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！");
        } else {
            Logger.log("APKFile path" + apkFile.getAbsolutePath());
            DownloadTask task = new DownloadTask(context, appInfo.versionName, apkFile, 1);
            task.addListener(downloadListener);
            task.setProductId(appInfo.productId);
            task.setDownloadType(1);
            task.setProductName(appInfo.productName);
            task.setIconUrl(appInfo.signature);
            task.setPackageName(appInfo.packageName);
            task.setSource("1");
            task.start();
            // The report runs on GameRequestManager's executor right after start() returns, so it
            // is sent whether or not the download later finishes.
            GameRequestManager.getInstance().execute(new ReportRunnable(this, appInfo));
        }
    }
    
    /**
     * Decodes with BitmapFactory and stores the result in the cache under the file path; if the
     * data cannot be decoded, BitmapFactory returns null and put is still called with that null.
     */
    private Bitmap decodeBitmap(File file) {
        Bitmap b = null;
        if (file != null && file.exists() && !file.isDirectory()) {
            b = BitmapFactory.decodeFile(file.getPath());
            bitmapCache.put(file.getPath(), b);
        }

        return b;
    }

    public Drawable getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * Downloads the icon at url into the file ApkFileUtil derives from productId and url, the same
     * file getIcon later decodes. It runs at most once per position and never while paused; its
     * listener redraws only at state 4, after which bindView calls getIcon again.
     */
    public void prefetch(int productId, int position, String url) {
        if (url != null && !paused) {
            if (!requestedPositions.contains(position)) {
                requestedPositions.add(position);
                File file = ApkFileUtil.getApkFile(productId, url);
                if (file != null) {
                    DownloadTask task = new DownloadTask(context, url, file, 0);
                    task.addListener(new DownloadStatusListener(this));
                    task.start();
                }
            }
        }
    }

    /**
     * Button state by priority: an installed package gives a green start-game button, a valid APK
     * on disk a blue install button, otherwise the status of this product's task in the
     * DownloadManager; with no task the default orange free-download button stays.
     */
    protected void bindView(int position, View view) {
        final AppInfo appInfo = apps[position];
        if (appInfo != null) {
            GameItemView itemView = (GameItemView) view;
            itemView.setRating((int) appInfo.rating);
            itemView.setTitle(appInfo.productName);
            itemView.setDetail(appInfo.iconUrl, "" + appInfo.size);
            Drawable icon = getIcon(appInfo.productId, position, appInfo.signature);
            if (icon == null) {
                icon = getDefaultIcon();
                prefetch(appInfo.productId, position, appInfo.signature);
            }
            itemView.setIcon(icon);
            // The tag carries the AppInfo to onClick, since this adapter is the single click
            // listener for every row's button.
            itemView.actionButton.setTag(appInfo);
            // The default look is set on every bind so a recycled view never keeps the previous
            // row's label; the branches below overwrite it when the state differs.
            itemView.actionButton.setBackgroundDrawable(SdkHelper.createRoundedStateDrawable(context, 0xFFFF7E00, 0xFFE27000, 7));
            itemView.actionButton.setText("免费下载");
            if (SdkHelper.isPackageInstalled(context, appInfo.packageName)) {

                itemView.actionButton.setBackgroundDrawable(SdkHelper.createButtonDrawable(context, 0xFF7DA600, 0xFF94C500));
                itemView.actionButton.setText("开始游戏");
            } else {
                File apkFile = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
                if (ApkFileUtil.isFileValid(apkFile)) {
                    itemView.actionButton.setBackgroundDrawable(SdkHelper.createButtonDrawable(context, 0xFF0B9EE0, 0xFF4EBDEF));
                    itemView.actionButton.setText("点击安装");
                } else {
                    DownloadTask downloadTask = null;
                    // Linear search for the first task with this productId; the do/while exits
                    // only through one of its breaks.
                    Iterator taskIterator = downloadManager.getTasks().iterator();
                    do {
                        if (!taskIterator.hasNext()) {
                            break;
                        }
                        DownloadTask temp = (DownloadTask) taskIterator.next();
                        if (temp.getProductId() == appInfo.productId) {
                            downloadTask = temp;
                            break;
                        }
                    } while (true);

                    if (downloadTask != null) {
                        downloadTask.addListener(downloadListener);
                        switch (downloadTask.getStatus()) {
                            case 0:
                            case 1:
                            case 2:
                                itemView.actionButton.setBackgroundDrawable(GradientFactory.createRoundRect(
                                        0xFFADADAD, 7, 0));
                                itemView.actionButton.setText("正在下载");
                                break;

                            // Statuses 3, 5 and 6 show the free-download look; onClick resumes 3
                            // and 5 and starts a new download for 6.
                            case 3:
                            case 5:
                                itemView.actionButton.setBackgroundDrawable(
                                        SdkHelper.createRoundedStateDrawable(context, 0xFFFF7E00, 0xFFE27000, 7));
                                itemView.actionButton.setText("免费下载");
                                break;

                            // Status 4 rechecks the APK file: an invalid file offers the download
                            // again, a valid one shows a red install button.
                            case 4:
                                File apk = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
                                if (!ApkFileUtil.isFileValid(apk)) {
                                    itemView.actionButton.setBackgroundDrawable(
                                            SdkHelper.createRoundedStateDrawable(context, 0xFFFF7E00, 0xFFE27000, 7));
                                    itemView.actionButton.setText("免费下载");
                                } else {
                                    itemView.actionButton.setBackgroundDrawable(
                                            SdkHelper.createButtonDrawable(context, 0xFFE04E3E, 0xFFE75B4C));
                                    itemView.actionButton.setText("点击安装");
                                }
                                break;

                            case 6:
                                itemView.actionButton.setBackgroundDrawable(
                                        SdkHelper.createRoundedStateDrawable(context, 0xFFFF7E00, 0xFFE27000, 7));
                                itemView.actionButton.setText("免费下载");
                                break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Records the resolved file for the position before decoding. Returns null when ApkFileUtil
     * gives no file or decodeIcon yields nothing; bindView treats both as the cue to prefetch.
     */
    public Drawable getIcon(int productId, int position, String url) {
        File file = ApkFileUtil.getApkFile(productId, url);
        if (file == null) {
            return null;
        }

        fileByPosition.put(position, file);
        return decodeIcon(file);
    }

    @Override
    public int getCount() {
        return apps.length;
    }

    @Override
    public Object getItem(int position) {
        return apps[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView as a GameItemView when given; the click listener is set again and
     * bindView rewrites the row, so a recycled view shows this position's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameItemView view = (GameItemView) convertView;
        if (view == null) {
            view = new GameItemView(context);
        }
        view.actionButton.setOnClickListener(this);
        bindView(position, view);
        return view;
    }

    /**
     * Same priority as bindView: an installed game is launched, a valid APK is installed,
     * otherwise the product's task decides. Statuses 3 and 5 resume, 4 installs when the file is
     * valid or else downloads again, 6 and a missing task start a new download; statuses 0 to 2
     * match no case, so the click does nothing.
     */
    @Override
    public void onClick(View v) {
        AppInfo appInfo = (AppInfo) v.getTag();
        if (appInfo != null && SdkHelper.isPackageInstalled(context, appInfo.packageName)) {
            SdkHelper.launchApp(context, appInfo.packageName);
        } else {
            File apk = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
            if (!ApkFileUtil.isFileValid(apk)) {
                DownloadTask downloadTask = null;
                Iterator taskIterator = downloadManager.getTasks().iterator();
                do {
                    if (!taskIterator.hasNext()) {
                        break;
                    }

                    DownloadTask temp = (DownloadTask) taskIterator.next();
                    if (temp.getProductId() == appInfo.productId) {
                        downloadTask = temp;
                        break;
                    }
                } while (true);

                if (downloadTask != null) {
                    downloadTask.addListener(downloadListener);
                    switch (downloadTask.getStatus()) {
                        case 3:
                        case 5:
                            downloadTask.resume();
                            break;

                        case 4:
                            File file = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
                            if (ApkFileUtil.isFileValid(file)) {
                                SdkHelper.installApk(context,
                                        ApkFileUtil.getApkFile(appInfo, appInfo.versionName));
                            } else {
                                startDownload(appInfo);
                            }
                            break;

                        case 6:
                            startDownload(appInfo);
                            break;
                    }
                } else {
                    startDownload(appInfo);
                }
            } else {
                SdkHelper.installApk(context, ApkFileUtil.getApkFile(appInfo, appInfo.versionName));
            }
        }
    }
}
