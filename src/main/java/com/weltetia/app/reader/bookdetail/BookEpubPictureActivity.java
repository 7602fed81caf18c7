/*
 * Shows an e-book's pictures in a full-screen pager, one picture per page, starting at a chosen
 * index. The activity reads a path list, a start position, a book id and a book name from its
 * launching intent. It builds one fragment per path, passes these values to it as arguments, and
 * hands the fragments to a pager adapter. Each fragment loads its picture into a zoomable view,
 * and a tap shows or hides a close label and a save/share bar. Saving copies the source file into
 * a DCIM subfolder of external storage. Sharing decodes a screen-sized copy, adds a watermark,
 * writes it as a JPEG and opens a share dialog with a caption.
 */
package com.weltetia.app.reader.bookdetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.ShareLogReporter;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.res.views.PhotoViewPager;
import com.weltetia.app.reader.res.views.photoview.OnViewTapListener;
import com.weltetia.app.reader.res.views.photoview.PhotoView;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BookEpubPictureActivity extends BaseActivity {
    private PhotoViewPager viewPager;
    /**
     * Read from the "picturePathList" extra. A null or empty list finishes the activity before any
     * page is built.
     */
    private ArrayList<String> picturePaths;
    /**
     * Index of the first page shown. Values outside the list's range fall back to the first page.
     */
    private int position;
   /**
    * The book id and name are passed unchanged to every fragment, where they feed the saved file
    * name and the share caption.
    */
   String eBookId;
    String bookName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager is built in code rather than inflated. FragmentPagerAdapter tags its fragments
        // with the container's view id, so the pager must get an id before an adapter is set.
        viewPager = new PhotoViewPager(this);
        viewPager.setId(R.id.picture_view_pager);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(viewPager);
        picturePaths = getIntent().getStringArrayListExtra("picturePathList");
        position = getIntent().getIntExtra("position", 0);
        eBookId=getIntent().getStringExtra("eBookId");
        bookName=getIntent().getStringExtra("name");
        // Returning right after finish() stops the adapter setup from running on an activity that
        // is closing.
        if (CollectionUtil.isCollectionEmpty(picturePaths)) {
            finish();
            return;
        }
        // Every fragment is created up front, so getCount equals the number of paths and getItem
        // returns the prebuilt instance at that index.
        final List<Fragment> fragments = new ArrayList<>();
        for (String path : picturePaths) {
            Fragment fragment = new BookEpubPictureFragment();
            Bundle args = new Bundle();
            args.putString("picturePath", path);
            args.putString("eBookId",eBookId);
            args.putString("name",bookName);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Clamps the start index. With 3 paths, a position of 5 or -1 becomes 0, while 2 stays 2.
        if(position<0||position>=picturePaths.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * One page of the gallery. It reads its picture path, book id and name from the arguments the
     * activity set.
     */
    public static class BookEpubPictureFragment extends BaseFragment {
        private PhotoView photoView;
        private String picturePath;
        private TextView finishText;
        private ImageView downloadView;
        private ImageView shareView;
        private LinearLayout photoLayout;
        private String eBookId;
        private String bookName;

        private void setupListeners() {
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Each tap inverts the bar and the close label separately, so they stay in
                    // step only if the layout starts them in the same state.
                    ViewUtils.setVisible(photoLayout, photoLayout.getVisibility()!=View.VISIBLE);
                    ViewUtils.setVisible(finishText,finishText.getVisibility()!=View.VISIBLE);
                }



            });
            finishText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the original file at this page's path, not the decoded or watermarked
                    // image.
                    saveImage(getActivity(),new File(picturePath));
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A share type of 0 lets the caption include the book link when both the id
                    // and the name are present.
                    shareImage(getActivity(),picturePath, eBookId,bookName,0);
                }
            });

        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments are read here so that picturePath is set before onCreateView starts
            // loading the image.
            picturePath = getArguments().getString("picturePath");
            eBookId=getArguments().getString("eBookId");
            bookName=getArguments().getString("name");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.bookdetail_epub_img_layout, container, false);
            bindViews(rootView);
            setupListeners();
            return rootView;
        }

        private void bindViews(View rootView) {
            photoView = (PhotoView)rootView.findViewById(R.id.epub_image_photo_view);
            finishText=(TextView)rootView.findViewById(R.id.epub_image_photo_finish);
            photoLayout=(LinearLayout)rootView.findViewById(R.id.epub_image_photo_layout);
            downloadView=(ImageView)rootView.findViewById(R.id.epub_image_download);
            shareView=(ImageView) rootView.findViewById(R.id.epub_image_share);
            // Loads with caching on, source files kept in the disk cache and high priority. The
            // mode value 1 is passed through as it stands, and no load callback is given.
            ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
            builder.setUseCache(true);
            builder.setMode(1);
            builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
            builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
            ImageLoadConfig config = builder.build();
            ImageLoader.loadImage(photoView, new File(picturePath), config, null);
        }

    /**
     * 保存图片到相册
     *
     * @param context
     * @param file
     */
    public void saveImage(Activity context, File file) {
        String savePath;
        // The name joins the book id with the MD5 of the file's content. Saving the same picture
        // from the same book therefore maps to the same target file.
        String fileName = eBookId + FileUtils.getFileMd5(file);
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "SAMPLEAPP" + File.separator + fileName + ".png";
        // A file already at the target counts as success without copying. An IOException during
        // the copy leaves success false, which leads to the failure toast.
        boolean success = new File(savePath).exists();
        if (!success) {
            try {
                FileUtils.copyFile(file, new File(savePath));
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (success) {
            // Scanning the new path makes it appear in gallery apps. The success toast shows the
            // full saved path.
            MediaScannerConnection.scanFile(context, new String[]{savePath}, null, null);
            String toastText= context.getResources().getString(R.string.res_save_image_success_tip)+": "+savePath;
            ToastUtils.showToastThrottled(context.getApplication(), toastText);
        } else {
            ToastUtils.showToastThrottled(context.getApplication(), context.getResources().getString(R.string.res_save_image_fail_tip));
        }

    }

        /**
         * 分享图片
         *
         * @param context
         * @param path
         */
        public void shareImage(Activity context, String path , String eBookId , String bookName,int shareType) {
            // The watermark logo is decoded before the null check on the path, and it is recycled
            // later only on the path that reaches watermarking.
            Bitmap largeLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.res_jd_reader_water_mark);
            if (path==null) {
                ToastUtils.showToastThrottled(context.getApplication(), "获取图片失败");
                return;
            }
            // Decoding is bounded by the screen's width and height to keep the bitmap small. A
            // null result stops the share with a toast.
            Bitmap imageBitmap = BitmapUtil.decodeFileToSize(path, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            if (imageBitmap==null) {
                ToastUtils.showToastThrottled(context.getApplication(), "获取图片失败");
                return;
            }
            Bitmap watermarkedBitmap = BitmapUtil.addWatermark(imageBitmap, largeLogoBitmap);
            // Both source bitmaps are recycled once composed. Only the watermarked result is kept
            // for writing the JPEG.
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
            if (largeLogoBitmap != null && !largeLogoBitmap.isRecycled()) {
                largeLogoBitmap.recycle();
            }
            String message;
            // Picks the caption. Type 0 with both an id and a name gives the name plus a book page
            // link. A name alone, or any other type, gives the name only. Otherwise a generic line
            // is used.
            if (shareType==0&&!TextUtils.isEmpty(eBookId)&& !TextUtils.isEmpty(bookName)) {
                message =   String.format("分享了来自《%s》的图片 @示例应用 http://reader.example/ebook/%s.html", bookName, eBookId);
            }else if (!TextUtils.isEmpty(bookName)){
                message =   String.format("分享了来自《%s》的图片 @示例应用", bookName);
            }else {
                message = "分享了一张图片 @示例应用";
            }
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setShareType(1);
            // A random UUID file name gives each share its own JPEG under a cache folder on
            // external storage.
            final String shareImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "SampleApp" +
                    File.separator + "cache" + File.separator + UUID.randomUUID().toString() + ".jpg";
            if (watermarkedBitmap != null && BitmapUtil.saveAsJpeg(watermarkedBitmap, shareImagePath)) {
                if (shareImagePath.startsWith("/")) {
                    shareEntity.setImageUrl("file://" + shareImagePath);
                } else {
                    shareEntity.setImageUrl("file:///" + shareImagePath);
                }
            }
            shareEntity.setWbContent(message);
            ShareDialogs.showDialog(context, shareEntity, new ShareCallback() {
                @Override
                public boolean onShare(int platformId) {
                    try {
                        // Reports the share with the fragment's eBookId parsed as a long. A
                        // non-numeric or null id raises NumberFormatException, which is caught so
                        // the share callback still returns.
                        ShareLogReporter.getInstance().report(new ShareLogReporter.ShareLogEntry(5, 1, Long.valueOf(BookEpubPictureFragment.this.eBookId), bookName));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onBeforeShare(int platformId) {
                    // Returning true here lets the dialog go ahead with the chosen platform.
                    return true;
                }
            });

        }
    }


}
