/*
 * Shows the product tab: it inflates the pro_list_2_14 layout, makes the top bar taller on Android
 * 4.4 and later to leave room for the status bar, and fills a MyViewPager with child fragments
 * through an adapter backed by fragmentList. initLogic reads ll_top and vp, so it depends on
 * initView having found those views first. The page-change listener set in initEvent keeps
 * tagPosition in step with the selected page and restyles the title text through changeTag.
 */
package com.dramelia.zfgtai.product.fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment_new  extends BaseFragment {
    private static final String TAG = "ProductFragment_new";
    private RelativeLayout ll_top;
    private RelativeLayout rl_recommend;
    private RelativeLayout rl_transfer;
    private RelativeLayout rl_fund;
    private TextView tv_recomemend;
    private TextView tv_transfer;
    private TextView tv_fund;
    private MyViewPager vp;

    /**
     * Pages shown by vp, in order; the adapter reads its pages and count from this list, so it has
     * to be filled before setAdapter is called.
     */
    private List<Fragment> fragmentList = new ArrayList<>();//vp fragment的list

    /**
     * Index of the page whose title is currently styled; it starts at 0, so selecting page 0 first
     * causes no restyle.
     */
    private int tagPosition;//标题
    private int currentItem;

    @Override
    public int getResId() {
        return R.layout.pro_list_2_14;
    }

    @Override
    public void initView() {
        tv_recomemend = (TextView) view.findViewById(R.id.tv_pro_wylc);
        tv_transfer = (TextView) view.findViewById(R.id.tv_pro_transfer);

        vp = (MyViewPager) view.findViewById(R.id.vp_pro);
        vp.setOffscreenPageLimit(2);

        ll_top = (RelativeLayout) view.findViewById(R.id.common_layout1);

        rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_pro_wylc);
    }

    @Override
    public void initLogic() {
        initStatusHeight();

        //精选优品
        PreferenceProductFragment pre = new PreferenceProductFragment();
        fragmentList.add(pre);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        vp.setAdapter(new MyFrageStatePagerAdapter(getChildFragmentManager()));
    }

    @Override
    public void initEvent() {
        vp.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动中
            }

            @Override
            public void onPageSelected(int position) {
                //选中前一页或者后一页
                currentItem = position;
                // Restyles only when the page really changes and then records it; e.g. moving from
                // page 0 to page 1 calls changeTag(1) and sets tagPosition to 1.
                if(tagPosition!=currentItem) {
                    changeTag(currentItem);
                    tagPosition = currentItem;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 初始化高度
     */
    private void initStatusHeight() {
        //获取状态栏的高度
        int statusHeight = ZlqUtils.getStatusBarHeight(context);
        //只有在4.4以上才会做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires the top bar's layout params to be MarginLayoutParams, which
            // depends on the parent layout in pro_list_2_14.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ll_top.getLayoutParams();//获取指定布局的MarginLayoutParams
            // Adds half the status-bar height to the bar's height; e.g. a 75 px status bar makes
            // the bar 37 px taller, because integer division drops the odd pixel.
            mlp.height += (statusHeight/2);//把状态栏高度加入
            ll_top.setLayoutParams(mlp);
        }
    }

    /***
     * 改变标题
     * @param currentItem
     */
    public void changeTag(int currentItem) {
        // Only page 0 has styling: it turns the recommend title white at 16sp and sets the
        // transfer title to 13sp, while any other index leaves both titles unchanged.
        switch (currentItem){
            case 0:
                tv_recomemend.setTextColor(Color.parseColor("#ffffff"));
                tv_recomemend.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_transfer.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                break;
            default:
                break;
        }
    }

    /**
     * A state pager adapter may save and destroy pages it no longer needs. getItem hands back the
     * same instance from fragmentList each time rather than building a new fragment.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
