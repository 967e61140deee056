/*
 * Lists settings rows from SettingBean items, each with an icon, a name and either a version label
 * or an arrow. Row 4 shows a two-line name built from the save-path title and the item's show
 * text. A tap on a row passes the item's id to the ItemClickListener, except for the row with id
 * 7. That row shows the app's version name instead.
 */
package pic.blur.collage.widget.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.b.ItemClickListener;
import pic.blur.collage.setting.SettingBean;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener listener;
    private List<SettingBean> items;
    private Activity activity = null;
    private Context context = null;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The argument is cast to both Context and Activity, so it must be an Activity or the
     * constructor throws ClassCastException.
     */
    public SettingAdapter(Object activity, List<SettingBean> items) {
        this.context = (Context) activity;
        this.activity = (Activity) activity;
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when it moves.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SettingHolder createHolder(ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(context).inflate(R.layout.pcb_item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingHolder settingHolder = (SettingHolder) holder;
        final SettingBean item = items.get(position);

        // The save-path row is picked by position, not by id.
        if (position == 4) {
            SpannableString titleSpannableString = new SpannableString(context.getResources().getString(R.string.settingsavepath));
            // AbsoluteSizeSpan with true reads sizes in dip: the title is 16dip and the path on
            // the line below is 10dip in gray.
            titleSpannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, titleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString textSpannableString = new SpannableString(item.getShowText());
            textSpannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, textSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, textSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append(titleSpannableString);
            builder.append("\n");
            builder.append(textSpannableString);

            settingHolder.name.setText(builder);

        } else {
            settingHolder.name.setText(item.getItemName());
        }

        settingHolder.name.setTypeface(PicCollageApplication.typeface);
        settingHolder.icon.setImageResource(item.getImageResource());
        // 根据是否显示版本号设置版本号的显示
        if (item.isStatus()) {
            // A status item shows the version field and hides the arrow.
            settingHolder.version.setVisibility(View.VISIBLE);
            settingHolder.arrow.setVisibility(View.GONE);
        } else {
            settingHolder.version.setVisibility(View.GONE);
            // Row 4 never shows the arrow, with or without status.
            if (position == 4) {
                settingHolder.arrow.setVisibility(View.GONE);
            } else {
                settingHolder.arrow.setVisibility(View.VISIBLE);
            }
        }
        // Id 7 gets the version name and id 8 an empty label; other ids leave the label's text
        // unchanged.
        if (item.getId() == 7) {
            settingHolder.version.setText(PicCollageApplication.versionName);
        } else if (item.getId() == 8) {
            settingHolder.version.setText("");
        }
        // 给每个选项添加点击事件
        settingHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setListener must run before any row
                // other than id 7 is tapped.
                if (item.getId() != 7) {
                    listener.onItemClick(v, item.getId());
                }
            }
        });
    }

    public void setListener(ItemClickListener l) {
        this.listener = l;
    }

    // 创建ViewHolder类
    class SettingHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView version;
        private ImageView arrow;
        private LinearLayout container;

        public SettingHolder(final View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            arrow = (ImageView) itemView.findViewById(R.id.iv_go);
            version = (TextView) itemView.findViewById(R.id.tv_version);
        }

    }
}
