/*
 * Shows a full-screen, three-page introduction in a ViewPager with three indicator dots, and moves
 * on to WelcomeActivity when the user drags past the last page. The page-change listener keeps two
 * pieces of state: onPageSelected records the current index and lights the matching dot, and
 * onPageScrollStateChanged records the scroll state. onPageScrolled reads both to detect the drag
 * beyond the end. The pages are inflated up front and handed to a small adapter that adds and
 * removes them as the pager needs.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseChildActivity{
    /**
     * Index of the selected page; it is 0 until the first selection event.
     */
    private int currentIndex;
    /**
     * Must equal the page count minus one; three pages are added below, so it is 2.
     */
    private int maxPos = 2;// 最大页面下标
    /**
     * Latest ViewPager scroll state, forced back to idle by onPageScrolled once it launches
     * WelcomeActivity.
     */
    private int currentPageScrollStatus;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN hides the status bar for this window; it is set before super.onCreate
        // runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_introduction);
    }

    @Override
    protected void processExtra() {
    }

    @Override
    protected void initWidgets() {
        // The title bar's left image is hidden, so it offers no tap target on this screen.
        mImgLeft.setVisibility(View.INVISIBLE);
        final ImageView indicatorL = (ImageView) findViewById(R.id.LayoutIntroduction$img_l);
        final ImageView indicatorM = (ImageView) findViewById(R.id.LayoutIntroduction$img_m);
        final ImageView indicatorR = (ImageView) findViewById(R.id.LayoutIntroduction$img_r);
        
        final ViewPager viewPager = (ViewPager) findViewById(R.id.ActivityIntroduction$viewpager);
        List<View> viewList = new ArrayList<View>();
        final View page1 = getLayoutInflater().inflate(R.layout.view_introduction_page_1, null);
        final View page2 = getLayoutInflater().inflate(R.layout.view_introduction_page_2, null);
        final View page3 = getLayoutInflater().inflate(R.layout.view_introduction_page_3, null);
        TextView txt11 = (TextView) page1.findViewById(R.id.TextIntroductionPage11);
        TextView txt12 = (TextView) page1.findViewById(R.id.TextIntroductionPage12);
        TextView txt21 = (TextView) page2.findViewById(R.id.TextIntroductionPage21);
        TextView txt22 = (TextView) page2.findViewById(R.id.TextIntroductionPage22);
        TextView txt23 = (TextView) page2.findViewById(R.id.TextIntroductionPage23);
        TextView txt31 = (TextView) page3.findViewById(R.id.TextIntroductionPage31);
        TextView txt32 = (TextView) page3.findViewById(R.id.TextIntroductionPage32);
        // Each text gets one bold-italic span over its whole length; EXCLUSIVE_EXCLUSIVE keeps the
        // style from spreading to text inserted at either edge.
        SpannableString string11 = new SpannableString(getString(R.string.introduction_page_1_1));
        string11.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string11.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt11.setText(string11);
        SpannableString string12 = new SpannableString(getString(R.string.introduction_page_1_2));
        string12.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string12.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt12.setText(string12);
        SpannableString string21 = new SpannableString(getString(R.string.introduction_page_2_1));
        string21.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string21.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt21.setText(string21);
        SpannableString string22 = new SpannableString(getString(R.string.introduction_page_2_2));
        string22.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string22.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt22.setText(string22);
        SpannableString string23 = new SpannableString(getString(R.string.introduction_page_2_3));
        string23.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string23.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt23.setText(string23);
        SpannableString string31 = new SpannableString(getString(R.string.introduction_page_3_1));
        string31.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string31.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt31.setText(string31);
        SpannableString string32 = new SpannableString(getString(R.string.introduction_page_3_2));
        string32.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, string32.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt32.setText(string32);
        // The order of adding sets page positions 0, 1 and 2, which the indicator switch and
        // maxPos rely on.
        viewList.add(page1);
        viewList.add(page2);
        viewList.add(page3);
        viewPager.setAdapter(new IntroductionPagerAdapter(viewList));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 lights the left dot and 1 the middle; default covers position 2 and
                // lights the right dot.
                switch (position) {
                case 0:
                    indicatorL.setImageResource(R.drawable.introduction_point_on);
                    indicatorM.setImageResource(R.drawable.introduction_point_off);
                    indicatorR.setImageResource(R.drawable.introduction_point_off);
                    break;
                case 1:
                    indicatorL.setImageResource(R.drawable.introduction_point_off);
                    indicatorM.setImageResource(R.drawable.introduction_point_on);
                    indicatorR.setImageResource(R.drawable.introduction_point_off);
                    break;
                default:
                    indicatorL.setImageResource(R.drawable.introduction_point_off);
                    indicatorM.setImageResource(R.drawable.introduction_point_off);
                    indicatorR.setImageResource(R.drawable.introduction_point_on);
                    break;
                }
                currentIndex = position;
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the last page the pager cannot move further, so the offset stays at 0 pixels
                // while the user is still dragging, and that combination means a drag past the
                // end. The status is set to idle first so that further callbacks in the same drag
                // do not start WelcomeActivity again.
                if (currentIndex == maxPos && positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                    currentPageScrollStatus = ViewPager.SCROLL_STATE_IDLE;
                    startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
                    finish();
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                currentPageScrollStatus = state;
            }
        });
    }
    
    @Override
    protected String getActivityName() {
        return IntroductionActivity.class.getName();
    }
    
    /**
     * Serves the pre-inflated views in list order, so the adapter never inflates anything itself.
     */
    private class IntroductionPagerAdapter extends PagerAdapter {
        private List<View> mViewList;
        
        /**
         * 构造函数,参数为需要展示的页面的集合
         * @param viewList
         */
        public IntroductionPagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }
        
        @Override
        public int getCount() {
            return mViewList.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        /**
         * 初始化一个item
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position));
            // The view is returned as its own key, which is why isViewFromObject can compare by
            // identity.
            return mViewList.get(position);
        }
        
        /**
         * 销毁一个item
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }
    }
}
