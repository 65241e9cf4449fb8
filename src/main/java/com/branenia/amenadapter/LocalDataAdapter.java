/*
 * A plain RecyclerView adapter that shows the imageUrl of each row map in item_image_over. Tapping
 * an image shows a toast with the position stored on it at its last bind.
 */
package com.branenia.amenadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalDataAdapter extends RecyclerView.Adapter<LocalDataAdapter.ViewHolder> {
    private List<Map<String, Object>> mList = new ArrayList<>();

    public LocalDataAdapter(List<Map<String, Object>> data) {
        // The list passed in is kept as given and replaces the empty default list. getItemCount
        // reads its size directly.
        this.mList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_over, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null or empty list skips binding.
        if (Utils.isNullOrEmpty(mList)) return;
        Utils.DisplayImage((String) mList.get(position).get("imageUrl"),  holder.imageView);
        // The position is stored as the view's tag, because the click listener is created once per
        // holder and reads the tag to learn which row it is showing now.
        holder.imageView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            // The listener is set once when the holder is created, not on each bind. It therefore
            // has to read the position from the tag.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), "点击了" + view.getTag(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
