/*
 * Supplies one StickerNewFragment page per entry of a HomeResourceList, each built from that
 * entry's StickerPack and its page position. The item-click and state listeners are handed to each
 * fragment as getItem creates it. The DIY page is also kept in diyFragment and never receives the
 * purchase listener, which other pages get only when their pack reports isIsbuy(). setPrimaryItem
 * keeps track of the shown page for getCurrentFragment, and setOnItemClickListener also updates
 * that page.
 */
package pic.blur.childcollage.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.resourcelist.HomeResourceList;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;
import org.fenlavo.newpkg.layout.StickerNewFragment;

public class StickerNewPagerAdapter extends FragmentPagerAdapter {
	private StickerNewFragment.StateListener fragmentCallback;
	private StickerNewFragment currentFragment;
	private HomeResourceList pageSource;
	private Context context;
	private StickerNewFragment.ItemClickListener itemClickListener;
	private StickerNewFragment diyFragment;

	public StickerNewPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		// Built in the constructor; getCount returns 0 if it is null.
		pageSource = new HomeResourceList(context,true,true);

	}
	public void reset() {

	}

	private StickerNewFragment.StickerActionListener purchaseListener;

	public void setPurchaseListener(StickerNewFragment.StickerActionListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Logs when the adapter is finalized.
		DebugLog.log("StickerNewPagerAdapter", "finalize:=============adapter " );
	}

	@Override
	public Fragment getItem(int position) {
		// Each page entry is cast to StickerBitmapItem to read its StickerPack.
		StickerBitmapItem b = (StickerBitmapItem) (pageSource.getItem(position));
		StickerPack pack = b.getPack();
		StickerNewFragment fragment = new StickerNewFragment();
		fragment.setSticker(pack,position);
		fragment.setOnItemClickListener(itemClickListener);
		fragment.setStateListener(fragmentCallback);

		if (pack == StickerPack.DIY) {
			// Holds the most recently created DIY page; it gets no purchase listener.
			diyFragment = fragment;
		} else {

			// Non-DIY packs get the purchase listener only when isIsbuy() is true and the listener
			// has been set.
			if (pack.isIsbuy()) {
				if (purchaseListener != null) {
					fragment.setStickerActionListener(purchaseListener);
				}
			}

		}

		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast holds because getItem only ever creates StickerNewFragment pages.
		currentFragment = (StickerNewFragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public StickerNewFragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public int getCount() {
		if (pageSource != null) {
			return pageSource.getCount();
		}
		return 0;
	}

	public void setOnItemClickListener(StickerNewFragment.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		// Fragments that already exist keep their old listener, except the current page, which is
		// updated here.
		if (currentFragment != null) {
			currentFragment.setOnItemClickListener(itemClickListener);
		}
	}

	public void setFragmentCallback(StickerNewFragment.StateListener fragmentCallback) {
		this.fragmentCallback = fragmentCallback;
	}
}
