/*
 * Lets the user reorder sticker packs by long-pressing and dragging rows. LoadOrderTask builds one
 * OrderItem for each StickerOrderManager icon on a background thread, then arranges the items by
 * the saved order string. onLoadFinished sets up the list, the done button and, on first launch, a
 * hint popup. Dragging swaps entries in selectedItems, which the adapter shares. The done button
 * turns the item positions into a string and saves it if it changed. onDestroy releases views,
 * bitmaps, the task and the handler.
 */
package org.fenlavo.newpkg.setorder;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;

import photoeditor.collagemaker.blur.R;

public class SetOrderActivity extends FragmentActivityTemplate {

	private RecyclerView recyclerView;
	private OrderAdapter adapter;
	/**
	 * allItems is indexed by original position. selectedItems is in display order and is the same
	 * list the adapter shows.
	 */
	private List<OrderItem> allItems, selectedItems;
	private Handler handler= new Handler();
	private ProgressBar progressBar;
	/**
	 * The order string as loaded. The done button compares against it to skip an unneeded save.
	 */
	private String selectedOrder;
	View popupView;
	ItemTouchHelper itemTouchHelper;
	PopupWindow popupWindow;
	LoadOrderTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pcb_activity_set_order);
		progressBar=(ProgressBar)findViewById(R.id.pro);
		startLoading();
	}


	/**
	 * The flag lives in the sticker order preferences file and stays true until the hint image is
	 * tapped.
	 */
	private boolean isFirstLaunch()
	{
		SharedPreferences sp = getSharedPreferences(StickerOrderManager.prefsName, 0);
		Boolean firstin = sp.getBoolean("firstin", true);
		return firstin;
	}

	private void startLoading()
	{
		loadTask=new LoadOrderTask();
		try {
			// If execute throws, the error is only printed and the progress bar stays visible.
			loadTask.execute();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Must run after loadOrder, because the adapter and the done button read selectedItems.
	 */
	private void onLoadFinished()
	{
		setupRecyclerView();
		findViewById(R.id.btn_selected).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuilder sb= new StringBuilder();
				for(OrderItem i: selectedItems){
					sb.append(i.getPosition()+",");
				}
				// Each position is followed by a comma; for example, rows at positions 2, 0, 1
				// give "2,0,1,". This is the same trailing-comma form as the sticker default, so
				// an untouched default order compares equal and is not saved again.
				String newOrder=sb.toString();
				sb.setLength(0);
				if(selectedOrder!=null && !selectedOrder.equals(newOrder)){
					StickerOrderManager.saveOrder(getApplicationContext(), newOrder);
				}
				finish();
			}
		});
		progressBar.setVisibility(View.INVISIBLE);
		// Cleared so that nothing refers to the progress bar after loading.
		progressBar=null;
		if(isFirstLaunch())
		{
			showHandPopup();
		}
	}

	/**
	 * The popup is built once and reused. It anchors on recyclerView, so setupRecyclerView must
	 * have run first.
	 */
	public void showHandPopup() {
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.pcb_pophand, null);
			popupWindow = new PopupWindow(popupView);

			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);

			final ImageView popImage = (ImageView) popupView.findViewById(R.id.popimg);
			Glide.with(this).load(Integer.valueOf(R.drawable.pcb_img_hand)).into(popImage);

			popImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

					// Remember that the hand popup was shown
					SharedPreferences sp = getSharedPreferences(StickerOrderManager.prefsName, 0);
					SharedPreferences.Editor spe = sp.edit();
					spe.putBoolean("firstin", false);
					spe.commit();

					// Releases the hint image once it has been dismissed.
					ImageUtils.clearImageView(popImage);
				}
			});
		}
		popupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
	}

	private void setupRecyclerView() {
		recyclerView = (RecyclerView) findViewById(R.id.myrec);
		// The vertical linear manager makes getMovementFlags allow only UP and DOWN.
		recyclerView.setLayoutManager(new LinearLayoutManager(SetOrderActivity.this, LinearLayoutManager.VERTICAL, false));
		adapter = new OrderAdapter(SetOrderActivity.this, selectedItems);
		itemTouchHelper =  new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public boolean isLongPressDragEnabled() {
				return true;
			}


			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				int dragFlags ;
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				} else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				} else {
					dragFlags = 0;
				}

				// Swipe flags are 0, so rows can only be dragged.
				return makeMovementFlags(dragFlags, 0);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();
				int toPosition = target.getAdapterPosition();

				// Adjacent swaps shift every row in between. For example, dragging A from 0 to 2
				// turns [A,B,C] into [B,A,C] and then [B,C,A].
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(selectedItems, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(selectedItems, i, i - 1);
					}
				}
				adapter.notifyItemMoved(fromPosition, toPosition);
				return true;
			}
			@Override
			public boolean isItemViewSwipeEnabled() {
				return super.isItemViewSwipeEnabled();
			}

			@Override
			public void onSelectedChanged( RecyclerView.ViewHolder viewHolder,  int actionState) {
				if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
					// Highlights the row being dragged; clearView removes the highlight on drop.
					viewHolder.itemView.setBackgroundColor(getResources().getColor(org.filterlib.R.color.crop_4f));
				}
				super.onSelectedChanged(viewHolder, actionState);
			}

			@Override
			public void clearView( RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				viewHolder.itemView.setBackgroundColor(0);
				// Rebinds every row after a drop.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onChildDraw( Canvas c, RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder,  float dX, float dY,  int actionState, boolean isCurrentlyActive) {
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}
		});

		itemTouchHelper.attachToRecyclerView(recyclerView);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		try {
			if (recyclerView != null) {
				// Detaches the adapter before its items lose their bitmaps.
				recyclerView.setAdapter(null);
			}
			if(adapter!=null){
				adapter.recycleItems();
				adapter=null;
			}
			if (allItems != null && allItems.size() > 0) {
				for (OrderItem s : allItems) {
					if (s != null) {
						s.recycle();
					}
				}
			}

			// This is the adapter's list, so these items are recycled a second time, which only
			// clears their fields again.
			if (selectedItems != null && selectedItems.size() > 0) {
				for (OrderItem s : selectedItems) {
					if (s != null) {
						s.recycle();
					}
				}
			}
			if (popupWindow != null) {
				if(popupView!=null){
					popupView.destroyDrawingCache();
				}
				popupView=null;
				popupWindow=null;
			}
			if (loadTask != null && !loadTask.isCancelled()) {
				// Passing true interrupts the task. loadOrder also checks isCancelled between
				// items.
				loadTask.cancel(true);
			}

			// Drops any pending onLoadFinished post. The null handler then stops onPostExecute
			// from posting again.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}catch (Exception e){
			e.printStackTrace();
		}
		System.gc();
		System.runFinalization();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the hand popup is showing, back only dismisses it
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class LoadOrderTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			loadOrder();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the main thread; posting delays onLoadFinished until
			// the next message, and the null check skips it once the activity is destroyed.
			if(!isCancelled() && handler!=null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							onLoadFinished();
						}
					});
			}
		}

		private void loadOrder(){
			// New lists are created on the background thread. The adapter only sees them after
			// onLoadFinished.
			allItems= new ArrayList<OrderItem>();
			selectedItems= new ArrayList<OrderItem>();
			for(int i=0; i< StickerOrderManager.getIconIds(getApplicationContext()).size(); i++){
				if(isCancelled()){
					break;
				}
				OrderItem item= new OrderItem();
				item.setPosition(i);
				item.setResId(StickerOrderManager.getIconIds(getApplicationContext()).get(i));
				// Index i picks the same pack from the icon id list and the banner list.
				item.bind(((StickerBitmapItem)StickerOrderManager.getBanners(getApplicationContext()).get(i)).getPack(),
						SetOrderActivity.this);
				allItems.add(item);
			}
			if(isCancelled()){
				return;
			}
			String order=StickerOrderManager.getOrder(getApplicationContext());
			// The second call returns the cached string, so selectedOrder equals order.
			selectedOrder=StickerOrderManager.getOrder(getApplicationContext());
			if(!TextUtils.isEmpty(order)){
				for(String id: order.split(",")){
					if(isCancelled()){
						break;
					}
					// Every entry must be a valid index into allItems. A repeated entry adds the
					// same item twice.
					selectedItems.add(allItems.get(Integer.valueOf(id)));
				}
				return;
			}
			if(isCancelled()){
				return;
			}
			selectedItems.addAll(allItems);
		}
	}
}
