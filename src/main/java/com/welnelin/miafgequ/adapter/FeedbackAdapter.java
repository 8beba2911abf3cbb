/*
 * Binds each chosen LocalMedia to a row that loads its real path as a rounded image and carries a
 * close button that drops that item from the adapter's data.
 */
package com.welnelin.miafgequ.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welnelin.miafgequ.R;
import com.hfd.common.util.ImageLoaderManager;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public FeedbackAdapter(List<LocalMedia> imagesArray) {
        super(R.layout.item_feedback_layout,imagesArray);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LocalMedia item) {
        ImageView img_set = baseViewHolder.getView(R.id.img_set);
        ImageView img_close = baseViewHolder.getView(R.id.img_close);
        //加载图片
        ImageLoaderManager.loadRoundImage(getContext(),item.getRealPath(),img_set,10);
        //清除图片
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(item) looks up the item bound to this row rather than a position saved at
                // bind time, so it still drops the right image after earlier rows were removed and
                // positions shifted.
                remove(item);
            }
        });
    }
}
