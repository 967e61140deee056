/*
 * Supplies one BrushNewFragment page per entry of an OrderedResourceList, each built from that
 * entry's BrushSticker and its page position. The listeners held by the adapter are handed to each
 * fragment as getItem creates it, so a listener set later reaches only pages created afterwards.
 * setOnItemClickListener also updates the page last made primary. setPrimaryItem keeps track of
 * the shown page for getCurrentFragment.
 */
package pic.blur.childcollage.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import org.fenlavo.newpkg.resourcelist.OrderedResourceList;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;
import org.fenlavo.newpkg.layout.BrushNewFragment;

public class BrushStickerPagerAdapter extends FragmentPagerAdapter {
	private BrushNewFragment.StateListener fragmentCallback;
	private BrushNewFragment currentFragment;
	/**
	 * Built in the constructor; getCount returns 0 if it is null.
	 */
	private OrderedResourceList pageSource;
	private Context context;
	private BrushNewFragment.ItemClickListener itemClickListener;
	private BrushNewFragment.FinishListener fragmentListener;

	public BrushStickerPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		pageSource = new OrderedResourceList(context);

	}
	public void reset() {

	}

	private BrushNewFragment.StickerActionListener purchaseListener;

	public void setPurchaseListener(BrushNewFragment.StickerActionListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void setFragmentListener(BrushNewFragment.FinishListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	@Override
	public Fragment getItem(int position) {
		// Each page entry is cast to StickerBitmapItem to read its BrushSticker.
		StickerBitmapItem b = (StickerBitmapItem) (pageSource.getItem(position));
		BrushSticker pack = b.getBrush();
		BrushNewFragment fragment = new BrushNewFragment();
		fragment.setSticker(pack,position);
		fragment.setOnItemClickListener(itemClickListener);
		fragment.setStateListener(fragmentCallback);
		fragment.setFinishListener(fragmentListener);

		// The purchase listener goes only to packs where isIsbuy() is true, and only if it has
		// been set.
		if (pack.isIsbuy()) {
			if (purchaseListener != null) {
				fragment.setStickerActionListener(purchaseListener);
			}
		}
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast holds because getItem only ever creates BrushNewFragment pages.
		currentFragment = (BrushNewFragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public BrushNewFragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public int getCount() {
		if (pageSource != null) {
			return pageSource.getCount();
		}
		return 0;
	}

	public void setOnItemClickListener(BrushNewFragment.ItemClickListener listener) {
		this.itemClickListener = listener;
		// Fragments that already exist keep their old listener, except the current page, which is
		// updated here.
		if (currentFragment != null) {
			currentFragment.setOnItemClickListener(itemClickListener);
		}
	}

	public void setFragmentCallback(BrushNewFragment.StateListener fragmentCallback) {
		this.fragmentCallback = fragmentCallback;
	}
}
