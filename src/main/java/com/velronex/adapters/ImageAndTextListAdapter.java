/*
 * Fills a grid with ImageAndText items, each cell showing an image loaded in the background and
 * two lines of text. getView keeps a CommodityViewCache as the cell's tag, so a recycled cell
 * skips inflation and view lookup. It then binds the item at that position.
 */
package com.velronex.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.Cache.CommodityViewCache;
import com.velronex.activitys.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {
    private ImageLoader imageLoader;
    private GridView gridView;
    
    public ImageAndTextListAdapter(Activity activity, List<ImageAndText> imageAndTexts, GridView gridView) {
        // The resource id 0 is never inflated for cells, because getView below builds every cell
        // itself.
        super(activity, 0, imageAndTexts);
        this.gridView = gridView;
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the constructor only takes an Activity as the context.
        Activity activity = (Activity) getContext();
        View rowView = convertView;
        CommodityViewCache viewCache;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.imageitem, null);
            viewCache = new CommodityViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (CommodityViewCache) rowView.getTag();
        }

        ImageAndText imageAndText = getItem(position);
        String imageURL = imageAndText.getImageUrl();

        ImageView imageView = viewCache.getImageView();
        // 用图片地址标记 ImageView
        imageView.setTag(imageURL);
        // false: the loader takes the image size from the view's layout params, not from its
        // measured size.
        ImageAware imageAware = new ImageViewAware(imageView, false);
        // Options are rebuilt on each bind. good_detail fills the cell while loading, for an empty
        // URL and on failure, and the load starts after a 100 ms delay. RGB_565 uses 2 bytes per
        // pixel against 4 for ARGB_8888, so a 200×200 image takes 80,000 bytes instead of 160,000.
        // ImageScaleType.NONE decodes without downscaling.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.good_detail)
                .showImageForEmptyUri(R.drawable.good_detail)
                .showImageOnFail(R.drawable.good_detail)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        imageLoader.displayImage(imageURL, imageAware, options);

        TextView textView1 = viewCache.getTextView1();
        TextView textView2 = viewCache.getTextView2();
        textView1.setText(imageAndText.getText1());
        textView2.setText(imageAndText.getText2());
        
        return rowView;
    }
}
