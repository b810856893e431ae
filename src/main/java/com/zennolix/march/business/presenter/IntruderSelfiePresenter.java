/*
 * Loads the intruder photos recorded by ImageHistoryManager into drawables on a worker thread and
 * publishes them to the view on the main thread. retry and loadSelfies start the same pass: it
 * snapshots the manager's history, gives an icon to each entry that lacks one and whose file still
 * exists, adds a time summary, and swaps the result into the selfies list in one step. getSelfie
 * and getSelfies read that list, so they reflect the last finished pass, and clearSelfies empties
 * both the manager's history and the list.
 */
package com.zennolix.march.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.business.manager.ImageHistoryManager;
import com.zennolix.march.business.model.AppIconInfo;
import com.zennolix.march.common.base.BasePresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.contract.LoadingContract;

public class IntruderSelfiePresenter extends BasePresenter<LoadingContract.LoadingView>
        implements LoadingContract.LoadingPresenter {
    /**
     * Only replaced on the main thread when a load finishes, so readers on the main thread never
     * see a half-built list.
     */
    private ArrayList<AppIconInfo> selfies = new ArrayList<>();
    private Context context;

    public IntruderSelfiePresenter(Context context) {
        this.context = context;
    }

    /**
     * Runs the whole load off the main thread, because decoding bitmaps from files is slow, and
     * posts only the finished list back.
     */
    @Override
    public void retry() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {

                // Counts every history entry, skipped ones included, so index 1 always means the
                // first entry of the snapshot.
                int index = 0;
                final ArrayList<AppIconInfo> loaded = new ArrayList<>();
                final ArrayList<AppIconInfo> history;
                // Copies the history while holding the manager's lock, then works on the copy so
                // the slow decoding below runs without holding that lock.
                synchronized (ImageHistoryManager.getInstance()) {
                    history = new ArrayList<>(ImageHistoryManager.getInstance().getHistory());
                }
                for (final AppIconInfo info : history) {
                    index++;

                    // Entries that already carry an icon from an earlier pass are reused as they
                    // are and not decoded again.
                    if (info.icon == null) {
                        try {
                            // The entry's name is used as the file path, and entries whose file
                            // has been removed are dropped from the result.
                            if (!(new File(info.name)).exists()) {
                                continue;
                            }

                            // the newest selfie may still be held in memory
                            if (index == 1 && ImageHistoryManager.getInstance().currentBitmap != null) {
                                info.icon = new BitmapDrawable(ImageHistoryManager.getInstance().currentBitmap);

                            } else {

                                // The stream is closed in the finally block even when decoding
                                // throws; any failure is caught below and the entry keeps a null
                                // icon.
                                InputStream is = new FileInputStream(info.name);
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    info.icon = new BitmapDrawable(bitmap);
                                } finally {
                                    is.close();
                                }
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }

                    // An entry that still has no icon, because its file failed to load, is left
                    // out of the displayed list.
                    if (info.icon == null) continue;

                    // packageName must hold a decimal millisecond timestamp; a non-numeric value
                    // throws NumberFormatException here, outside the try block.
                    info.summary = formatTime(Long.parseLong(info.packageName), "");


                    loaded.add(info);

                }

                // The clear and addAll run together on the main thread, so the list is replaced in
                // one step rather than filled gradually.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        selfies.clear();
                        selfies.addAll(loaded);
                        if (getView() != null) {
                            getView().showLoadingError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the stored photos in the background and then builds the view's grid.
     */
    public void loadSelfies() {
        retry();
    }

    /**
     * Throws IndexOutOfBoundsException if index is outside the last loaded list.
     */
    public AppIconInfo getSelfie(int index){
        return selfies.get(index);
    }

    /**
     * Returns the live list, not a copy, so later loads and clearSelfies change what the caller
     * holds.
     */
    public List<AppIconInfo> getSelfies() {
        return selfies;
    }

    /**
     * Clears the shared history in ImageHistoryManager as well as the local list, so the next load
     * finds nothing.
     */
    public void clearSelfies() {

        ImageHistoryManager.getInstance().clear();
        selfies.clear();
    }

    /**
     * A null or empty pattern falls back to month-day and hours:minutes:seconds, formatted with
     * the default locale and time zone.
     */
    public String formatTime(long time, String format) {
        if (format == null || format.isEmpty()) {
            format = "MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
