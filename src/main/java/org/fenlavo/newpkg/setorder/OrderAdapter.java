/*
 * Binds a caller-owned list of OrderItem objects to RecyclerView rows, one row for each item in
 * list order. The list is held by reference, so when the caller reorders it and sends notify
 * calls, the rows follow. Each row shows the item's icon, three frame slots and a drag-handle
 * image. Glide loads the handle at a size taken from dimension resources.
 */
package org.fenlavo.newpkg.setorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import photoeditor.collagemaker.blur.R;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * All three stay at -1 until the first bind reads them.
	 */
	int itemHeight=-1, smallSize=-1, itemWidth=-1;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemHolder(parent, viewType);
	}

	private Context context;
	private List<OrderItem> items;

	public OrderAdapter(Context context, List<OrderItem> items){
		this.context= context;
		this.items=items;
	}
	
	public ItemHolder createItemHolder(ViewGroup parent, int viewType){
		return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.pcb_item_order, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
	{
		ItemHolder holder= (ItemHolder) viewHolder;
		// The resources are read once, on the first bind; itemWidth still being -1 is the signal
		// that this has not happened yet.
		if(itemWidth==-1){
			itemWidth=(int)context.getResources().getDimension(org.filterlib.R.dimen.size110);
			itemHeight=(int)context.getResources().getDimension(org.filterlib.R.dimen.size57);
			smallSize=(int)context.getResources().getDimension(org.filterlib.R.dimen.size40);
		}
		Glide.with(context).load(Integer.valueOf(R.drawable.sort)).dontAnimate().override(itemWidth, itemHeight)
			.into(holder.menu);

		// getIcon decodes on its first call for each item, so the first bind of a row can be slow.
		// getFrame returns null while an item has no frames, which clears that image.
		holder.banner.setImageBitmap(items.get(position).getIcon(context));
		holder.img1.setImageBitmap(items.get(position).getFrame(0));
		holder.img2.setImageBitmap(items.get(position).getFrame(1));
		holder.img3.setImageBitmap(items.get(position).getFrame(2));
	}
	
	/**
	 * Releases the bitmaps of every item in the shared list, so no row should be bound after this
	 * call.
	 */
	public void recycleItems(){
		if( items != null && items.size()>0){
			for(OrderItem s: items){
				s.recycle();
			}
		}
	}

	@Override
	public int getItemCount() {
		// Expects items to be non-null.
		return items.size();
	}

	class ItemHolder extends RecyclerView.ViewHolder{

		ImageView banner, menu, img1, img2, img3;

		public ItemHolder(View convertView) {
			super(convertView);
			banner=(ImageView) convertView.findViewById(R.id.banner);
			img1=(ImageView) convertView.findViewById(R.id.img1);
			img2=(ImageView) convertView.findViewById(R.id.img2);
			img3=(ImageView) convertView.findViewById(R.id.img3);
			menu=(ImageView) convertView.findViewById(R.id.menu);
		}
	}
}
