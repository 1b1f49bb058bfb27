/*
 * Shows diamond packages as background images with single-choice selection. Each item's check flag
 * in the shared list decides whether it gets the red selected or unchecked frame; a tap clears
 * every flag, sets the tapped one, reports its position through OnClickQuick and rebinds the whole
 * list so all frames repaint. setOnClickQuick must be called before any item is tapped.
 */
package com.ZennoRio.GTA.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ZennoRio.GTA.R;
import com.ZennoRio.GTA.entity.QuickPayBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class QuickPayAdapter extends RecyclerView.Adapter<QuickPayAdapter.ViewHolder> {
    private Context context;
    private List<QuickPayBean.DiamondListDTO> list;
    private OnClickQuick mOnClickQuick;

    public QuickPayAdapter(Context context, List<QuickPayBean.DiamondListDTO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_quick_pay_big,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuickPayBean.DiamondListDTO diamondListDTO = list.get(position);
        Glide.with(context).load(diamondListDTO.getBackgroundImage().getUrl()).into(holder.imgInfoBig);
        holder.rlItemBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with three items and item 1 tapped, items 0 and 2 become unchecked,
                // item 1 becomes checked, setQuick(1) runs, and the full rebind repaints item 1
                // with the selected frame and the others unchecked.
                for (QuickPayBean.DiamondListDTO dto: list){
                    dto.setCheck(false);
                }
                diamondListDTO.setCheck(true);
                // position is the value captured when this row was last bound.
                mOnClickQuick.setQuick(position);
                notifyDataSetChanged();
            }
        });
        // Both branches set a background, so a recycled view never keeps the frame of the row it
        // showed before.
        if (diamondListDTO.getCheck()){
            holder.rlItemBig.setBackground(context.getResources().getDrawable(R.drawable.shape_item_red_select));
        }else {
            holder.rlItemBig.setBackground(context.getResources().getDrawable(R.drawable.shape_item_red_unchecked));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnClickQuick{
        void setQuick(int position);
    }
    public void setOnClickQuick(OnClickQuick mOnClickQuick){
        this.mOnClickQuick = mOnClickQuick;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgInfoBig;
        private final RelativeLayout rlItemBig;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItemBig = itemView.findViewById(R.id.rl_item_big);
            imgInfoBig = itemView.findViewById(R.id.img_info_big);
        }
    }
}
