/*
 * Lists the device's images in a grid. getImages shows a progress dialog and queries MediaStore on
 * a worker thread, newest first, keeping only paths whose file exists and is not empty. The worker
 * then posts SCAN_OK or SCAN_ERROR to MyHandler, which dismisses the dialog on the main thread and
 * either fills the adapter from mImages or shows a toast. Tapping a thumbnail opens
 * ImageViewPagerActivity on that path. The count and size getters only read the SendFileController
 * supplied through setController.
 */
package com.renledex.xunyuan.activity.main.line.image;

import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.images.ImageViewPagerActivity;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.chat.chat.activity.files.SendFileController;
import com.renledex.xunyuan.chat.chat.activity.files.file.FileItem;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pick Image Fragment
 */
public class LineImageFragment extends BaseFragment {


    private RecyclerView mRecyclerView;
    /**
     * Filled on the worker thread and handed to the adapter only after SCAN_OK. It is never
     * cleared, so a second scan would append the same images again.
     */
    private List<FileItem> mImages = new ArrayList<>();
    private LineImageAdapter mAdapter;
    /**
     * Overwritten by each scannerFile call on the worker thread.
     */
    private File file;

    private static final int SCAN_OK = 1;
    private static final int SCAN_ERROR = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages posted by the worker are handled there.
     */
    private final MyHandler myHandler = new MyHandler(this);
    private Dialog mProgressDialog;
    private  View mRootView;
    /**
     * Must be set through setController before getTotalCount or getTotalSize is called, or they
     * throw NullPointerException.
     */
    private SendFileController mController;

    @Override
    public void initView(View rootView) {
        mRootView = rootView;
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerGrid(mRecyclerView, getActivity());
        mAdapter = new LineImageAdapter(getActivity());
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEnableLoadMore(false);
        // Shown while mImages has not yet reached the adapter, or when the scan found nothing.
        mAdapter.setEmptyView(R.layout.layout_no_data_view);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.video_iv) {
                    FileItem item = mAdapter.getItem(position);
                    // Only the tapped file's path is passed to the viewer.
                    ImageViewPagerActivity.startActivity(getActivity(), item.getFilePath(), null, false);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The scan starts as soon as the view is built.
        getImages();
    }

    /**
     * 显示加载框，并在子线程扫描图片
     */
    private void getImages() {
        // Dismissed by MyHandler after either message, or by onDestroy if the fragment is
        // destroyed first.
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "正在加载", true);
        // 由于扫描图片是耗时的操作，所以要在子线程处理。
        new Thread(new Runnable() { // 开启线程来扫描

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The view's context stays when the user leaves before the scan starts.
                ContentResolver mContentResolver = mRootView.getContext().getContentResolver();
                // 查询"_data","_display_name","_size"三个字段，根据修改时间降序排序
                Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE

                        },
                         null,
                        null,MediaStore.Images.Media.DATE_MODIFIED + " desc");

                // A missing cursor or a cursor with no rows posts SCAN_ERROR, which leads to the
                // storage-not-ready toast.
                if (mCursor == null || mCursor.getCount() == 0) {
                    if (mCursor != null) mCursor.close();
                    myHandler.sendEmptyMessage(SCAN_ERROR);
                    return;
                }

                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String size = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // A row whose file was deleted, or a zero-byte file, is dropped here.
                    if (scannerFile(path)) {
                        FileItem item = new FileItem(path, name, size, null, 0);
                        mImages.add(item);
                    }
                }
                mCursor.close();

                // 通知Handler扫描图片完成
                myHandler.sendEmptyMessage(SCAN_OK);

            }
        }).start();
    }


    /**
     * Returns true only for a file that exists and is longer than 0 bytes.
     */
    private boolean scannerFile(String path) {
        file = new File(path);
        boolean isExist = file.exists();
        return isExist && file.length() > 0;

    }

    public void setController(SendFileController controller){
        mController = controller;
    }

    public int getTotalCount() {
        return mController.getPathListSize();
    }

    public long getTotalSize() {
        return mController.getTotalSize();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_line_video;
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog in case the scan has not reported back yet.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        super.onDestroy();
    }

    /**
     * Holds the fragment weakly so that a pending message does not keep it alive; if it has been
     * collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LineImageFragment> mFragment;

        public MyHandler(LineImageFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LineImageFragment fragment = mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case SCAN_OK:
                        // 关闭进度条
                        EaseDialogUtil.destoryDialog(fragment.mProgressDialog);
                        // Hands the whole list to the adapter at once, after the worker has
                        // finished writing it.
                        RecyclerViewUtil.setAdapterData(fragment.mImages, 1, fragment.mAdapter);
                        break;
                    case SCAN_ERROR:
                        EaseDialogUtil.destoryDialog(fragment.mProgressDialog);
                        // A fragment that has left its activity has nowhere to show the toast.
                        if (fragment.isAdded()) {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.sdcard_not_prepare_toast), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        }
    }

}
