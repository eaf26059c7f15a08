/*
 * Pages a ViewPager through the drawable resources listed in a TypedArray, one page per entry.
 * instantiateItem inflates layout_help, shows the entry's image and attaches the page to the
 * pager, and destroyItem detaches it again. The page view itself is returned as the key object, so
 * isViewFromObject matches pages by identity.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallafen.radio.R;

public class ImageAdapter extends PagerAdapter{
	
	Context context;
    TypedArray typedArray;

    public ImageAdapter(Context context, TypedArray typedArray){
        this.context = context;
        this.typedArray = typedArray;
    }

    @Override
    public int getCount() {
        return typedArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_help, null);
        ImageView menuImg = v.findViewById(R.id.help_img);

        // getResourceId falls back to -1 when the entry at this index is not a resource.
        menuImg.setImageResource(typedArray.getResourceId(position, -1));

        ((ViewPager) container).addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
