package it.ralnovia.pickusosuolo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos of a report: the bitmaps the Gallery shows and, in the same order, the paths of their
 * files. AddImage and DelImage touch no view, so the adapter can be filled off the UI thread.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	public ArrayList<String> imagesListFile = new ArrayList<String>();

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void AddImage(Bitmap bm, File file) {
		images.add(bm);
		imagesListFile.add(file.getAbsolutePath());
	}

	public void DelImage(int position) {
		images.remove(position);
		imagesListFile.remove(position);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(images.get(position));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(160, 120));
		return imageView;
	}
}
