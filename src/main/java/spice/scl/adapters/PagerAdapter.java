/*
 * Supplies a ViewPager with one page per banner, each inflated from image_slider and filled by
 * downloading the banner's image URL. Pages are added to the container when created and removed
 * when destroyed, and the page view itself serves as the key object.
 */
package spice.scl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import spice.scl.R;
import spice.scl.models.LauncherModel;
import spice.scl.util.Utility;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private Context
            mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<LauncherModel.BannerModel> imagearray;


    public PagerAdapter(Context context, ArrayList<LauncherModel.BannerModel> array) {
        imagearray = array;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {

        return imagearray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view as its key, a page matches its key only
        // when both are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;

        if (imagearray != null) {
            itemView = mLayoutInflater.inflate(R.layout.image_slider, container, false);

            ImageView imageView = itemView.findViewById(R.id.imageView);
            Utility.image_download(mContext,imageView,imagearray.get(position).getImage_url(),false);
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal works through a LinearLayout cast, so the root of image_slider must be a
        // LinearLayout.
        container.removeView((LinearLayout) object);
    }

}
