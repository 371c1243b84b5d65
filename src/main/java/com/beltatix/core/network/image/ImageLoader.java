package com.beltatix.core.network.image;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Downloads an image through ImageDownloader and shows it in an image view.
 */
public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public interface ImageLoadListener {
        public void OnImageLoaded(ImageView imageView);
    }

    /**
     * Shows the stub image (none when stubId is -1) until the download has set the image, then
     * calls the listener.
     */
    public void DisplayImage(String url, int stubId, final ImageView imageView, final ImageLoadListener listener) {
        if (stubId != -1) {
            imageView.setImageResource(stubId);
        }
        ImageDownloader imageDownloader = new ImageDownloader(context, true);
        imageDownloader.setImageDownloaderListener(new ImageDownloaderListener() {
            @Override
            public void OnImageDownloaded(String filepath) {
                imageView.setImageBitmap(Utils.decodeFile(new File(filepath)));
                listener.OnImageLoaded(imageView);
            }
        });
        imageDownloader.downloadImageFromUrl(url);
    }
}
