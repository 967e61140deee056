/*
 * Shows a horizontal row of adjustment items backed by a list of StickerConfig entries, plus red,
 * green and blue channel buttons. bindItems gives the list and an item-click callback to the
 * adapter and attaches it to the RecyclerView; setList and refresh update it later. The channel
 * buttons report taps through a ColorChannelListener, and updateColorIcons picks their images from
 * the visible flags of items 8, 9 and 10 of that same list.
 */
package com.example.adjustmodle.adjust;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import midatix.github.com.config.StickerConfig;
import photoeditor.collagemaker.blur.R;

public class Adjustview extends RelativeLayout {
    private RecyclerView recyclerView;
    private ImageView redView, greenView, blueView;
    private LinearLayout chooseColorLayout;
    private ColorChannelListener listener;
    private MyadjustAdapter adapter;
    private Context context;

    public Adjustview(Context context) {
        super(context);
        initViews();
    }

    public Adjustview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        context = getContext();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_adjustview, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        chooseColorLayout = (LinearLayout) findViewById(R.id.choosecolor);
        redView = (ImageView) findViewById(R.id.choosecolor_red);
        greenView = (ImageView) findViewById(R.id.choosecolor_green);
        blueView = (ImageView) findViewById(R.id.choosecolor_blue);
        // Setting a click listener makes the layout clickable, so taps on it are taken here and do
        // not reach views underneath.
        chooseColorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The adapter exists from construction but is attached to the RecyclerView only in
        // bindItems, so no rows appear before that call.
        adapter = new MyadjustAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void bindItems(final MyadjustAdapter.OnItemClickListener itemClickListener, List<StickerConfig> items) {
        // Items and listener are set before the adapter is attached, so the first rows bound
        // already get the click handler.
        adapter.setItems(items);
        adapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Replaces the list but keeps the click listener; the null check always passes after initViews
     * has run.
     */
    public void setList(List<StickerConfig> list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    /**
     * Each handler reads the listener field at tap time, so a later call retargets all three
     * buttons; before the first call the buttons have no click handlers.
     */
    public void setChoosecolor(final ColorChannelListener listener) {
        this.listener = listener;
        redView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Adjustview.this.listener.onRedClick();
            }
        });
        greenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Adjustview.this.listener.onGreenClick();
            }
        });
        blueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Adjustview.this.listener.onBlueClick();
            }
        });
    }

    /**
     * Rebinds every row. This is needed after visible flags change in place, because the adapter
     * keeps the list reference it was given.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public View getChoosecolorview() {
        return chooseColorLayout;
    }

    /**
     * Needs at least 11 items, or the get calls throw. With an 11-item list, indices 8, 9 and 10
     * are exactly the three entries that getItemCount leaves out of the row, so their state shows
     * only on these icons.
     */
    public void updateColorIcons() {
        if (adapter.getItems().get(8).isVisible()) {
            redView.setImageResource(R.drawable.pcb_adjust_redchange);
        } else {
            redView.setImageResource(R.drawable.pcb_adjust_red);
        }
        if (adapter.getItems().get(9).isVisible()) {
            greenView.setImageResource(R.drawable.pcb_adjust_greenchange);
        } else {
            greenView.setImageResource(R.drawable.pcb_adjust_green);
        }
        if (adapter.getItems().get(10).isVisible()) {
            blueView.setImageResource(R.drawable.pcb_adjust_bluechange);
        } else {
            blueView.setImageResource(R.drawable.pcb_adjust_blue);
        }

    }


    /**
     * Receives taps on the red, green and blue buttons; it is registered through setChoosecolor.
     */
    public interface ColorChannelListener {
        void onRedClick();

        void onGreenClick();

        void onBlueClick();
    }
}
