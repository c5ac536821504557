package com.vellenia.imagecroplibrary.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.imagecroplibrary.ImagePicker;
import com.vellenia.imagecroplibrary.R;
import com.vellenia.imagecroplibrary.bean.ImageItem;
import com.vellenia.imagecroplibrary.databinding.ActivityImageCropBinding;
import com.vellenia.imagecroplibrary.databinding.ActivityImageGridBinding;
import com.vellenia.imagecroplibrary.databinding.AdapterImageListItemBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the phone's photos, newest first, and picks one. With ImagePicker's crop on, the photo
 * opens on the crop surface; OK saves the crop at outPutX x outPutY as a PNG in the cache and
 * hands back its path. The caller reads ImagePicker.EXTRA_RESULT_ITEMS under result code
 * ImagePicker.RESULT_CODE_ITEMS and may delete the file.
 */
public class ImageGridActivity extends AppCompatActivity {

    private static final int COLUMNS = 4;
    /**
     * Longest side a photo is decoded at for cropping; enough for the screen, small enough for
     * memory.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private ImagePicker imagePicker;
    private ActivityImageGridBinding mGridBinding;
    private ActivityImageCropBinding mCropBinding;
    private final List<ImageItem> mImages = new ArrayList<>();
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        mGridBinding = ActivityImageGridBinding.inflate(getLayoutInflater());
        setContentView(mGridBinding.getRoot());
        mGridBinding.topBar.btnBack.setOnClickListener(v -> finish());
        mGridBinding.topBar.btnOk.setVisibility(View.GONE);
        mGridBinding.topBar.btnDel.setVisibility(View.GONE);
        mGridBinding.topBar.tvDes.setText(R.string.crop_select_image);
        // One photo is picked by a tap: the folder list and the preview are not offered.
        mGridBinding.footerBar.setVisibility(View.GONE);
        mAdapter = new ImageAdapter();
        mGridBinding.recycler.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        mGridBinding.recycler.setAdapter(mAdapter);
        loadImages();
    }

    private void loadImages() {
        new Thread(() -> {
            List<ImageItem> images = new ArrayList<>();
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor != null) {
                    int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(pathIndex);
                        if (!TextUtils.isEmpty(path)) {
                            images.add(new ImageItem(path));
                        }
                    }
                }
            }
            runOnUiThread(() -> {
                mImages.clear();
                mImages.addAll(images);
                mAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void onImageClick(ImageItem item) {
        if (!imagePicker.isCrop()) {
            finishWith(item);
            return;
        }
        Bitmap bitmap = decodeImage(item.path);
        if (bitmap == null) {
            Toast.makeText(this, R.string.crop_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        mCropBinding = ActivityImageCropBinding.inflate(getLayoutInflater());
        setContentView(mCropBinding.getRoot());
        mCropBinding.includeTopBar.tvDes.setText(R.string.crop_image);
        mCropBinding.includeTopBar.btnDel.setVisibility(View.GONE);
        mCropBinding.includeTopBar.btnOk.setVisibility(View.VISIBLE);
        mCropBinding.includeTopBar.btnOk.setText(R.string.crop_done);
        mCropBinding.includeTopBar.btnBack.setOnClickListener(v -> showGrid());
        mCropBinding.includeTopBar.btnOk.setOnClickListener(v -> saveCrop());
        mCropBinding.cvCropImage.setFocusStyle(imagePicker.getStyle());
        mCropBinding.cvCropImage.setFocusWidth(imagePicker.getFocusWidth());
        mCropBinding.cvCropImage.setFocusHeight(imagePicker.getFocusHeight());
        mCropBinding.cvCropImage.setImageBitmap(bitmap);
    }

    private void showGrid() {
        mCropBinding = null;
        setContentView(mGridBinding.getRoot());
    }

    @Override
    public void onBackPressed() {
        if (mCropBinding != null) {
            showGrid();
        } else {
            super.onBackPressed();
        }
    }

    private void saveCrop() {
        Bitmap crop = mCropBinding.cvCropImage.getCropBitmap(imagePicker.getOutPutX(), imagePicker.getOutPutY(),
                imagePicker.isSaveRectangle());
        if (crop == null) {
            return;
        }
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        // PNG keeps every dot's colour exactly; the picture is only outPutX x outPutY.
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.crop_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(new ImageItem(file.getAbsolutePath()));
    }

    private void finishWith(ImageItem item) {
        ArrayList<ImageItem> result = new ArrayList<>();
        result.add(item);
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    /**
     * Decodes the photo no larger than MAX_DECODE_SIZE and turned upright as its EXIF says. Null
     * when it cannot be read.
     */
    private static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException ignored) {
            // No EXIF: the photo is shown as stored.
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AdapterImageListItemBinding binding = AdapterImageListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // Single pick: no check box, no selection mask.
            binding.checkView.setVisibility(View.GONE);
            binding.cbCheck.setVisibility(View.GONE);
            binding.mask.setVisibility(View.GONE);
            ViewHolder holder = new ViewHolder(binding);
            binding.getRoot().setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onImageClick(mImages.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            imagePicker.getImageLoader().displayImage(ImageGridActivity.this, mImages.get(position).path,
                    holder.binding.ivThumb, size, size);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final AdapterImageListItemBinding binding;

            ViewHolder(AdapterImageListItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
