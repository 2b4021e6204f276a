/*
 * Builds and shows a new full-screen Dialog on every click. Its ViewPager's inline adapter makes
 * one ImageView per url on demand and removes it when the pager lets it go. A page-change listener
 * keeps the index text in step with the pager. Each picture's tap handler holds the same Dialog
 * reference, so a tap dismisses it.
 */
package cn.talsalia.crazyfit.views.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;

import com.fenrivex.util.ImageLoader;

/**
 * Click listener that opens a full-screen image browser over the current screen: one page per
 * url, starting at the given position, with "n/total" below. Swipe to move between pictures; a
 * tap on a picture closes the browser.
 */
public class OpenImageBrower implements View.OnClickListener {

	private final Context context;
	private final int position;
	private final String[] urls;

	public OpenImageBrower(Context context, int position, String[] urls) {
		this.context = context;
		this.position = position;
		this.urls = urls;
	}

	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Inflated with no parent, since the dialog becomes its parent through setContentView.
		View root = LayoutInflater.from(context).inflate(R.layout.image_browser, null);
		ViewPager pager = (ViewPager) root.findViewById(R.id.image_browser_pager);
		final TextView indexView = (TextView) root.findViewById(R.id.image_browser_index);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int pos) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// ImageLoader.display sets the loader up on first use, so the browser works even
				// if no init ran before.
				ImageLoader.display(imageView, urls[pos]);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				container.addView(imageView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int pos, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Positions are zero-based, so page 0 of 5 shows "1/5".
				indexView.setText((pos + 1) + "/" + urls.length);
			}
		});
		pager.setCurrentItem(position, false);
		// Also set directly, because no page-selected event fires when position is already the
		// pager's current item, as with position 0; position 2 of 5 urls shows "3/5".
		indexView.setText((position + 1) + "/" + urls.length);

		dialog.setContentView(root);
		dialog.show();
	}
}
